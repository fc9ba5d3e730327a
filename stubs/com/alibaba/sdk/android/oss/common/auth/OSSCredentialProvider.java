/** Stand-in for Aliyun OSS OSSCredentialProvider (not served): where OSSClient reads the credentials. */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getAccessKeyId();

    String getAccessKeySecret();

    String getSecurityToken();
}
