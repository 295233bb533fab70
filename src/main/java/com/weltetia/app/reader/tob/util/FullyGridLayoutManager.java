/*
 * Measures a RecyclerView grid at its full content size so it can sit inside a scrolling parent.
 * onMeasure walks every adapter position and calls measureScrapChild for each one.
 * measureScrapChild fetches the item's view, measures it, writes its size into the shared
 * measuredDimension array and recycles the view. onMeasure adds up one size per row, or per column
 * when the grid is horizontal. When the parent gives an EXACTLY spec, that size replaces the
 * summed one.
 */
package com.weltetia.app.reader.tob.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在可滚动的容器里用的网格布局：测量时把所有行的高度加起来，列表按内容撑开而不自己滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch output of measureScrapChild: [0] is the width and [1] the height of the last
     * measured item, margins included. It holds a valid size only right after that method returns
     * true.
     */
    private final int[] measuredDimension = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int count = state.getItemCount();
        int span = getSpanCount();
        int width = 0;
        int height = 0;
        // Vertical example: with span 3 and 7 items each 100 high, rows start at i = 0, 3 and 6,
        // so height becomes 300 and width is item 0's width. An item that cannot be measured adds
        // nothing, so a row whose first item fails is not counted.
        for (int i = 0; i < count; i++) {
            if (!measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED))) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                if (i % span == 0) {
                    width += measuredDimension[0];
                }
                if (i == 0) {
                    height = measuredDimension[1];
                }
            } else {
                if (i % span == 0) {
                    height += measuredDimension[1];
                }
                if (i == 0) {
                    width = measuredDimension[0];
                }
            }
        }
        // An exact parent size wins over the summed content size; AT_MOST and UNSPECIFIED both
        // keep the sum, even when it goes past an AT_MOST bound.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /** 量出第 position 项连同外边距的宽高，放进 measuredDimension；取不到时返回 false */
    private boolean measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        // Positions past the adapter's current count are skipped, and a throwing
        // getViewForPosition is treated the same way, so measuring never throws from here.
        if (position >= getItemCount()) {
            return false;
        }
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {
            return false;
        }
        if (view == null) {
            return false;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        // The view goes back to the recycler so the later layout pass can reuse it instead of
        // creating it again.
        recycler.recycleView(view);
        return true;
    }
}
