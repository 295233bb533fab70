/*
 * Builds a full-width popup in one of four layouts, picked by which constructor is called, and
 * wires each clickable row to report an action code to a caller-supplied listener. Each
 * constructor inflates its layout into mMenuView, shows or hides optional rows, and attaches click
 * handlers that notify the listener when it is not null and then dismiss the popup. It then sets
 * the content view, size, focus and touch flags and a shadow-colored background. The three menus
 * are focusable and close on an outside touch, while the tip bar is neither. No constructor shows
 * the window, so the caller must do that.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.OnShareItemClickedListener;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class SharePopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout; every findViewById lookup in the constructors goes through it.
     */
    private View mMenuView;

    /**
     * Delete/copy menu: the delete row reports 101 and the copy row 102, each paired with the
     * caller's position so the listener can tell which item the action applies to.
     */
    public SharePopupWindow(Activity context, final OnShareItemClickedListener itemsOnClick, boolean isShowDeleteButton, final int position) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the top element's layout params are not applied; the
        // popup's size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.activity_timeline_popupwindow, null);
        FrameLayout deleteFl = (FrameLayout) mMenuView.findViewById(R.id.delete);
        FrameLayout copyFl = (FrameLayout) mMenuView.findViewById(R.id.copy);
        // The delete row keeps its click listener when hidden, but a GONE view receives no clicks,
        // so only copy can fire.
        if (!isShowDeleteButton) {
            deleteFl.setVisibility(View.GONE);
        }
        deleteFl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onShareItemClicked(101, position);
                }
                // dismiss is called whether or not a listener was supplied, so tapping a row
                // always closes the menu.
                dismiss();
            }
        });
        copyFl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onShareItemClicked(102, position);
                }
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // WRAP_CONTENT keeps this menu only as tall as its content, while the share menus below
        // fill the screen.
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let a touch
        // outside the menu or the back key dismiss it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // The shadow color is read from the application's resources, not from the passed activity.
        this.setBackgroundDrawable(new ColorDrawable(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.bg_menu_shadow)));
    }

    /**
     * Share menu: the sina row reports 101, weixin 103 and weixin_friend 102, each with position,
     * and cancel only dismisses. Codes 101 and 102 match what the delete/copy menu sends, so a
     * listener must know which menu it built.
     */
    public SharePopupWindow(Activity context, boolean isVisibilitySina, final OnShareItemClickedListener itemsOnClick, final int position) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activity_share_popupwindow, null);
        RelativeLayout sinaRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_sina);
        // Visibility is set in both branches, so the layout's own default for the sina row has no
        // effect.
        if (isVisibilitySina) {
            sinaRl.setVisibility(View.VISIBLE);
        } else {
            sinaRl.setVisibility(View.GONE);
        }
        RelativeLayout weixinFriendRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_weixin_friend);
        RelativeLayout weixinRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_weixin);
        LinearLayout cancelLl = (LinearLayout) mMenuView.findViewById(R.id.cancel);
        sinaRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onShareItemClicked(101, position);
                }
                dismiss();
            }
        });
        cancelLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        weixinRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onShareItemClicked(103, position);
                }
                dismiss();
            }
        });
        weixinFriendRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onShareItemClicked(102, position);
                }
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height makes the popup cover the screen with the shadow background, and the
        // layout decides where the visible panel sits within it.
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.bg_menu_shadow)));
    }

    /**
     * Callback for the book-share menu; it receives the popup that fired and a code from 101 to
     * 104.
     */
    public interface ShareDialogListener {

        void onClick(SharePopupWindow popupWindow, int which);
    }

    /**
     * Book-share menu themed for night or day mode, where sina sends 101, weixin_friend 102,
     * weixin 103 and community 104.
     */
    public SharePopupWindow(Activity context, final ShareDialogListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activity_share_book_popupwindow, null);
        RelativeLayout sinaRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_sina);
        RelativeLayout weixinFriendRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_weixin_friend);
        RelativeLayout weixinRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_weixin);
        RelativeLayout communityRl = (RelativeLayout) mMenuView.findViewById(R.id.popup_community);
        LinearLayout cancelLl = (LinearLayout) mMenuView.findViewById(R.id.cancel);

        // The gray_night view is shown only in night mode and hidden otherwise.
        if (LocalUserSettingUtils.isNight()) {
            mMenuView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            mMenuView.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }

        sinaRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(SharePopupWindow.this, 101);
                }
                dismiss();
            }
        });
        cancelLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        weixinRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(SharePopupWindow.this, 103);
                }
                dismiss();
            }
        });
        weixinFriendRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(SharePopupWindow.this, 102);
                }
                dismiss();
            }
        });
        communityRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(SharePopupWindow.this, 104);
                }
                dismiss();
            }
        });

        // In night mode the panel and labels take the n_ colors and cancel uses night_red;
        // otherwise day colors apply. Each listed id must be a TextView in the layout for these
        // casts to hold.
        Resources resources = context.getResources();
        if (LocalUserSettingUtils.isNight()) {
            mMenuView.findViewById(R.id.layout_ll).setBackgroundColor(resources.getColor(R.color.n_bg_main));
            ((TextView) mMenuView.findViewById(R.id.title)).setTextColor(resources.getColor(R.color.n_text_main));
            ((TextView) mMenuView.findViewById(R.id.community)).setTextColor(resources.getColor(R.color.n_text_main));
            ((TextView) mMenuView.findViewById(R.id.sina)).setTextColor(resources.getColor(R.color.n_text_main));
            ((TextView) mMenuView.findViewById(R.id.weixin)).setTextColor(resources.getColor(R.color.n_text_main));
            ((TextView) mMenuView.findViewById(R.id.weixin_friend)).setTextColor(resources.getColor(R.color.n_text_main));
            ((TextView) mMenuView.findViewById(R.id.cancel_tv)).setTextColor(resources.getColor(R.color.night_red));
        }
        else {
            mMenuView.findViewById(R.id.layout_ll).setBackgroundColor(resources.getColor(R.color.bg_main));
            ((TextView) mMenuView.findViewById(R.id.title)).setTextColor(resources.getColor(R.color.black));
            ((TextView) mMenuView.findViewById(R.id.community)).setTextColor(resources.getColor(R.color.text_main));
            ((TextView) mMenuView.findViewById(R.id.sina)).setTextColor(resources.getColor(R.color.text_main));
            ((TextView) mMenuView.findViewById(R.id.weixin)).setTextColor(resources.getColor(R.color.text_main));
            ((TextView) mMenuView.findViewById(R.id.weixin_friend)).setTextColor(resources.getColor(R.color.text_main));
            ((TextView) mMenuView.findViewById(R.id.cancel_tv)).setTextColor(resources.getColor(R.color.red_main));
        }

        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // With clipping disabled, the full-screen popup may extend past the screen bounds.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.bg_menu_shadow)));
        // update() only re-applies these settings to a window that is already showing; on a new
        // popup it returns without effect.
        update();
    }

    /**
     * Top tip bar with text and one action button, which forwards the clicked view to listener and
     * then dismisses. No action code is used, and no other view in it closes the bar.
     */
    public SharePopupWindow(Activity context, String text, String buttonText, final View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.top_tip_popupwindow, null);
        TextView contentTv = (TextView) mMenuView.findViewById(R.id.tv_content);
        TextView buttonTv = (TextView) mMenuView.findViewById(R.id.tv_action);
        contentTv.setText(text);
        buttonTv.setText(buttonText);
        buttonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                SharePopupWindow.this.dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so touches outside the bar reach the activity
        // beneath and leave the bar open.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.bg_menu_shadow)));
    }
}
