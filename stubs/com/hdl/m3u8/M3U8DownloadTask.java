/** Stand-in for the m3u8 downloader (com.hdl.m3u8, not served): fetches an HLS playlist and its segments over
 *  OkHttp into the save folder and writes local.m3u8 pointing at the local segment files. */
package com.hdl.m3u8;

import android.os.Handler;
import android.os.Looper;

import com.hdl.m3u8.bean.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class M3U8DownloadTask {
    public static final String LOCAL_PLAYLIST = "local.m3u8";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]*)\"");

    private final String mTaskId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mSaveFilePath;
    private volatile boolean mHasTask;
    private volatile boolean mRunning;
    private volatile boolean mStopped;
    private volatile Call mCurrentCall;

    public M3U8DownloadTask(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setSaveFilePath(String saveFilePath) {
        mSaveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return mSaveFilePath;
    }

    /** True from download() until it ends, fails or is stopped. */
    public boolean hasTask() {
        return mHasTask;
    }

    /** True while the worker thread is fetching. */
    public boolean isRunning() {
        return mRunning;
    }

    public synchronized void download(final String url, final OnDownloadListener listener) {
        if (mHasTask) {
            return;
        }
        mHasTask = true;
        mRunning = true;
        mStopped = false;
        post(listener::onStart);
        Thread worker = new Thread(() -> {
            try {
                fetchAll(url, listener);
                finish();
                post(listener::onSuccess);
            } catch (final Exception e) {
                finish();
                if (!mStopped) {
                    post(() -> listener.onError(e));
                }
            }
        }, "m3u8-" + mTaskId);
        worker.setDaemon(true);
        worker.start();
    }

    /** Cancels the running download; no callback is delivered afterwards. */
    public void stop() {
        mStopped = true;
        Call call = mCurrentCall;
        if (call != null) {
            call.cancel();
        }
        finish();
    }

    private void finish() {
        mRunning = false;
        mHasTask = false;
    }

    private void post(final Runnable runnable) {
        mMainHandler.post(() -> {
            if (!mStopped) {
                runnable.run();
            }
        });
    }

    private void fetchAll(String url, final OnDownloadListener listener) throws IOException {
        if (mSaveFilePath == null) {
            throw new IOException("no save file path set");
        }
        File dir = new File(mSaveFilePath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpUrl playlistUrl = HttpUrl.get(url);
        List<String> lines = readLines(playlistUrl);
        HttpUrl variant = firstVariant(playlistUrl, lines);
        if (variant != null) {
            playlistUrl = variant;
            lines = readLines(playlistUrl);
        }
        if (lines.isEmpty() || !lines.get(0).trim().startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + playlistUrl);
        }
        int total = 0;
        for (String line : lines) {
            if (isSegment(line)) {
                total++;
            }
        }
        final int totalTs = total;
        StringBuilder local = new StringBuilder();
        int index = 0;
        long written = 0;
        for (String line : lines) {
            String trimmed = line.trim();
            if (isSegment(trimmed)) {
                HttpUrl segmentUrl = resolve(playlistUrl, trimmed);
                File segment = new File(dir, index + ".ts");
                final long size = save(segmentUrl, segment);
                written += size;
                index++;
                final int curTs = index;
                final long curLength = written;
                post(() -> {
                    listener.onDownloading(size, totalTs, curTs);
                    listener.onProgress(curLength);
                });
                local.append(segment.getAbsolutePath()).append('\n');
            } else if (trimmed.startsWith("#EXT-X-KEY") || trimmed.startsWith("#EXT-X-MAP")) {
                local.append(absoluteUris(playlistUrl, trimmed)).append('\n');
            } else {
                local.append(trimmed).append('\n');
            }
        }
        checkStopped();
        File out = new File(dir, LOCAL_PLAYLIST);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            writer.write(local.toString());
        }
    }

    private static boolean isSegment(String line) {
        String trimmed = line.trim();
        return !trimmed.isEmpty() && !trimmed.startsWith("#");
    }

    private static HttpUrl resolve(HttpUrl base, String reference) throws IOException {
        HttpUrl resolved = base.resolve(reference);
        if (resolved == null) {
            throw new IOException("bad url in playlist: " + reference);
        }
        return resolved;
    }

    private static HttpUrl firstVariant(HttpUrl base, List<String> lines) throws IOException {
        boolean streamInf = false;
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = true;
            } else if (streamInf && isSegment(trimmed)) {
                return resolve(base, trimmed);
            }
        }
        return null;
    }

    private static String absoluteUris(HttpUrl base, String tag) throws IOException {
        Matcher m = KEY_URI.matcher(tag);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("URI=\"" + resolve(base, m.group(1)) + "\""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private List<String> readLines(HttpUrl url) throws IOException {
        try (Response response = call(url)) {
            List<String> lines = new ArrayList<>();
            for (String line : response.body().string().split("\r?\n")) {
                lines.add(line);
            }
            return lines;
        }
    }

    private long save(HttpUrl url, File file) throws IOException {
        long size = 0;
        try (Response response = call(url);
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                size += read;
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return size;
    }

    private Response call(HttpUrl url) throws IOException {
        checkStopped();
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        mCurrentCall = call;
        checkStopped();
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    private void checkStopped() throws IOException {
        if (mStopped) {
            throw new IOException("stopped");
        }
    }
}
