/*
 * Gives each child of a Gallery a 3D turn and depth. The angle and distance grow with how far the
 * child's centre is from the gallery's centre, measured in child widths. setup() must be called
 * first, since the platform only asks for child transformations once static transformations are
 * enabled. One Camera object is shared by all children and is saved and restored around each use.
 * The item size fields are only stored and read back here.
 */
package com.weltetia.app.reader.gallery.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery of covers turned in 3D: the centred cover faces the user, the others turn away (up
 * to 60 degrees) and sink back the farther they are from the centre.
 */
public class CoverFlow extends Gallery {
    /**
     * Degrees of turn for a child one full width or more from the centre.
     */
    private static final int MAX_ROTATION = 60;
    /**
     * Negative, so negating it at the translate call pushes side children away from the viewer.
     */
    private static final int MAX_ZOOM = -120;

    private final Camera camera = new Camera();
    private int itemWidth;
    private int itemHeight;

    public CoverFlow(Context context) {
        super(context);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns on the per-child transformation the 3D look needs. */
    public final void setup() {
        setStaticTransformationsEnabled(true);
        // Selection callbacks are held until a fling stops, not sent for each item passed on the
        // way.
        setCallbackDuringFling(false);
    }

    public final void setItemWidth(int width) {
        itemWidth = width;
    }

    public final void setItemHeight(int height) {
        itemHeight = height;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int centre = getWidth() / 2;
        int childCentre = child.getLeft() + child.getWidth() / 2;
        // A child with no width yet is treated as 1 pixel wide to avoid dividing by zero.
        int width = child.getWidth() == 0 ? 1 : child.getWidth();
        // Gallery 600 wide (centre 300), child 200 wide centred at 400: offset 0.5, so it turns
        // -30 degrees and moves 60 back. Centred at 500 the offset is 1, giving -60 and 120.
        float offset = (float) (childCentre - centre) / width;
        float clamped = Math.max(-1f, Math.min(1f, offset));
        float rotation = -clamped * MAX_ROTATION;
        // The shared camera is saved here and restored after its matrix is copied, so one child's
        // turn does not build up into the next.
        camera.save();
        Matrix matrix = t.getMatrix();
        camera.translate(0, 0, Math.abs(clamped) * -MAX_ZOOM);
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        // Shifting by half the child's size before and after the camera matrix makes the turn
        // happen about the child's centre, not its top-left corner.
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        camera.restore();
        return true;
    }
}
