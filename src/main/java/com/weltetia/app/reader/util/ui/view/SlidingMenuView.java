/*
 * A Workspace with two screens, the menu at 0 and the content at 1, that listens to its own screen
 * changes. setup finds both views by id in the root view, takes each out of its current parent and
 * hands them to init with the menu width. When the content screen is reached, the callback
 * rebuilds the title bar.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bob.android.lib.slide.OnSlideListener;
import com.bob.android.lib.slide.Workspace;
import com.weltetia.app.reader.R;

/**
 * The shelf's side menu: the menu (sliding_tab) beside the content (sliding_body); screen 0 shows
 * the menu, screen 1 the content.
 */
public class SlidingMenuView extends Workspace implements OnSlideListener {
    private SlidingMenuCallback callback;

    public SlidingMenuView(Context context) {
        super(context);
    }

    public SlidingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the menu (width pixels wide) and the content in place. */
    public final void setup(int width, SlidingMenuCallback callback) {
        this.callback = callback;
        View root = getRootView();
        View menu = root.findViewById(R.id.sliding_tab);
        View body = root.findViewById(R.id.sliding_body);
        // If either view is missing, setup keeps the callback and does nothing else.
        if (menu == null || body == null) {
            return;
        }
        // A View can belong to only one parent, so removing it here frees it for init.
        detach(menu);
        detach(body);
        init(menu, body, this, width, 0);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final void toggle() {
        // Switches to whichever screen is not showing now, over 300 ms.
        snapToScreen(getCurrentScreen() == 0 ? 1 : 0, 300);
    }

    public final void closeMenu() {
        snapToScreen(1, 300);
    }

    @Override
    public void onScreenChanged(int whichScreen) {
        if (whichScreen == 1 && callback != null) {
            callback.setupTitleBar();
        }
    }
}
