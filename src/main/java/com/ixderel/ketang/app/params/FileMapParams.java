/*
 * Turns a list of files into OkHttp multipart parts for an upload request. Each file becomes one
 * part under the form field "file", with the file's own name as the upload filename.
 */
package com.ixderel.ketang.app.params;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileMapParams implements Serializable {
    private ArrayList<MultipartBody.Part> body = new ArrayList<>();

    public FileMapParams(ArrayList<File> mFileList) {
        // Parts follow the list's order. An empty list leaves body empty.
        for (File mFile : mFileList) {
            RequestBody fileRequest = RequestBody.create(MediaType.parse("application/otcet-stream"), mFile);
            body.add(MultipartBody.Part.createFormData("file", mFile.getName(), fileRequest));
        }
    }

    public ArrayList<MultipartBody.Part> getBody() {
        return body;
    }
}
