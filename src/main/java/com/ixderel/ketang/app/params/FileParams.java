/*
 * Wraps one file as a single OkHttp multipart part under the form field "file", with the file's
 * name as the upload filename. The part is built once in the constructor and only read after that.
 */
package com.ixderel.ketang.app.params;

import java.io.File;
import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileParams implements Serializable {
    private final MultipartBody.Part body;

    public FileParams(File mFile) {
        RequestBody fileRequest = RequestBody.create(MediaType.parse("application/otcet-stream"), mFile);
        body = MultipartBody.Part.createFormData("file", mFile.getName(), fileRequest);
    }

    public MultipartBody.Part getBody() {
        return body;
    }
}
