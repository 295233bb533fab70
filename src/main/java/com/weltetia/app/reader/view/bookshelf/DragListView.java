/*
 * Reorders shelf rows by long press and drag. The long-click listener installed in init draws the
 * pressed row into a bitmap that floats in the window's root frame. onTouchEvent then moves that
 * copy with the finger. On release it reports the source and target rows to the drag listener, and
 * stopDrag restores the row and removes the copy.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * The shelf's list. A long press lifts the item; dropped on another row it takes that row's place
 * (header rows not counted).
 */
public class DragListView extends ListView {

    public interface OnItemDragListener {
        void onSwapItem(int fromPosition, int toPosition);
    }

    private OnItemDragListener dragListener;
    /**
     * Kept here rather than passed to the superclass, so the drag listener installed in init stays
     * in place.
     */
    private OnItemLongClickListener outerLongClickListener;
    private boolean dragging;
    /**
     * Adapter position of the lifted row, headers included; INVALID_POSITION while idle.
     */
    private int dragPosition = INVALID_POSITION;
    private ImageView dragImage;
    private float downY;
    private float offsetY;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, but a drag on a non-header row claims the
                // press whatever that listener returned.
                boolean handled = outerLongClickListener != null
                        && outerLongClickListener.onItemLongClick(parent, view, position, id);
                if (dragListener != null && position >= getHeaderViewsCount()) {
                    startDrag(view, position);
                    return true;
                }
                return handled;
            }
        });
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.outerLongClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Kept for every press because the long-click callback gets no touch coordinates.
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(View itemView, int position) {
        ViewGroup root = (ViewGroup) getRootView();
        // Without a FrameLayout root or a measured row no drag starts, though the long press is
        // still reported handled.
        if (!(root instanceof FrameLayout) || itemView.getWidth() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        dragImage.setAlpha(0.8f);
        root.addView(dragImage, new FrameLayout.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        // Example: a press at 250 on a row whose top is 200 gives 50, which keeps the finger 50
        // below the copy's top.
        offsetY = downY - itemView.getTop();
        dragPosition = position;
        dragging = true;
        itemView.setVisibility(INVISIBLE);
        move(downY);
    }

    private void move(float y) {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        dragImage.setX(loc[0]);
        dragImage.setY(loc[1] + y - offsetY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a drag every event is consumed here, so the list does not scroll under the
        // finger.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                move(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                int target = pointToPosition(getWidth() / 2, (int) ev.getY());
                int from = dragPosition - getHeaderViewsCount();
                int to = target - getHeaderViewsCount();
                // Example with one header: lifting position 3 and dropping on 5 reports (2, 4). A
                // drop on the header (to = -1), on no row, or on the row itself reports nothing.
                if (target != INVALID_POSITION && to >= 0 && to != from && dragListener != null) {
                    dragListener.onSwapItem(from, to);
                }
                stopDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void stopDrag() {
        dragging = false;
        // Converts the adapter position to an on-screen child index; a row scrolled off screen
        // gives null.
        View dragged = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragged != null) {
            dragged.setVisibility(VISIBLE);
        }
        dragPosition = INVALID_POSITION;
        if (dragImage != null) {
            ViewGroup parent = (ViewGroup) dragImage.getParent();
            if (parent != null) {
                parent.removeView(dragImage);
            }
            dragImage = null;
        }
    }
}
