/*
 * Uploads one local file to object storage under a random key and builds its public URL from the
 * endpoint and bucket. uploadFile shows a loading popup through the main-thread handler and builds
 * an STS-credential client from the OssConfig. It then runs the blocking put in
 * putObjectFromLocalFile, fills a PersistenceResponse and dismisses the popup.
 */
package com.ixderel.ketang.app.sdk.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixderel.ketang.app.subscriber.dialog.LoadingDialog;
import com.ixderel.ketang.app.utils.RandomStringUtils;

public class UploadImage {

    private static final int RESPONSE_SUCCESS = 200;
    /**
     * 双斜杠
     */
    private static final String DOUBLE_SLASH = "//";
    /**
     * 点
     */
    private static final String DOT = ".";
    /**
     * 斜杠
     */
    private static final String SLASH = "/";


    /**
     * 上传文件. Blocks until the upload ends, so it is called off the main thread; the popup is
     * shown and dismissed on the main thread.
     */
    public static PersistenceResponse uploadFile(final Context context, String prefix, String fileAbsPath, OssConfig ossConfig) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在处理...");
        Handler mainThread = new Handler(Looper.getMainLooper());
        PersistenceResponse result = new PersistenceResponse();
        // An empty path returns a response with success false and null fields, before any popup is
        // shown.
        if (TextUtils.isEmpty(fileAbsPath)) {
            return result;
        }
        mainThread.post(loadingDialog::showPopupWindow);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(5);
        OSSLog.disableLog();
        String endPoint = ossConfig.endpoint;
        String accessKeyId = ossConfig.accessKeyId;
        String accessKeySecret = ossConfig.accessKeySecret;
        String securityToken = ossConfig.securityToken;
        String bucketName = ossConfig.bucketName;
        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        OSS oss = new OSSClient(context, endPoint, stsTokenCredentialProvider, conf);
        String[] split = endPoint.split(DOUBLE_SLASH);
        // prefix goes after the random part, so it ends the object key.
        String filename = RandomStringUtils.getRandomString(30) + prefix;
        filename = "student/" + filename;
        String cloudUrl = split[0] + DOUBLE_SLASH + bucketName + DOT + split[1] + SLASH + filename;
        boolean isSuccess = putObjectFromLocalFile(oss, bucketName, filename, fileAbsPath);
        if (!isSuccess) {
            cloudUrl = null;
        }
        result.cloudUrl = cloudUrl;
        // success follows cloudUrl, which is set to null when the put fails.
        result.success = !TextUtils.isEmpty(cloudUrl);
        result.fileAbsPath = fileAbsPath;
        mainThread.post(loadingDialog::dismiss);
        return result;
    }

    /**
     * Returns true only when the put gives back a result with status 200; any exception is printed
     * and gives false, so callers never see it.
     */
    private static boolean putObjectFromLocalFile(OSS oss, String bucketName, String objectKey, String fileAbsPath) {
        boolean result = false;
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, fileAbsPath);
        try {
            PutObjectResult putObjectResult = oss.putObject(request);
            result = putObjectResult != null && putObjectResult.getStatusCode() == RESPONSE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
