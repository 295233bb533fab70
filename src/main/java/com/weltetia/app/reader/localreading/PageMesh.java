/*
 * Holds one sheet of the page view and draws it with OpenGL ES 1.0 as a textured quad over its
 * rect, shifted by a drag offset. It draws the front page's bitmap, or the back page's bitmap
 * mirrored left to right when flipTexture is set and a back page exists. The texture is created
 * and uploaded on the GL thread during drawing, and only when the bitmap changes. resetTexture
 * drops the texture so that a new GL context gets a fresh one.
 */
package com.weltetia.app.reader.localreading;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet of the page view: a textured rectangle showing the front page (and the back page when
 * turned over). A turn moves the sheet sideways by the drag; it is drawn flat, without a curl.
 */
public class PageMesh {
    private final RectF rect = new RectF();
    /**
     * Shared state handed out by getState; setFrontPage keeps its pageInfo equal to frontPage.
     */
    private final PageState state = new PageState();
    private PageInfo frontPage;
    private PageInfo backPage;
    private boolean flipTexture = false;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * One GL texture name, created on the first drawn frame. Null means none exists yet in this
     * context.
     */
    private int[] textureIds;
    /**
     * The bitmap last uploaded into the texture, compared by identity to skip uploading it again.
     */
    private Bitmap loadedBitmap;

    public void setRect(RectF r) {
        rect.set(r);
    }

    public RectF getRect() {
        return rect;
    }

    public void setFrontPage(PageInfo page) {
        frontPage = page;
        state.pageInfo = page;
    }

    public PageInfo getFrontPage() {
        return frontPage;
    }

    public void setBackPage(PageInfo page) {
        backPage = page;
    }

    public PageInfo getBackPage() {
        return backPage;
    }

    public void setFlipTexture(boolean flip) {
        flipTexture = flip;
    }

    public PageState getState() {
        return state;
    }

    public PageFrame getFrame() {
        // Returns a new frame object on each call, holding frontPage as it is at that moment.
        return new PageFrame(frontPage);
    }

    /**
     * Back to flat and in place.
     */
    public void reset() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Follows the drag: the sheet moves with the curl position along the curl direction.
     */
    public void curl(PointF position, PointF direction, double radius) {
        // offsetX is how far the drag position lies left of the rect's right edge, clamped so the
        // sheet never moves right. With right at 0.56 and position.x at 0.06 it is -0.5; with
        // position.x at 0.8 it stays 0.
        offsetX = position.x - rect.right;
        if (offsetX > 0) {
            offsetX = 0;
        }
    }

    public void translate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /**
     * The GL context changed: textures are loaded again on the next frame.
     */
    public void resetTexture() {
        textureIds = null;
        loadedBitmap = null;
    }

    public void onDrawFrame(GL10 gl) {
        PageInfo page = flipTexture && backPage != null ? backPage : frontPage;
        Bitmap bitmap = page == null ? null : page.content;
        // A page not yet rendered, or whose bitmap was recycled, is skipped for this frame.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (textureIds == null) {
            textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        // Uploads only when a different bitmap object is to be drawn than the one already in the
        // texture.
        if (loadedBitmap != bitmap) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            loadedBitmap = bitmap;
        }
        // The quad is the rect moved by the offset, in the renderer's coordinates.
        float l = rect.left + offsetX;
        float r = rect.right + offsetX;
        float t = rect.top + offsetY;
        float b = rect.bottom + offsetY;
        // Triangle strip order: top-left, bottom-left, top-right, bottom-right.
        float[] vertices = {l, t, 0, l, b, 0, r, t, 0, r, b, 0};
        // The flipped coordinates swap u between 0 and 1, which mirrors the page horizontally. In
        // both cases v runs from 0 at the top to 1 at the bottom.
        float[] tex = flipTexture ? new float[]{1, 0, 1, 1, 0, 0, 0, 1} : new float[]{0, 0, 0, 1, 1, 0, 1, 1};
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer(vertices));
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(tex));
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL needs direct buffers in native byte order. At 4 bytes per float, the 12 vertex floats
        // take 48 bytes, and new buffers are made on every frame.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
