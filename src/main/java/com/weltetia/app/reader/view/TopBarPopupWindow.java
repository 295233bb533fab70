/*
 * Builds a full-width PopupWindow whose content is a white column of 44dp rows over a translucent
 * dark backdrop. A tap on a row goes through onItemClick to the listener, and a tap on the
 * backdrop closes the menu. Subclasses hook into taps, long presses and closing by overriding
 * onItemClick, onItemLongClick and onDismissed. The showing flag is kept by show, dismiss and the
 * window's own dismiss callback.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that drops down under a top bar's title: one row per item; a tap on a row tells the
 * listener the menu's tag and the row's position.
 */
public class TopBarPopupWindow {

    public interface onPopupWindowItemClickListener {
        void onPopupWindowItemClick(String tag, int position);

        /** A row's sub-menu entry was checked. */
        void onPopupWindowSubmenuItemCheck(String tag, int position);
    }

    public interface DismissListener {
        void onDismiss();
    }

    protected final Context context;
    protected final String tag;
    protected final List<String> items;
    private final PopupWindow popupWindow;
    private onPopupWindowItemClickListener listener;
    private DismissListener dismissListener;
    /**
     * Set by show and cleared on every close; setShowing lets a caller set it directly without
     * touching the window.
     */
    private boolean showing = false;

    public TopBarPopupWindow(Context context, List<String> items, String tag) {
        this(context, items, tag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * height: the height of the window (the space under the bar), or WRAP_CONTENT.
     */
    public TopBarPopupWindow(Context context, List<String> items, String tag, int height) {
        this.context = context;
        this.tag = tag;
        // The items are copied, so the rows match the list as it was at construction; null gives a
        // menu with no rows.
        this.items = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < this.items.size(); i++) {
            content.addView(createRow(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Black at alpha 0x66; it fills the part of the window below the rows when a fixed height
        // is given.
        root.setBackgroundColor(0x66000000);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows have their own click listeners, so only taps outside them reach this listener and
        // close the menu.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The last argument makes the window focusable, so it takes key events and closes on back.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A non-null background, together with setOutsideTouchable, lets touches outside the
        // window close it; transparent keeps the backdrop's colour.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs however the window closes (dismiss, back or an outside touch): the
                // flag is reset first, then dismissListener is told, then the subclass hook.
                showing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                onDismissed();
            }
        });
    }

    private View createRow(final int position) {
        TextView row = new TextView(context);
        row.setText(items.get(position));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.DKGRAY);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's position is captured when it is built and matches its index in items.
                onItemClick(position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(position);
            }
        });
        return row;
    }

    /** A row was tapped. */
    protected void onItemClick(int position) {
        if (listener != null) {
            listener.onPopupWindowItemClick(tag, position);
        }
    }

    /** A row was held; true when that was handled. */
    protected boolean onItemLongClick(int position) {
        // Returning false leaves the press unconsumed, so lifting the finger still counts as a
        // tap.
        return false;
    }

    /** The window was closed. */
    protected void onDismissed() {
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setListener(onPopupWindowItemClickListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** Opens the menu under the anchor (the top bar). */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
        showing = true;
    }

    public void dismiss() {
        // The window is asked to close only while it is open, but the flag is cleared either way.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Sets the flag only; the window is neither opened nor closed.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
