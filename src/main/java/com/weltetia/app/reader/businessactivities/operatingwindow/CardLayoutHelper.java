/*
 * Sizes and spaces the cards of a horizontal RecyclerView. applyItemLayout records the container
 * width once, and applyCardLayout, called on each bind, sets a card's side padding and its outer
 * margins from its position and the item count. The width is kept as state because centring a lone
 * card needs it, and it stays 0 until one of those calls sets it.
 */
package com.weltetia.app.reader.businessactivities.operatingwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

public class CardLayoutHelper {
    /**
     * Both spacing values go through ScreenUtils.dip2px on every bind, so a setter change takes
     * effect at the next bind.
     */
    private int itemSpacing = 15; // 卡片间距
    private int edgeSpacing = 15; // 边距间距
    private int containerWidth;
    public void applyItemLayout(ViewGroup parent, View itemView) {
        // The width is captured only once. An unlaid-out parent reports 0, so the screen width
        // from ScreenUtils is used instead.
        if(containerWidth == 0) {
            setContainerWidth(parent.getWidth());
        }
        if(getContainerWidth() == 0) {
            setContainerWidth((int) ScreenUtils.getWidthJust());
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
    }

    public void applyCardLayout(View cardView, int position, int total) {
        int cardPadding = ScreenUtils.dip2px(cardView.getContext(), itemSpacing);
        cardView.setPadding(cardPadding, 0, cardPadding, 0);

        int leftMargin = 0, rightMargin = 0;
        // Only the outer cards get extra margin. If dip2px turns 15 into 30 px, the first card's
        // left margin is 30 + 30 = 60 px, and middle cards get 0.
        if (position == 0) {
            leftMargin = cardPadding + ScreenUtils.dip2px(cardView.getContext(), edgeSpacing);
        }
        if (position == total - 1) {
            rightMargin = cardPadding + ScreenUtils.dip2px(cardView.getContext(), edgeSpacing);
        }
        // With one card, position 0 is also total - 1, and both margins are overwritten. A 1080 px
        // container and an 800 px card give 140 px a side.
        if (total == 1) { // 仅有一张卡片时，将其居中
            int cardWidth = cardView.getContext().getResources().getDimensionPixelSize(R.dimen.operating_window_dialog_item_width);
            leftMargin = rightMargin = (getContainerWidth() - cardWidth) / 2;
        }

        applyMargins(cardView, leftMargin, 0, rightMargin, 0);
    }

    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Params are reset only when a margin differs, so rebinding with unchanged margins
        // requests no new layout.
        if (params.leftMargin != left || params.topMargin != top ||
                params.rightMargin != right || params.bottomMargin != bottom) {
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }
}
