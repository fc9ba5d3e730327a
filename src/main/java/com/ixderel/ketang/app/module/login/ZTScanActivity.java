/*
 * Runs a camera QR scanner whose decoded text becomes a login through ZTScanLoginPresenter. The
 * camera is opened in onResume and released in onPause, while the preview surface arrives
 * separately through the SurfaceHolder callbacks. startPreview starts only once both exist, so it
 * is called from both sides. Frames go one at a time to DecodeTask, whose onPostExecute, run by
 * AsyncTask on the main thread, hands the text to onDecoded; that method filters out repeats
 * before calling the presenter, and onLoginSuc stores the session.
 */
package com.ixderel.ketang.app.module.login;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.ixderel.ketang.app.module.login.presenter.ZTScanLoginPresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTScanLoginViewer;
import com.ixderel.ketang.app.module.login.qr.common.executor.AsyncTaskExecInterface;
import com.ixderel.ketang.app.module.login.qr.common.executor.DefaultAsyncTaskExecInterface;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

/**
 * QR login: the camera previews, each frame is decoded off the main thread, and a code's text is
 * posted as the login url. A login stores the session as password login does, returns result 1
 * and closes the screen.
 */
@SuppressWarnings("deprecation") // android.hardware.Camera
public class ZTScanActivity extends BaseActivity implements ZTScanLoginViewer, SurfaceHolder.Callback, Camera.PreviewCallback {

    @PresenterLifeCycle
    private ZTScanLoginPresenter mPresenter = new ZTScanLoginPresenter(this);

    /**
     * Runs each DecodeTask, with its frame passed as the task's argument.
     */
    private final AsyncTaskExecInterface taskExec = new DefaultAsyncTaskExecInterface();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Set in onPreviewFrame and cleared in onDecoded, so only one frame is decoded at a time and
     * frames arriving meanwhile are dropped. The camera calls back on the thread that opened it,
     * which is the main thread here.
     */
    private boolean decoding;
    /**
     * The last url sent; the same code is not sent twice.
     */
    private String lastUrl;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_zt);
    }

    @Override
    protected boolean needControlView() {
        return false;
    }

    @Override
    protected void loadData() {
        bindView(R.id.img_back, v -> finish());
        SurfaceView surface = bindView(R.id.surface_scan);
        surface.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open throws a RuntimeException when the camera is unavailable and returns null
        // when there is no back-facing camera, and both cases end in the same toast.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.show("无法打开相机");
            return;
        }
        // Only the shown preview is rotated; the frames passed to decoding stay in the sensor's
        // orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // If the surface doesn't exist yet, surfaceCreated starts the preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is removed before stop and release so no frame is delivered for a released
        // camera. The field is nulled so startPreview sees it closed.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Needs both an open camera and a live surface; whichever of onResume and surfaceCreated
        // comes second actually starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtils.show("相机预览失败");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps startPreview off a destroyed surface; the camera is released
        // only in onPause.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        decoding = true;
        // The byte array alone doesn't give its dimensions, so the preview size is read from the
        // camera for the decoder.
        Camera.Size size = camera.getParameters().getPreviewSize();
        taskExec.execute(new DecodeTask(size.width, size.height), data);
    }

    /**
     * The flag is cleared even for null, so the next frame gets decoded. Text equal to lastUrl is
     * ignored, so holding one code in view sends one login, not one per frame.
     */
    private void onDecoded(String url) {
        decoding = false;
        if (url != null && !url.equals(lastUrl)) {
            lastUrl = url;
            mPresenter.goLogin(url);
        }
    }

    @Override
    public void onLoginSuc(ZTUserinfo userinfo) {
        // The token and user id are saved to UserProfile. The push alias is the id as a string,
        // e.g. 42 gives "42", and the alias result callback ignores its outcome.
        UserProfile.getInstance().setAppToken(userinfo.getData().getToken());
        UserProfile.getInstance().setUserId(userinfo.getData().getUser().getId());
        JPushInterface.setAlias(App.getInstance(), userinfo.getData().getUser().getId() + "", (responseCode, alias, tags) -> {
        });
        // Result code 1 tells the opening screen the scan logged in; closing then triggers
        // onPause, which releases the camera.
        setResult(1);
        finish();
    }

    /**
     * Finds a QR code in the luminance plane of a preview frame (NV21).
     */
    private class DecodeTask extends AsyncTask<byte[], Void, String> {
        /**
         * The preview size taken when the task was made, needed to read the raw frame.
         */
        private final int width;
        private final int height;

        DecodeTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(byte[]... frames) {
            // The crop is the whole frame from 0,0, not mirrored. Only the first width*height
            // bytes are read as luminance, e.g. 921,600 for 1280x720.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width, height, 0, 0, width, height, false);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException | IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            onDecoded(url);
        }
    }
}
