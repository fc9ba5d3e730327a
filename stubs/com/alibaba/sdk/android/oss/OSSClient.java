/** Stand-in for Aliyun OSSClient (com.alibaba.sdk.android.oss, not served): putObject is a plain HTTP PUT of the
 *  file to <endpoint>/<bucket>/<key> on OkHttp, with the STS token in x-oss-security-token. As on a device, it is
 *  refused on the main thread (Robolectric's sockets don't check that). */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient client;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        String ep = endpoint.trim();
        if (!ep.startsWith("http://") && !ep.startsWith("https://")) {
            ep = "http://" + ep;
        }
        while (ep.endsWith("/")) {
            ep = ep.substring(0, ep.length() - 1);
        }
        this.endpoint = ep;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.client = new OkHttpClient.Builder()
                .connectTimeout(this.conf.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(this.conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(this.conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ClientException("upload on the main thread", new NetworkOnMainThreadException());
        }
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file not found: " + file);
        }
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) {
            throw new ClientException("bad endpoint: " + endpoint);
        }
        // This is a path-style URL. The OSS SDK instead puts the bucket in the host name, as
        // <bucket>.<endpoint host>/<key>.
        HttpUrl url = base.newBuilder()
                .addPathSegment(request.getBucketName())
                .addPathSegments(request.getObjectKey())
                .build();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        // Only the STS token is sent. The access key id and secret are never read, so no signed
        // Authorization header is added, which the OSS SDK computes for every request.
        if (credentialProvider != null) {
            String token = credentialProvider.getSecurityToken();
            if (token != null && !token.isEmpty()) {
                builder.header("x-oss-security-token", token);
            }
        }
        Request httpRequest = builder.build();
        IOException lastError = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            try (Response response = client.newCall(httpRequest).execute()) {
                if (!response.isSuccessful()) {
                    String body = response.body() != null ? response.body().string() : "";
                    throw new ServiceException(response.code(), "HTTP " + response.code() + " for " + url, body);
                }
                return new PutObjectResult(response.code(), response.header("ETag"));
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw new ClientException("upload failed: " + lastError.getMessage(), lastError);
    }
}
