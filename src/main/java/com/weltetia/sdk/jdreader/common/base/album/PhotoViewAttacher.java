/*
 * Lets an ImageView be pinched, dragged, double-tapped and single-tapped by driving it through an
 * image matrix. baseMatrix fits the drawable into the view's padded area, and suppMatrix holds the
 * user's zoom and pan. applyMatrix first clamps suppMatrix with checkBounds, then sets base
 * followed by supp as the view's matrix. A bounds change or update() recomputes baseMatrix and
 * resets suppMatrix, so any zoom is dropped.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大和单击回调。图片按 fitCenter 放入，缩放范围 1 到 maxScale。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are applied to it, so its X scale is the zoom relative
     * to the fitted image, with 1 meaning fit.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxScale = 3f;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the step so the zoom stays within 1 to maxScale: at zoom 2.5 with factor
                // 1.5, 3.75 exceeds 3, so the factor becomes 1.2 and the zoom lands on 3.
                if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning waits while a pinch is in progress; scroll distances are the previous
                // position minus the current one, hence the negation.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Toggles: below 2 it zooms to 2, or to maxScale if that is smaller; at 2 or above
                // it returns to fit. From 2.5 the factor is 1 / 2.5 = 0.4 about the tap point.
                float target = scale < 2f ? Math.min(2f, maxScale) : 1f;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        // If the view has no size or no drawable yet, updateBaseMatrix returns early and the fit
        // comes later from onLayoutChange or update().
        updateBaseMatrix();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Returning here leaves baseMatrix as identity and touches neither suppMatrix nor the
        // view's matrix.
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly to fit inside and centers: a 2000x1000 image in a 1000x1000 area
        // becomes 1000x500, placed 250 down.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    /** 限制拖动范围：图片比控件小时居中，大时不露出边缘 */
    private void checkBounds() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= width) {
            // If the image is narrower than the view, it is centered: a view 1000 wide and an
            // image 800 wide at left 50 give dx = 100 - 50 = 50. If it is wider, an edge that has
            // moved inside the view is pulled back.
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        // The correction goes into suppMatrix, so the next gesture starts from the clamped
        // position.
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // A parent may intercept touches only while the image is at fit scale, so once zoomed,
            // drags pan the image instead of reaching the parent.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Returning true consumes every event, so the view's own onTouchEvent never sees them.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only a real change of bounds refits, which also resets the user's zoom; a layout pass
        // with the same bounds keeps it.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix();
        }
    }

    /** 图片变化后重新计算初始位置 */
    public void update() {
        updateBaseMatrix();
    }
}
