/*
 * Draws a divider after every visible child of a linear RecyclerView, using the theme's list
 * divider. getItemOffsets reserves that divider's size below or to the right of each item, and
 * onDraw paints into the space it reserved. The orientation must be set before either runs. If the
 * theme gives no divider, nothing is drawn and no space is reserved.
 */
package com.weltetia.app.reader.find.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分隔线，用系统的 listDivider。orientation 取 LinearLayoutManager.HORIZONTAL（0，项之间竖线）
 * 或 VERTICAL（1，项之间横线）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute array, so the divider is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private final Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the drawable is taken out, so it must not be used
        // past this point.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager values are accepted, so the draw choice never meets an
        // unknown orientation.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Horizontal lines span the padded inner width of the list, not the child's width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, inside the bottom offset that
            // getItemOffsets reserved for it.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            // The vertical line's thickness is also taken from the intrinsic height, the same size
            // getItemOffsets reserves on the right.
            int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves space, the last one too, so a divider is also drawn after the final
        // child.
        int size = divider == null ? 0 : divider.getIntrinsicHeight();
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
