package com.weltetia.lib.zxing.client.android.camera.open;

import android.hardware.Camera;

/**
 * Default implementation that simply calls {@link Camera#open()}.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        // Returns null when the device has no back-facing camera.
        return Camera.open();
    }

}
