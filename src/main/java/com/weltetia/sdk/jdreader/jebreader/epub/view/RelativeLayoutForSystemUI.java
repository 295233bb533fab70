package com.weltetia.sdk.jdreader.jebreader.epub.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.weltetia.sdk.jdreader.common.base.utils.systemui.NewSystemUiHelper;

/**
 * A RelativeLayout that, on construction, measures the platform status bar height into paddingTop
 * and the navigation bar height into paddingBottom. Every constructor runs init, so both values
 * are read once per instance. fitSystemWindows returns true without calling super, so the
 * framework's default inset handling is not applied by this layout. On Flyme devices below API 23,
 * the status bar value is halved.
 */
public class RelativeLayoutForSystemUI extends RelativeLayout {

    private int paddingTop;

    private int paddingBottom;

    public RelativeLayoutForSystemUI(Context context) {
        super(context);
        init();
    }

    public RelativeLayoutForSystemUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelativeLayoutForSystemUI(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Both lookups depend only on platform resources, so the order of the two calls does not
     * matter.
     */
    private void init() {
        setPaddingStutasBar();
        getNavigationHeight();
    }

    /**
     * Returning true without super reports the insets as handled, so this layout does not pad
     * itself for the system bars.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        return true;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * The platform dimen status_bar_height is looked up by name; an identifier of 0 means it is
     * missing, and paddingTop then stays 0.
     */
    private void setPaddingStutasBar() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            // The zero check keeps the first measured value; since this only runs from init, it is
            // effectively measured once.
            if(paddingTop == 0){
                paddingTop = getResources().getDimensionPixelSize(resourceId);

                // On Flyme below API 23 the height is halved, so 48 px becomes 24 px.
                if(NewSystemUiHelper.isFlyme() && Build.VERSION.SDK_INT < 23){
                    paddingTop = paddingTop / 2 ;
                }
            }
        }
    }


    /**
     * Only the existence of config_showNavigationBar is checked, not its boolean value. When it
     * exists, paddingBottom takes navigation_bar_height; otherwise it is 0.
     */
    public void getNavigationHeight() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            int resourceId = getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");

            paddingBottom = getResources().getDimensionPixelSize(resourceId);
        } else {
            paddingBottom = 0;

        }
    }

    public void adapterWindow() {
    }
}
