/*
 * Holds the credentials and the target for object-storage uploads. The three credential fields
 * start empty and are filled by the caller, while endpoint and bucket come from fixed private
 * getters.
 */
package com.ixderel.ketang.app.sdk.oss;

import java.io.Serializable;

public class OssConfig implements Serializable {
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";
    public String endpoint = getEndpoint();
    public String bucketName = getBucketName();

    private String getBucketName() {
        return "sample-bucket";
    }

    private String getEndpoint() {
        return "https://oss-accelerate.aliyuncs.com";
    }
}
