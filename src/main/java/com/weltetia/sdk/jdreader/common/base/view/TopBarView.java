/*
 * Page top bar built entirely in code on a RelativeLayout, with a back icon on the left, a center
 * area and up to two right-hand menus. The center area shows either one title or a row of
 * selectable title items. It has three modes chosen by the setters: a plain title; the
 * "noRightButton" style, whose title carries an open or closed arrow and reports taps to the pop
 * listener; and a row built by setTitleItem when it holds two or more entries. Taps are forwarded
 * to the stored listener interfaces, and the bar always measures to full width and 48dp height.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面顶栏：左侧返回、居中标题（或一组可切换的标题项）、右侧一到两个菜单。
 */
public class TopBarView extends RelativeLayout {

    /**
     * Receives taps from the back icon, unless a back click listener is set, and from both right
     * menus and the title items.
     */
    public interface TopBarViewListener {
        void onLeftMenuClick();

        void onLeftAlertClick();

        void onRightMenuOneClick();

        void onRightMenuTwoClick();

        /** 点击第 index 个标题项 */
        void onCenterMenuItemClick(int index);
    }

    /** 标题带下拉箭头时，点击标题 */
    public interface TopBarViewOnPopListener {
        void onPopClick();
    }

    private TopBarViewListener listener;
    private TopBarViewOnPopListener popListener;

    private ImageView leftMenu;
    private TextView titleView;
    private LinearLayout titleItemLayout;
    private TextView rightMenuOneText;
    private ImageView rightMenuOneImage;
    private View rightMenuOneDot;
    private ImageView rightMenuTwo;
    private View bottomLine;

    /**
     * Views of the current title row, rebuilt from titleItemTexts; view i matches entry i.
     */
    private final List<TextView> titleItems = new ArrayList<TextView>();
    private List<String> titleItemTexts = new ArrayList<String>();
    private int titleItemSize = 15;
    /**
     * Kept across rebuilds so a new item list keeps the same selection where possible.
     */
    private int selectedItem = 0;
    /**
     * Never null, because setTitleStyle maps null to an empty string.
     */
    private String titleStyle = "";
    private String topBarTitle = "";
    /**
     * Remembered so updateTopBarView redraws the arrow pointing the same way.
     */
    private boolean popOpened = false;
    /**
     * Color of the single title and of unselected title items.
     */
    private int mainTextColor;
    private int selectedColor;
    private View.OnClickListener backClickListener;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mainTextColor = getResources().getColor(R.color.text_main);
        selectedColor = getResources().getColor(R.color.red_main);
        setBackgroundColor(getResources().getColor(R.color.white));
        setMinimumHeight(dp(48));

