package com.weltetia.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The intermediate version's top bar: this version's TopBarView under the older names of its
 * listeners and calls.
 */
public class TopBarView extends com.weltetia.sdk.jdreader.common.base.view.TopBarView {

    /** The bar's buttons were tapped (see TopBarViewListener). */
    public interface TopBarClickListener extends TopBarViewListener {
    }

    /** The title (with its arrow) was tapped: the screen opens its drop-down menu. */
    public interface TopBarMenuListener {
        void showPopupMenu();
    }

    public TopBarView(Context context) {
        super(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopBarClickListener(final TopBarMenuListener menuListener) {
        setTopBarClickListener(new TopBarViewOnPopListener() {
            @Override
            public void onPopClick() {
                menuListener.showPopupMenu();
            }
        });
    }

    public void setLeftMenu(boolean visible, int resId) {
        setLeftMenuVisiable(visible, resId);
    }

    public void setLeftButton(boolean visible, int resId) {
        setLeftMenuVisiable(visible, resId);
    }

    public void setRightMenuOne(boolean visible, int resId, boolean showDot) {
        setRightMenuOneVisiable(visible, resId, showDot);
    }

    /** Shows the title set with setTopBarTitle in the bar's current style. */
    public void initTopBarTitle() {
        updateTopBarView();
    }

    /** The title becomes the entry of the drop-down menu (its arrow shows). */
    public void enableCenterMenu() {
        setTitleStyle("noRightButton");
        updateTopBarView();
    }

    /** The title's arrow points up while the menu is open. */
    public void updateTitleArrow(Context context, boolean opened) {
        setPullOrCloseImage(context, opened);
    }

    public void setMenuOpened(Context context, boolean opened) {
        setPullOrCloseImage(context, opened);
    }
}
