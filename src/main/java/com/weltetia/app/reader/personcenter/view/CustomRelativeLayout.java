/*
 * Blocks touches to its children while a MyDragLayout is open or being dragged. In that state,
 * intercept takes every event, and onTouchEvent swallows them and closes the drawer when the
 * finger lifts. The drawer comes from setDragLayout or, if none was given, from the direct parent
 * on attach.
 */
package com.weltetia.app.reader.personcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * 抽屉里的主内容。抽屉未合上时拦下所有触摸，抬手时合上抽屉，主内容里的控件不会被点到。
 */
public class CustomRelativeLayout extends RelativeLayout {

    private MyDragLayout dragLayout;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragLayout(MyDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicitly set layout wins; the parent is used only when nothing was set.
        if (dragLayout == null) {
            ViewParent parent = getParent();
            if (parent instanceof MyDragLayout) {
                dragLayout = (MyDragLayout) parent;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DRAGGING counts too, so children get nothing until the drawer reports CLOSE.
        if (dragLayout != null && dragLayout.getStatus() != MyDragLayout.Status.CLOSE) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout != null && dragLayout.getStatus() != MyDragLayout.Status.CLOSE) {
            // Closes once per gesture, on lift; down and move events are just consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
