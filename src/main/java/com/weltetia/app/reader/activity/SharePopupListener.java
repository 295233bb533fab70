/*
 * Routes taps on the book detail screen's popup menu to the activity by index; any index other
 * than 0 or 1 does nothing.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.model.share.ShareHelper;
import com.weltetia.app.reader.util.ui.view.SharePopupMenu;

/**
 * The menu of the book detail screen: 0 shares the book, 1 collects it.
 */
class SharePopupListener implements SharePopupMenu.OnMenuItemClickListener {
    private final BookInforActivity activity;

    SharePopupListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int index) {
        // Until the screen holds its book there is nothing to share or collect, so every tap is
        // ignored.
        if (activity.bookInfo == null) {
            return;
        }
        if (index == 0) {
            ShareHelper.share(activity, activity.bookInfo);
        } else if (index == 1) {
            // The numeric book id is passed as text.
            activity.collectBook(String.valueOf(activity.bookInfo.bookId));
        }
    }
}
