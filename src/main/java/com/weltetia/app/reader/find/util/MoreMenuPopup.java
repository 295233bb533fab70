/*
 * Dropdown menu for the timeline title bar's "new" button. It inflates a layout with a
 * write-review item, closes on outside touches, and when that item is tapped it opens the book
 * search screen flagged to write a review.
 */
package com.weltetia.app.reader.find.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.find.detail.TimelineSearchBookActivity;

/**
 * 书友圈标题栏“新建”的菜单：写书评（先选书）
 */
public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;

    public MoreMenuPopup(Activity activity) {
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        super(LayoutInflater.from(activity).inflate(R.layout.find_more_menu_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background is set so that touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.menu_write_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so a tap on any view using this listener closes the menu.
        dismiss();
        if (v.getId() == R.id.menu_write_comment) {
            Intent intent = new Intent(activity, TimelineSearchBookActivity.class);
            // Marks the search as choosing a book for a new review rather than a plain search.
            intent.putExtra(TimelineSearchBookActivity.EXTRA_WRITE_COMMENT, true);
            activity.startActivity(intent);
        }
    }
}
