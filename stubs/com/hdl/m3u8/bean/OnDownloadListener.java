/** Stand-in for the m3u8 downloader's listener (com.hdl.m3u8, not served); every call arrives on the main looper. */
package com.hdl.m3u8.bean;

public interface OnDownloadListener {
    void onStart();

    /** After each segment: that segment's size, the segment count and how many are done. */
    void onDownloading(long itemFileSize, int totalTs, int curTs);

    /** After each segment: bytes written so far. */
    void onProgress(long curLength);

    void onSuccess();

    void onError(Throwable errorMsg);
}
