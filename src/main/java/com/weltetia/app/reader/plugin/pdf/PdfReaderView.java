package com.weltetia.app.reader.plugin.pdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The page pager of the old PDF reader: a tap in the middle third shows or hides the menu, taps
 * on the sides turn the page.
 */
public class PdfReaderView extends ReaderView {
    private final LePDFActivity activity;
    private final GestureDetector tapDetector;

    public PdfReaderView(Context context, LePDFActivity activity) {
        super(context);
        this.activity = activity;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float third = getWidth() / 3f;
                if (e.getX() < third && !isMenuShown()) {
                    moveToPrevious();
                } else if (e.getX() > 2 * third && !isMenuShown()) {
                    moveToNext();
                } else {
                    PdfReaderView.this.activity.toggleMenu();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