        leftMenu = new ImageView(context);
        leftMenu.setScaleType(ImageView.ScaleType.CENTER);
        leftMenu.setImageResource(R.mipmap.nav_back);
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftMenu, leftParams);
        leftMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back click listener takes priority and replaces the onLeftMenuClick callback
                // entirely.
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else if (listener != null) {
                    listener.onLeftMenuClick();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextColor(mainTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps are reported only in the "noRightButton" style, and only when a pop
                // listener is set.
                if (popListener != null && "noRightButton".equals(titleStyle)) {
                    popListener.onPopClick();
                }
            }
        });

        titleItemLayout = new LinearLayout(context);
        titleItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleItemLayout.setGravity(Gravity.CENTER);
        // The row fills the bar's height, so each item can be tapped across the full 48dp.
        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        itemParams.addRule(CENTER_IN_PARENT);
        addView(titleItemLayout, itemParams);
        titleItemLayout.setVisibility(GONE);

        rightMenuTwo = new ImageView(context);
        // A generated id is needed because the first menu's image, text and dot are all laid out
        // LEFT_OF this view.
        rightMenuTwo.setId(View.generateViewId());
        rightMenuTwo.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams twoParams = new LayoutParams(dp(44), dp(48));
        twoParams.addRule(ALIGN_PARENT_RIGHT);
        twoParams.addRule(CENTER_VERTICAL);
        addView(rightMenuTwo, twoParams);
        rightMenuTwo.setVisibility(GONE);
        rightMenuTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightMenuTwoClick();
                }
            }
        });

        // Shared by the image and text forms of the first menu, so both report
        // onRightMenuOneClick.
        OnClickListener rightOneClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightMenuOneClick();
                }
            }
        };
        rightMenuOneImage = new ImageView(context);
        rightMenuOneImage.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams oneParams = new LayoutParams(dp(44), dp(48));
        oneParams.addRule(LEFT_OF, rightMenuTwo.getId());
        // with the second menu gone, at the right edge
        oneParams.alignWithParent = true;
        oneParams.addRule(CENTER_VERTICAL);
        addView(rightMenuOneImage, oneParams);
        rightMenuOneImage.setVisibility(GONE);
        rightMenuOneImage.setOnClickListener(rightOneClick);

        rightMenuOneText = new TextView(context);
        rightMenuOneText.setGravity(Gravity.CENTER);
        rightMenuOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightMenuOneText.setPadding(dp(12), 0, dp(12), 0);
        LayoutParams oneTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        oneTextParams.addRule(LEFT_OF, rightMenuTwo.getId());
        oneTextParams.alignWithParent = true;
        oneTextParams.addRule(CENTER_VERTICAL);
        addView(rightMenuOneText, oneTextParams);
        rightMenuOneText.setVisibility(GONE);
        rightMenuOneText.setOnClickListener(rightOneClick);

        rightMenuOneDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selectedColor);
        rightMenuOneDot.setBackground(dot);
        // The dot has no vertical centering. It sits 12dp from the top and 10dp in from the second
        // menu's left edge, or from the right edge when that menu is gone, over the first menu's
        // upper corner.
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.addRule(LEFT_OF, rightMenuTwo.getId());
        dotParams.alignWithParent = true;
        dotParams.topMargin = dp(12);
        dotParams.rightMargin = dp(10);
        addView(rightMenuOneDot, dotParams);
        rightMenuOneDot.setVisibility(GONE);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(getResources().getColor(R.color.grayline));
        // The height is 1 raw pixel, not 1dp.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);
    }

    /** 顶栏总是占满可用宽度，高度 48dp */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width, as inside a horizontal scroll, falls back to the screen width. The
        // parent's height spec is ignored, so at density 3 the bar is always 144px tall.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY));
    }

    public void setListener(TopBarViewListener listener) {
        this.listener = listener;
    }

    public void setTopBarClickListener(TopBarViewOnPopListener popListener) {
        this.popListener = popListener;
    }

    /** 返回键的点击，设置后不再回调 onLeftMenuClick */
    public void setOnBackClick(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * A resId of 0 keeps the current icon.
     */
    public void setLeftMenuVisiable(boolean visible, int resId) {
        leftMenu.setVisibility(visible ? VISIBLE : GONE);
        if (resId != 0) {
            leftMenu.setImageResource(resId);
        }
    }

    /** 右侧第一个菜单为图标；showDot 显示小红点 */
    public void setRightMenuOneVisiable(boolean visible, int resId, boolean showDot) {
        // The first menu is either an image or a text, never both; choosing one form hides the
        // other. The dot shows only when the menu is visible and showDot is true.
        rightMenuOneText.setVisibility(GONE);
        rightMenuOneImage.setVisibility(visible ? VISIBLE : GONE);
        if (resId != 0) {
            rightMenuOneImage.setImageResource(resId);
        }
        rightMenuOneDot.setVisibility(visible && showDot ? VISIBLE : GONE);
    }

    /** 右侧第一个菜单为文字 */
    public void setRightMenuOneVisiable(boolean visible, String text, int colorResId, boolean showDot) {
        rightMenuOneImage.setVisibility(GONE);
        rightMenuOneText.setVisibility(visible ? VISIBLE : GONE);
        // The text is set even when the menu is hidden; a colorResId of 0 keeps the current color.
        rightMenuOneText.setText(text);
        if (colorResId != 0) {
            rightMenuOneText.setTextColor(getResources().getColor(colorResId));
        }
        rightMenuOneDot.setVisibility(visible && showDot ? VISIBLE : GONE);
    }

    public void setRightMenuTwoVisiable(boolean visible, int resId) {
        rightMenuTwo.setVisibility(visible ? VISIBLE : GONE);
        if (resId != 0) {
            rightMenuTwo.setImageResource(resId);
        }
    }

    public void setTitle(String title) {
        // Switches to the single title and removes any compound drawables. The stored item texts
        // are kept, so a later updateTopBarView with items rebuilds the row.
        titleItemLayout.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** 标题带下拉箭头的样式所用的标题 */
    public void setTopBarTitle(String title) {
        // Outside the "noRightButton" style this only stores the title, unless title items exist,
        // in which case the row is rebuilt.
        topBarTitle = title;
        updateTopBarView();
    }

    /** 样式："noRightButton" 标题可点击下拉；"CustomerServiceOrder" 等多标题项样式 */
    public void setTitleStyle(String style) {
        // Changing the style does not redraw; call updateTopBarView or setTopBarTitle afterwards.
        titleStyle = style == null ? "" : style;
    }

    /** 顶栏配色："whiteThemeNew" 为白底黑字 */
    public void setTopBarTheme(String theme) {
        // Only "whiteThemeNew" is recognised, and other values change nothing. Title items already
        // built keep their colors until the next selection change.
        if ("whiteThemeNew".equals(theme)) {
            setBackgroundColor(Color.WHITE);
            mainTextColor = getResources().getColor(R.color.text_main);
            titleView.setTextColor(mainTextColor);
            bottomLine.setVisibility(VISIBLE);
        }
    }

    /** 多个可切换的标题项 */
    public void setTitleItem(List<String> items) {
        // The list is copied, so later changes to the caller's list have no effect. Null becomes
        // an empty list, which shows an empty single title.
        titleItemTexts = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        buildTitleItems();
    }

    public void setTitleSize(int sp) {
        // Applies to the items already built and is stored for rows built later.
        titleItemSize = sp;
        for (TextView item : titleItems) {
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** 按当前样式刷新标题区域 */
    public void updateTopBarView() {
        // The style check comes first, so in the "noRightButton" style any title items are hidden.
        if ("noRightButton".equals(titleStyle)) {
            titleItemLayout.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            titleView.setText(topBarTitle);
            setPullOrCloseImage(getContext(), popOpened);
        } else if (!titleItemTexts.isEmpty()) {
            buildTitleItems();
        }
    }

    /** 标题下拉箭头：opened 为 true 时箭头朝上 */
    public void setPullOrCloseImage(Context context, boolean opened) {
        popOpened = opened;
        // With topBarTitle "Books" and opened false, the title reads "Books ▼". The text is set
        // whatever the current style.
        titleView.setText(topBarTitle + (opened ? " ▲" : " ▼"));
    }

    /** 选中第 position 个标题项 */
    public void dotMoveToPosition(int position) {
        // Only colors change and no listener is called. A position outside the list, such as -1,
        // leaves every item unselected but is still stored.
        selectedItem = position;
        for (int i = 0; i < titleItems.size(); i++) {
            titleItems.get(i).setTextColor(i == position ? selectedColor : mainTextColor);
        }
    }

    private void buildTitleItems() {
        // The old item views are discarded each time, so the row always mirrors titleItemTexts.
        titleItemLayout.removeAllViews();
        titleItems.clear();
        // Zero or one entry falls back to the single title: ["A"] shows "A", and an empty list
        // shows an empty title.
        if (titleItemTexts.size() <= 1) {
            titleItemLayout.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleItemTexts.isEmpty() ? "" : titleItemTexts.get(0));
            return;
        }
        titleView.setVisibility(GONE);
        titleItemLayout.setVisibility(VISIBLE);
        for (int i = 0; i < titleItemTexts.size(); i++) {
            // A final copy of i lets each click listener report its own index.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(titleItemTexts.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleItemSize);
            item.setPadding(dp(10), 0, dp(10), 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dotMoveToPosition(index);
                    if (listener != null) {
                        listener.onCenterMenuItemClick(index);
                    }
                }
            });
            titleItemLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            titleItems.add(item);
        }
        // The stored selection is clamped to the last item: with selectedItem 3 and two items,
        // item 1 is selected. A negative selection stays out of range and highlights nothing.
        dotMoveToPosition(Math.min(selectedItem, titleItems.size() - 1));
    }
}
