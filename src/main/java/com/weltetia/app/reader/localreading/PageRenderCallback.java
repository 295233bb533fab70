package com.weltetia.app.reader.localreading;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the page renderer calls back on the GL thread.
 */
public interface PageRenderCallback {
    /** Before each frame: advance running animations. */
    void onFlipTick();

    void setViewSize(int width, int height);

    void onSurfaceCreated(GL10 gl);
}
