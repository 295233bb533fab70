/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager registers pageListener and builds the
 * tabs through notifyDataSetChanged. After that, page scrolls update currentPosition and
 * currentPositionOffset, scroll the strip and trigger onDraw, which paints the indicator under the
 * current title and slides it toward the next one. Selecting a page only recolours the titles.
 * Each tab is a FrameLayout whose first child is the title and second the count bubble, an order
 * the styling and drawing code relies on.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row over a ViewPager: one tab per page title, the current one in the selected colour
 * with a line under it that follows the swipe. Tabs share the width when they fit. An adapter that
 * is a {@link HasTitleBubble} gets a red count bubble on each tab whose count is above 0.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * A pager adapter whose tabs carry a count.
     */
    public interface HasTitleBubble {
        int getBubbleNum(int tabPosition);

        void setBubbleNum(int tabPosition, int num);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Number of tabs from the last rebuild; it stays 0 until setViewPager, and while it is 0
     * scrolling and drawing do nothing.
     */
    private int tabCount;
    private int currentPosition;
    /**
     * Fraction, from 0 up to but not including 1, of the way from currentPosition to the next page
     * during a swipe.
     */
    private float currentPositionOffset;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = 0xFFE53935;
    private int indicatorHeight;
    private int selectedTextColor = 0xFFE53935;
    private int textColor = Color.BLACK;
    private int textSizePx;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            // Stored for onDraw; invalidate is needed because the strip draws the indicator
            // itself.
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the container stretch to the strip's width when the tabs are narrower, so the
        // weighted tabs split that width.
        setFillViewport(true);
        // Ensures onDraw runs, where the indicator is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs come from the adapter, so one must be set first.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps a repeated call with the same pager from registering the listener
        // twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter: titles and bubble counts.
     */
    public void notifyDataSetChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Every rebuild starts from an empty row, so titles and counts match the adapter's current
        // state.
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Counts are read only here, so after setBubbleNum the tabs show the new number only
            // once this method runs again.
            int bubble = adapter instanceof HasTitleBubble ? ((HasTitleBubble) adapter).getBubbleNum(i) : 0;
            addTab(i, title == null ? "" : title.toString(), bubble);
        }
        // Takes the pager's current page, so the indicator sits right even before any scroll
        // event.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void addTab(final int position, String title, int bubble) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView bubbleView = new TextView(getContext());
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setMinWidth(dp(14));
        bubbleView.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFE53935);
        bg.setCornerRadius(dp(7));
        bubbleView.setBackgroundDrawable(bg);
        // Counts above 99 show as "99+" (150, for example), and a count of 0 or less hides the
        // bubble.
        bubbleView.setText(bubble > 99 ? "99+" : String.valueOf(bubble));
        bubbleView.setVisibility(bubble > 0 ? VISIBLE : GONE);
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(14), Gravity.TOP | Gravity.RIGHT);
        blp.topMargin = dp(4);
        tab.addView(bubbleView, blp);
        tab.setPadding(dp(12), 0, dp(12), 0);
        // position is captured per tab, so a tap selects that tab's page.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Zero width with equal weight splits the row's width evenly among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof FrameLayout && ((FrameLayout) tab).getChildCount() > 0) {
                TextView text = (TextView) ((FrameLayout) tab).getChildAt(0);
                text.setTextColor(i == selected ? selectedTextColor : textColor);
                // The size is reapplied here too, so setTextSize reaches tabs that are already
                // built.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
    }

    private void scrollToChild(int position, float offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Centres the point the swipe has reached: a child at left 300 with width 100, offset 0.5
        // and strip width 400 gives 300 + 50 - 150 = 200.
        int target = child.getLeft() + (int) (offset * child.getWidth()) - (getWidth() - child.getWidth()) / 2;
        // Negative targets near the first tab clamp to 0.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw in the layout editor, without tabs, or when currentPosition has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        View currentText = ((FrameLayout) current).getChildAt(0);
        // The indicator spans the title text, not the padded tab, so both edges add the title's
        // offset inside its tab.
        float left = current.getLeft() + currentText.getLeft();
        float right = current.getLeft() + currentText.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            View nextText = ((FrameLayout) next).getChildAt(0);
            float nextLeft = next.getLeft() + nextText.getLeft();
            float nextRight = next.getLeft() + nextText.getRight();
            // Linear blend toward the next title: left edges 20 and 120 at offset 0.25 give 45.
            left = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextRight + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        int height = getHeight();
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    /**
     * Text size of the tabs, in pixels.
     */
    public void setTextSize(int textSizePx) {
        this.textSizePx = textSizePx;
        updateTabStyles(currentPosition);
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        // Only onDraw uses the height, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * @param selectedColor colour of the current tab's title
     * @param color         colour of the other titles
     */
    public void setTabTextColor(int selectedColor, int color) {
        this.selectedTextColor = selectedColor;
        this.textColor = color;
        updateTabStyles(currentPosition);
    }
}
