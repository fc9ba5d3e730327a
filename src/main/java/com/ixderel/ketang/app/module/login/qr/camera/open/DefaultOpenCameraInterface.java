/*
 * Opens the first back-facing camera through the legacy Camera API, which returns null when the
 * device has none.
 */
package com.ixderel.ketang.app.module.login.qr.camera.open;

import android.hardware.Camera;

@SuppressWarnings("deprecation") // camera APIs
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
       return  Camera.open();
    }

}
