/*
 * Returns a named folder in app-specific external storage, or in internal files storage when
 * external storage is unavailable, creating the folder first.
 */
package com.sysavan.medialib.utils;

import com.sysavan.medialib.ui.MediaApplication;

import java.io.File;

public class SDCardUtils {

    /**
     * A folder under the app's files directory, created if missing.
     */
    public static File getFileDirPath(String path) {
        // Needs MediaApplication.mContext to be set before the first call.
        File root = MediaApplication.mContext.getExternalFilesDir(null);
        File dir = new File(root != null ? root : MediaApplication.mContext.getFilesDir(), path);
        dir.mkdirs();
        return dir;
    }
}
