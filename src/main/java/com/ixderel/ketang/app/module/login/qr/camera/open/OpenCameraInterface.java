package com.ixderel.ketang.app.module.login.qr.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera} API that helps open them.
 */
@SuppressWarnings("deprecation") // camera APIs
public interface OpenCameraInterface {

    /**
     * Opens a camera.
     *
     * @return handle to {@link Camera} that was opened
     */
    Camera open();
}
