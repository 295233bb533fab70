/*
 * A centred vertical view with a fixed "全书完" heading above a smaller grey line for the book's
 * name, which stays empty until setBookName is called.
 */
package com.weltetia.app.reader.reading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page after the last page of a book: says the book is finished and names it.
 */
public class BookBackCoverView extends LinearLayout {
    private final TextView titleView;
    private final TextView nameView;

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public BookBackCoverView(Context context) {
        this(context, null);
    }

    public BookBackCoverView(Context context, AttributeSet attrs) {
        // Both children are built in code, so no layout resource is used and attrs only reach the
        // LinearLayout base.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setText("全书完");
        titleView.setTextSize(22);
        titleView.setTextColor(Color.DKGRAY);
        nameView = new TextView(context);
        nameView.setTextColor(Color.GRAY);
        addView(titleView);
        addView(nameView);
    }

    public void setBookName(String name) {
        nameView.setText(name);
    }
}
