/*
 * pick writes PNG into the app's cache directory, wraps that file in a LocalMedia marked as
 * compressed, and delivers it as the result for the given picker intent. The activity then reads
 * it in its result handling as it would read a real selection.
 */
package com.ixderel.ketang.app;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** The picker's part of choosing a picture: the cropped, compressed file it hands back. */
public class LessonPictures {

    /**
     * Decoded once when the class loads, then written as the picked file's bytes.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Answers the picker the activity opened (request 188) with one picture. */
    public static void pick(Activity activity, Intent picker) throws IOException {
        // Uses a fixed name in the cache directory, so every call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar-crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // Both the path and the compress path point at the file, so code that reads either one
        // finds it.
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        // receiveResult matches the intent the activity started, so picker must be the one it
        // launched.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }
}
