/** Stand-in for OkGo 2.x FileCallback (com.lzy.okgo, not served): streams the body to destDir/fileName with progress. */
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String mDestDir;
    private final String mFileName;

    public FileCallback(String destFileDir, String destFileName) {
        mDestDir = destFileDir;
        mFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = mFileName;
        if (name == null || name.isEmpty()) {
            // Takes only the last URL path segment, unlike OkGo, which also reads the
            // Content-Disposition header for the file name.
            name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        // A null mDestDir throws here, unlike OkGo, which falls back to a download folder on
        // external storage.
        File dir = new File(mDestDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long current = 0;
        long start = now();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = now();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(current, total, start, now, false);
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        reportProgress(current, total, start, now(), true);
        return file;
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private void reportProgress(final long current, final long total, long start, long now, boolean done) {
        final float progress = done ? 1f : total > 0 ? (float) current / total : 0f;
        final long speed = now > start ? current * 1000 / (now - start) : current;
        post(() -> downloadProgress(current, total, progress, speed));
    }
}
