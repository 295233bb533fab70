/*
 * Builds the announcement entirely in code from the bean's KplMsg: a full-screen frame holds a
 * card 280 dp wide with the close mark, picture, message and button stacked from top to bottom.
 * For each piece of text the Kpl-prefixed field wins when it is not empty, and the plain field is
 * the fallback. Three click listeners dismiss the popup: one on the frame, one on the close mark
 * and one on the button. The card is clickable, so taps on it stop there and only taps on the dark
 * area reach the frame's listener. The popup itself is sized to the whole screen, takes focus and
 * has a translucent black background.
 */
package com.weltetia.app.reader.view.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.app.reader.entity.bookstore.KeplerActivitysResultBean;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

/**
 * The store's activity announcement: the activity picture with its message and button over a dark
 * screen. The button opens the activity page; a tap beside it or on the close mark dismisses it.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(final Activity activity, KeplerActivitysResultBean bean) {
        super(activity);
        // A null bean or a null KplMsg leaves the picture, message and button empty, and the
        // button is then hidden further down.
        final KeplerActivitysResultBean.KplMsgBean msg = bean == null ? null : bean.getKplMsg();
        // Density turns the dp sizes below into pixels: at density 2.0 the 280 dp card is 560 px
        // wide and the 12 dp message padding is 24 px.
        float density = activity.getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(activity);
        // The frame fills the popup, so this listener receives every tap that lands outside the
        // card.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        // Without this the card would not consume taps, and a tap on the picture or message would
        // fall through to the frame's listener and dismiss the popup.
        card.setClickable(true);
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams((int) (280 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, cardLp);

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.RIGHT;
        card.addView(close, closeLp);

        ImageView picture = new ImageView(activity);
        // This lets the picture's height follow the image's aspect ratio at the card's full width.
        picture.setAdjustViewBounds(true);
        card.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        card.addView(message);

        TextView button = new TextView(activity);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFE53935);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        button.setPadding(pad * 3, pad, pad * 3, pad);
        card.addView(button);

        if (msg != null) {
            // The picture is requested only when an address is present; otherwise the image view
            // stays empty.
            if (!TextUtils.isEmpty(msg.getPicAddressAll())) {
                ImageLoader.loadImage(picture, msg.getPicAddressAll(), null, null);
            }
            // When KplFirstMsg is empty, ShowInfo is used. KplButtonText and ButtonText follow the
            // same rule on the next line.
            message.setText(TextUtils.isEmpty(msg.getKplFirstMsg()) ? msg.getShowInfo() : msg.getKplFirstMsg());
            button.setText(TextUtils.isEmpty(msg.getKplButtonText()) ? msg.getButtonText() : msg.getKplButtonText());
            // The link is fixed here for the listener. An empty link makes the button only dismiss
            // the popup.
            final String url = !TextUtils.isEmpty(msg.getKplFirstUrl()) ? msg.getKplFirstUrl() : msg.getUrl();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        // "UrlKey" is the key that WebViewActivity reads as its URL_KEY extra in
                        // onCreate.
                        intent.putExtra("UrlKey", url);
                        activity.startActivity(intent);
                    }
                }
            });
        }
        // This runs after the text may have been set, so the button is gone when there is no
        // message or when both button texts are empty.
        button.setVisibility(TextUtils.isEmpty(button.getText()) ? View.GONE : View.VISIBLE);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the background drawable set next, focus lets the popup take the back key
        // and close on it.
        setFocusable(true);
        // Alpha 0x99 is 153 of 255, a black that is about 60 percent opaque, drawn across the
        // whole screen behind the card.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
    }
}
