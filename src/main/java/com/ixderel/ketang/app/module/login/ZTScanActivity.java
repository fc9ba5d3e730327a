package com.ixderel.ketang.app.module.login;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.ixderel.ketang.app.module.login.presenter.ZTScanLoginPresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTScanLoginViewer;
import com.ixderel.ketang.app.module.login.qr.camera.open.OpenCameraInterface;
import com.ixderel.ketang.app.module.login.qr.common.executor.AsyncTaskExecInterface;
import com.ixderel.ketang.app.module.login.qr.common.executor.DefaultAsyncTaskExecInterface;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * QR login. The back camera previews on a SurfaceView; one preview frame at a time is decoded in
 * an AsyncTask, and the decoded text is posted as the login url. A successful login stores the
 * session the way password login does, returns result code 1 and closes this screen.
 */
@SuppressWarnings("deprecation") // android.hardware.Camera
public class ZTScanActivity extends BaseActivity implements ZTScanLoginViewer, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * How long scanning rests after a code was sent. The presenter only toasts a failed login, so
     * scanning resumes on its own after this delay.
     */
    private static final long RESCAN_DELAY = 3 * 1000;

    @PresenterLifeCycle
    private ZTScanLoginPresenter mPresenter = new ZTScanLoginPresenter(this);

    private SurfaceView surface_scan;
    private TextView text_scan_hint;

    private Camera camera;
    /**
     * Sensor orientation and facing of the opened camera, used for the preview rotation.
     */
    private int cameraOrientation = 90;
    private boolean cameraFront = false;
    private boolean hasSurface = false;
    private boolean previewing = false;
    /**
     * True while a frame is in the decode task, so frames are never decoded two at a time.
     */
    private boolean decoding = false;
    /**
     * True from sending a url until the rescan delay has passed.
     */
    private boolean waitingLogin = false;
    /**
     * The last url sent. The same code is not sent again: a login code that failed once is spent.
     */
    private String lastUrl;
    private DecodeTask decodeTask;

    private final AsyncTaskExecInterface taskExec = new DefaultAsyncTaskExecInterface();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            waitingLogin = false;
            requestFrame();
        }
    };

    /**
     * Opens the first back-facing camera, or the first camera when there is no back one. With no
     * camera listed it falls back to Camera.open(), which returns null on a device without a back
     * camera.
     */
    private final OpenCameraInterface openCameraInterface = new OpenCameraInterface() {
        @Override
        public Camera open() {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                cameraOrientation = 90;
                cameraFront = false;
                return Camera.open();
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            int index = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
            Camera.getCameraInfo(index, info);
            cameraOrientation = info.orientation;
            cameraFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            return Camera.open(index);
        }
    };

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_zt);
        changStatusBarCollor(false);
    }

    @Override
    protected boolean needControlView() {
        return false;
    }

    @Override
    protected void loadData() {
        surface_scan = bindView(R.id.surface_scan);
        text_scan_hint = bindView(R.id.text_scan_hint);
        bindView(R.id.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surface_scan.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        super.onDestroy();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = openCameraInterface.open();
        } catch (RuntimeException e) {
            // Thrown when the camera is in use or the permission was taken back.
            camera = null;
        }
        if (camera == null) {
            text_scan_hint.setText("无法打开相机，请检查相机权限");
            ToastUtils.show("无法打开相机");
            return;
        }
        configureCamera();
        if (hasSurface) {
            startPreview(surface_scan.getHolder());
        }
        // The callback is registered even before the surface exists; the camera calls it with the
        // first frame once the preview runs.
        requestFrame();
    }

    /**
     * Rotates the preview to the screen and turns on continuous focus where supported. The preview
     * size is left as the camera has it; decoding reads it from the parameters for each frame.
     */
    private void configureCamera() {
        try {
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // Some devices reject parameters; the camera still previews with its defaults.
            e.printStackTrace();
        }
    }

    private int displayOrientation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (cameraFront) {
            // The front camera's image is mirrored, so its rotation is taken the other way.
            return (360 - (cameraOrientation + degrees) % 360) % 360;
        }
        return (cameraOrientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            text_scan_hint.setText("相机预览失败");
        }
    }

    /**
     * Asks for one more preview frame, unless one is being decoded or a login is pending.
     */
    private void requestFrame() {
        if (camera != null && !decoding && !waitingLogin && !isFinishing()) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void closeCamera() {
        handler.removeCallbacks(rescan);
        waitingLogin = false;
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        decoding = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Called on the main thread with an NV21 frame. The frame size is read from the camera's
     * parameters, so it always matches the buffer the camera filled.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (data == null || previewCamera == null || previewCamera != camera || decoding || waitingLogin || isFinishing()) {
            return;
        }
        Camera.Size size;
        try {
            size = previewCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // The camera was released while the frame was on its way.
            return;
        }
        if (size == null) {
            requestFrame();
            return;
        }
        decoding = true;
        decodeTask = new DecodeTask(this, size.width, size.height);
        taskExec.execute(decodeTask, data);
    }

    /**
     * The decode task's result, on the main thread. Null text means no code in the frame, and the
     * next frame is requested.
     */
    private void onDecoded(DecodeTask task, String text) {
        if (task != decodeTask) {
            return;
        }
        decodeTask = null;
        decoding = false;
        if (camera == null || isFinishing()) {
            return;
        }
        String url = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(url) || url.equals(lastUrl)) {
            requestFrame();
            return;
        }
        lastUrl = url;
        waitingLogin = true;
        mPresenter.goLogin(url);
        handler.postDelayed(rescan, RESCAN_DELAY);
    }

    /**
     * Stores the token and user id and registers the push alias, as password login does, then
     * returns result code 1, which ZTLoginActivity reads as a finished login.
     */
    @Override
    public void onLoginSuc(ZTUserinfo userinfo) {
        if (userinfo.getData() == null || userinfo.getData().getUser() == null) {
            ToastUtils.show("登录失败，请重新扫码");
            return;
        }
        handler.removeCallbacks(rescan);
        UserProfile.getInstance().setAppToken(userinfo.getData().getToken());
        UserProfile.getInstance().setUserId(userinfo.getData().getUser().getId());
        JPushInterface.setAlias(App.getInstance(), userinfo.getData().getUser().getId() + "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        closeCamera();
        setResult(1);
        finish();
    }

    /**
     * Decodes a QR code from the luminance plane of one NV21 frame, trying the frame as it is and
     * then inverted (light code on a dark screen). Returns null when no code is found.
     */
    static String decode(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = decode(reader, source);
        if (result == null) {
            result = decode(reader, source.invert());
        }
        return result == null ? null : result.getText();
    }

    private static Result decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Decodes one frame off the main thread. It holds the screen weakly, so a screen closed during
     * a decode is not kept alive.
     */
    private static final class DecodeTask extends AsyncTask<byte[], Void, String> {
        private final WeakReference<ZTScanActivity> activityRef;
        private final int width;
        private final int height;

        DecodeTask(ZTScanActivity activity, int width, int height) {
            this.activityRef = new WeakReference<>(activity);
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(byte[]... frames) {
            if (frames == null || frames.length == 0 || isCancelled()) {
                return null;
            }
            return decode(frames[0], width, height);
        }

        @Override
        protected void onPostExecute(String text) {
            ZTScanActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDecoded(this, text);
            }
        }
    }
}
