/*
 * Overlays a small badge on a target view. The target is moved into a new FrameLayout that takes
 * the target's old slot and layout params, and the badge is stacked above it. The position, size
 * and margin setters only store values. They reach the screen when show builds fresh FrameLayout
 * params from them and makes the badge visible; hide just sets the badge gone.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标控件角上的小红点。目标控件被包进一个 FrameLayout，红点叠在其上。
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private FrameLayout container;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH = 0;
    private int badgeMarginV = 0;
    private int badgeWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int badgeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // The badge starts gone, so wrapping the target does not show it until show is called.
        setVisibility(GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent, for example one not yet attached to a layout, is left
        // alone. In that case the badge is never added to any hierarchy and container stays null.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The index is read before the removal so the wrapper can be inserted at the exact same
        // position among the siblings.
        int index = group.indexOfChild(target);
        group.removeView(target);
        container = new FrameLayout(getContext());
        container.setId(target.getId() == NO_ID ? NO_ID : View.generateViewId());
        // The wrapper takes over the target's original layout params, so it occupies the target's
        // space; the target then fills the wrapper.
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The badge is added last, so it draws on top of the target.
        container.addView(this);
        // The wrapper copies the target's current visibility, so a target that was gone or
        // invisible stays that way on screen.
        container.setVisibility(target.getVisibility());
        container.invalidate();
    }

    public void setBadgeWidth(int width) {
        badgeWidth = width;
    }

    public void setBadgeHeight(int height) {
        badgeHeight = height;
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    /** 水平和垂直边距 */
    public void setBadgeMargin(int margin) {
        badgeMarginH = margin;
        badgeMarginV = margin;
    }

    /**
     * Changes only the horizontal margin; the vertical one keeps its previous value.
     */
    public void setBadgeMarginH(int marginH) {
        badgeMarginH = marginH;
    }

    /**
     * Margins apply only on the sides the badge is pinned to. For POSITION_BOTTOM_RIGHT with
     * setBadgeMargin(5), the gravity is right|bottom and the margins become (0, 0, 5, 5).
     * POSITION_CENTER ignores margins, and any unknown position falls back to top-right.
     */
    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(badgeWidth, badgeHeight);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    /** animate 保留参数，红点直接显示 */
    public void show(boolean animate) {
        applyLayoutParams();
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
