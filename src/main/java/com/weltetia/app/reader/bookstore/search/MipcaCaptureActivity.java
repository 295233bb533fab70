/*
 * Runs a camera preview and polls it for codes. surfaceCreated opens and starts the camera, then
 * asks for one preview frame after each FRAME_INTERVAL_MS. DecodeTask decodes each frame off the
 * main thread, and a failed decode schedules the next request, so at most one frame is in work at
 * a time. The first decoded text goes through onDecoded, which releases the camera and returns the
 * text. Pausing or losing the surface releases the camera, and onResume reopens it while the
 * surface still exists.
 */
package com.weltetia.app.reader.bookstore.search;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

/**
 * Scans a bar code or QR code with the camera (decoded with ZXing) and hands the text back to
 * the caller as the "result" extra with RESULT_OK.
 */
public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Delay between finishing one frame and asking for the next; a lower value decodes more often
     * at more CPU cost.
     */
    private static final long FRAME_INTERVAL_MS = 400;

    private SurfaceView previewView;
    private Camera camera;
    /**
     * These flags are read and written on the main thread. decoding is true while a DecodeTask
     * runs, and finished is set once a result was delivered, so later frames and results are
     * ignored.
     */
    private boolean decoding;
    private boolean finished;
    private boolean hasSurface;
    private final Handler handler = new Handler();
    /**
     * One reader is reused by every task; tasks never overlap, and each decode ends with reset.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * A one-shot callback delivers a single frame and then detaches, so each frame has to be
     * requested again here. Errors from a released camera are swallowed.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null && !finished) {
                try {
                    camera.setOneShotPreviewCallback(previewCallback);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (decoding || finished || data == null) {
                return;
            }
            // The frame size comes from the camera's current parameters, because the byte array
            // carries no dimensions.
            Camera.Size size;
            try {
                size = cam.getParameters().getPreviewSize();
            } catch (RuntimeException e) {
                return;
            }
            decoding = true;
            new DecodeTask(data, size.width, size.height).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        try {
            camera = Camera.open();
            if (camera == null) {
                cameraFailed();
                return;
            }
            // Rotates only the on-screen preview; the frames passed to the callback keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters params = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the default focus
            // mode stays.
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            camera.startPreview();
            // Starts the polling loop; the first frame is requested after one interval.
            handler.postDelayed(requestFrame, FRAME_INTERVAL_MS);
        } catch (Exception e) {
            e.printStackTrace();
            cameraFailed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        releaseCamera();
    }

    private void cameraFailed() {
        releaseCamera();
        ToastUtil.showToast(this, "无法打开相机，请检查相机权限");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Pending frame requests are removed first, so requestFrame can't reach a released camera.
     * stopPreview errors are ignored so that release always runs.
     */
    private void releaseCamera() {
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause only when the surface survived the pause; otherwise
        // surfaceCreated opens it later.
        if (camera == null && !finished && hasSurface) {
            surfaceCreated(previewView.getHolder());
        }
    }

    private void onDecoded(String text) {
        // Guards against a second result; finished is set before the camera is released and the
        // screen closed.
        if (finished) {
            return;
        }
        finished = true;
        releaseCamera();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private class DecodeTask extends AsyncTask<Void, Void, String> {
        private final byte[] data;
        private final int width;
        private final int height;

        DecodeTask(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Treats the frame as planar YUV with luminance first and uses the full
                // width-by-height area with no crop; ZXing reads only that luminance.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (NotFoundException e) {
                return null;
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Clears the reader's state after each attempt, found or not, so the next frame
                // starts fresh.
                reader.reset();
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // Cleared on the main thread before the result is handled, so a new frame can be
            // decoded if polling continues.
            decoding = false;
            if (text != null) {
                onDecoded(text);
            } else if (!finished) {
                handler.postDelayed(requestFrame, FRAME_INTERVAL_MS);
            }
        }
    }
}
