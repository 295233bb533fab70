package com.weltetia.app.reader.view;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The intermediate version's drop-down menu under the top bar's title (see TopBarPopupWindow).
 * Its item listener was written in two generations (onMenuItem* and onPopupItem*); a screen
 * implements the pair it knows and the other pair does nothing.
 */
public class MiddleMenuPopup extends TopBarPopupWindow {

    public interface PopupItemListener {
        default void onMenuItemClick(String tag, int position) {
        }

        default void onMenuItemLongClick(String tag, int position) {
        }

        default void onPopupItemClick(String tag, int position) {
        }

        default void onPopupItemSelected(String tag, int position) {
        }
    }

    private PopupItemListener popupItemListener;
    private PopupWindow.OnDismissListener onDismissListener;

    public MiddleMenuPopup(Context context, List<String> items, String tag) {
        super(context, items, tag);
    }

    public void setPopupItemListener(PopupItemListener listener) {
        this.popupItemListener = listener;
    }

    /** Told when the menu closes. */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /** Told when the menu closes (the older screens' name). */
    public void setMenuItemListener(PopupWindow.OnDismissListener listener) {
        setDismissListener(listener);
    }

    @Override
    protected void onItemClick(int position) {
        super.onItemClick(position);
        if (popupItemListener != null) {
            popupItemListener.onPopupItemSelected(tag, position);
            popupItemListener.onMenuItemClick(tag, position);
            popupItemListener.onPopupItemClick(tag, position);
        }
    }

    @Override
    protected boolean onItemLongClick(int position) {
        if (popupItemListener != null) {
            popupItemListener.onMenuItemLongClick(tag, position);
            return true;
        }
        return false;
    }

    @Override
    protected void onDismissed() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
