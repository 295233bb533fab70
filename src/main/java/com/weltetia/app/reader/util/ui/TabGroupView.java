/*
 * Keeps a row of title views in step with a list of pages and the index of the shown page. Each
 * title child is tagged with its position and listens for clicks, so a tap becomes setCurrentTab
 * with that index. Switching calls onHide on the old page and onShow on the new one when they are
 * TabPages, marks only the chosen title as selected, and tells the listener. Pages must be given
 * through setViews or setTabs before titles can switch anything, since indexes beyond the page
 * list are ignored.
 */
package com.weltetia.app.reader.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * A row of tab titles over a set of pages: choosing a title shows its page and hides the one shown
 * before. Title views come from the layout or are made from setTabTitles.
 */
public class TabGroupView extends LinearLayout implements View.OnClickListener {
    /** A tab: its title view and its page's view. */
    public static final class Tab {
        public final View titleView;
        public final View tabView;

        Tab(View titleView, View tabView) {
            this.titleView = titleView;
            this.tabView = tabView;
        }
    }

    private Vector pages = new Vector();
    /**
     * -1 means no tab is shown yet; setViews sets it back to -1, so the next choice of any valid
     * index switches.
     */
    private int current = -1;
    private TabChangeListener tabChangeListener;

    public TabGroupView(Context context) {
        super(context);
    }

    public TabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setViews(Vector views) {
        pages = views != null ? views : new Vector();
        current = -1;
        bindTitles();
    }

    public final void setTabs(Vector tabs) {
        setViews(tabs);
    }

    public final void setTabTitles(String[] titles) {
        // Only missing title views are made, as equal-width centered TextViews; children already
        // there are reused, and any beyond titles.length keep their text.
        if (getChildCount() < titles.length) {
            for (int i = getChildCount(); i < titles.length; i++) {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        for (int i = 0; i < titles.length; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(titles[i]);
            }
        }
        bindTitles();
    }

    public final void setTitles(String[] titles) {
        setTabTitles(titles);
    }

    private void bindTitles() {
        for (int i = 0; i < getChildCount(); i++) {
            // The boxed index in the tag is what onClick reads back; children of any view type get
            // it.
            getChildAt(i).setTag(i);
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            setCurrentTab((Integer) tag);
        }
    }

    public final void setTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    public final void setCurrentTab(int index) {
        // Out-of-range indexes and the tab already shown are ignored, so a repeated tap does
        // nothing.
        if (index < 0 || index >= pages.size() || index == current) {
            return;
        }
        int old = current;
        if (current >= 0 && current < pages.size() && pages.get(current) instanceof TabPage) {
            ((TabPage) pages.get(current)).onHide();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        current = index;
        if (pages.get(index) instanceof TabPage) {
            ((TabPage) pages.get(index)).onShow();
        }
        // There is no call for the first choice: from -1, setCurrentTab(0) shows page 0 silently,
        // then setCurrentTab(2) hides page 0, shows page 2 and reports (0, 2).
        if (tabChangeListener != null && old >= 0) {
            tabChangeListener.onTabChanged(old, index);
        }
    }

    public final void selectTab(int index) {
        setCurrentTab(index);
    }

    public final int getCurrentIndex() {
        return current;
    }

    public final int getSelectedIndex() {
        return current;
    }

    /** The tab at index; null when there is none. */
    public final Tab getTab(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        Object page = pages.get(index);
        // A TabPage gives its own view, a plain View page is its own view, and anything else gives
        // null; the title view is null when there are fewer titles than pages.
        View tabView = page instanceof TabPage ? ((TabPage) page).getTabView() : page instanceof View ? (View) page : null;
        return new Tab(getChildAt(index), tabView);
    }

    public final Object getCurrentTab() {
        return current >= 0 && current < pages.size() ? pages.get(current) : null;
    }

    public final TextView getCurrentTitleView() {
        View child = current >= 0 ? getChildAt(current) : null;
        return child instanceof TextView ? (TextView) child : null;
    }
}
