/*
 * Renders the page view with OpenGL ES 1.0. On each frame it lets the callback advance animations,
 * clears to the background colour and draws every registered PageMesh under one shared offset and
 * zoom. A surface size change sets an orthographic view 2 units high, centred on 0 with y pointing
 * up, and sets the right and left page rects the meshes are placed in. The mesh list is locked
 * while drawing and by addPage, removePage and reset, so other threads may change it between
 * frames.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the sheets of the page view. Render coordinates: the view is 2 units high and as wide as
 * its aspect ratio, centred on 0; page rect 2 is the right (single) page, 1 the left page.
 */
public class PageRenderer implements GLSurfaceView.Renderer {
    public static final int PAGE_LEFT = 1;
    public static final int PAGE_RIGHT = 2;

    private final PageRenderCallback callback;
    private final List<PageMesh> pages = new ArrayList<PageMesh>();
    private final RectF viewRect = new RectF();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private int backgroundColor = Color.WHITE;
    private float scale = 1f;
    private float offsetX = 0;
    private float offsetY = 0;
    private int viewWidth;
    private int viewHeight;

    public PageRenderer(PageRenderCallback callback, Context context) {
        this.callback = callback;
    }

    public synchronized void addPage(PageMesh mesh) {
        // A mesh added twice is kept only once.
        if (!pages.contains(mesh)) {
            pages.add(mesh);
        }
    }

    public synchronized void removePage(PageMesh mesh) {
        pages.remove(mesh);
    }

    public RectF getPageRect(int which) {
        // Any value other than PAGE_LEFT gives the right rect.
        return which == PAGE_LEFT ? leftRect : rightRect;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public synchronized void reset() {
        pages.clear();
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Maps a point of the view (pixels) to render coordinates.
     */
    public void mapToRender(android.graphics.PointF p) {
        p.x = viewRect.left + viewRect.width() * p.x / Math.max(1, viewWidth);
        // RectF's height is bottom minus top, here -1 - 1 = -2, so the y line becomes 1 -
        // 2*y/height: pixel row 0 maps to 1 and the bottom row maps to -1. For a 1080x1920 view, x
        // 540 maps to 0. Math.max avoids a division by zero before the size is known.
        p.y = viewRect.top - (-viewRect.height()) * p.y / Math.max(1, viewHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear colour is white until the first frame sets backgroundColor.
        gl.glClearColor(1f, 1f, 1f, 1f);
        callback.onSurfaceCreated(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        gl.glViewport(0, 0, width, height);
        float ratio = (float) width / Math.max(1, height);
        // Top is 1 and bottom is -1. For example, 1080x1920 gives a ratio of 0.5625, so x runs
        // from -0.5625 to 0.5625.
        viewRect.set(-ratio, 1f, ratio, -1f);
        rightRect.set(viewRect);
        // The left page rect sits one view width to the left, from -3*ratio to -ratio, just off
        // screen.
        leftRect.set(viewRect.left - viewRect.width(), viewRect.top, viewRect.left, viewRect.bottom);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Near and far planes at -10 and 10 enclose the z of 0 that the meshes use.
        gl.glOrthof(viewRect.left, viewRect.right, viewRect.bottom, viewRect.top, -10f, 10f);
        callback.setViewSize(width, height);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Animations move before anything is drawn, so this frame shows their new state.
        callback.onFlipTick();
        gl.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Vertices are scaled about the view centre first, then shifted by the offset.
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glScalef(scale, scale, 1f);
        for (PageMesh mesh : pages) {
            mesh.onDrawFrame(gl);
        }
    }
}
