package com.weltetia.lib.zxing.client.android.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera#open()} method.
 */
public interface OpenCameraInterface {

    /**
     * The returned camera is already open and must be released by the caller.
     */
    Camera open();

}
