/** Stand-in for the Aliyun OSS client interface (com.alibaba.sdk.android.oss, not served). */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {
    /** Uploads synchronously; blocks the calling thread. */
    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;
}
