/*
 * Shows a full-screen popup with a translucent dark background and the cover image fitted inside a
 * 32 dp margin, loaded from imageUrl with the default book display options.
 */
package com.weltetia.app.reader.view.bookstore;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

/**
 * The book detail's cover shown large over a dark screen; a tap anywhere closes it.
 */
public class BigCoverShowForBookDetail extends PopupWindow {

    public BigCoverShowForBookDetail(Activity activity, String imageUrl) {
        super(activity);
        FrameLayout root = new FrameLayout(activity);
        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Lets the view's bounds follow the image's aspect ratio while FIT_CENTER keeps the whole
        // image visible.
        cover.setAdjustViewBounds(true);
        // 32 dp in pixels, truncated: density 2 gives 64.
        int margin = (int) (32 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(cover, lp);
        // A tap on the dark margin reaches root.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key input while it is shown.
        setFocusable(true);
        // Alpha 0xCC, about 80 percent opaque, darkens the screen behind the cover.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xCC, 0, 0, 0)));
        ImageLoader.loadImage(cover, imageUrl, CommonImageConfig.getDefaultBookDisplayOptions(), null);
    }
}
