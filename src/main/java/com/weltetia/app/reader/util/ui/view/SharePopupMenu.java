/*
 * A full-width popup holding a white vertical column of text rows, rebuilt from an array by
 * setItems. Each row's click handler first closes the popup, then passes the row's index to
 * whatever listener is set at that moment. The caller chooses where it appears through
 * PopupWindow's show methods.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu that rises from the bottom of a screen: one row per item; a tap closes it and tells the
 * listener the item's index.
 */
public class SharePopupMenu extends PopupWindow {
    /** Hears the chosen item. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }

    private final Context context;
    private final LinearLayout layout;
    private OnMenuItemClickListener listener;

    public SharePopupMenu(Context context) {
        super(context);
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void setItems(String[] items) {
        // Clears the old rows so that calling setItems again replaces the menu instead of
        // appending to it.
        layout.removeAllViews();
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // A final copy of i is captured so that each row reports its own position; e.g. the
            // third row reports 2.
            final int index = i;
            TextView row = new TextView(context);
            row.setText(items[i]);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the menu is already gone if the
                    // listener opens another screen or dialog.
                    dismiss();
                    // The listener is read at click time, so one set after setItems still hears
                    // clicks. With none set, a tap only closes the menu.
                    if (listener != null) {
                        listener.onMenuItemClick(index);
                    }
                }
            });
            layout.addView(row);
        }
    }

    public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
