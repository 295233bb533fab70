package com.weltetia.lib.zxing.client.android.camera.open;

import com.weltetia.lib.zxing.client.android.executor.PlatformSupportManager;

/**
 * Supplies an {@link OpenCameraInterface} implementation, defaulting to
 * {@link DefaultOpenCameraInterface}.
 */
public final class OpenCameraManager extends PlatformSupportManager<OpenCameraInterface> {

    public OpenCameraManager() {
        // The second argument is the default implementation, which calls Camera.open() directly.
        super(OpenCameraInterface.class, new DefaultOpenCameraInterface());
    }

}
