package com.weltetia.app.reader.bookstore.style.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the bookstore's style blocks for the test screen: a spacer, a title row and a section
 * (title with a "more" link) of a style type.
 */
public class ViewFactory {

    /** An empty block, the gap between sections. */
    public static View createView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (10 * context.getResources().getDisplayMetrics().density)));
        return view;
    }

    public static View createTitleView(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        return view;
    }

    /** A section header of the style type: its title on the left, the "more" link on the right. */
    public static View createSectionView(Context context, int type, String title, String more) {
        LinearLayout section = new LinearLayout(context);
        section.setTag(type);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        section.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView moreView = new TextView(context);
        moreView.setText(more);
        moreView.setGravity(Gravity.RIGHT);
        section.addView(moreView);
        return section;
    }
}
