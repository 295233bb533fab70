/*
 * Wraps a share menu in a PopupWindow and relays taps on its entries to a listener supplied by the
 * caller. The constructor taking an Activity and a height inflates the layout and builds the
 * window through initView. The other constructor builds no window, and show and dismiss then do
 * nothing because both check for one. The caller sets the listener and, before show, the status
 * bar height used as the vertical offset; show and dismiss keep the isShowing flag in step. More
 * stands apart from the popup and opens the system share chooser with plain text.
 */
package com.weltetia.app.reader.personcenter.readdata;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.NoDoubleClickListnener;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class SharePopupWindowReadingData {
    private Activity mActivity = null;
    private PopupWindow mPopupWindow = null;

    /** 触发分享小窗口的父布局 */
    private View popupView;

    private RelativeLayout popuplayout;

    private int height;
    /**
     * Updated only by show, dismiss and setShowing, not by the window itself.
     */
    private boolean isShowing = false;

    public onPopupWindowItemClickListener listener;
    /** 微信好友 */
    private RelativeLayout popup_weixin;
    /** 微信朋友圈 */
    private RelativeLayout popup_weixin_friend;
    /** 新浪分享 */
    private RelativeLayout popup_sina;
    /** 京东社区 */
    private RelativeLayout popup_community;
    /** 更多分享 */
    private RelativeLayout popup_more;

    /** 取消分享 */
    private LinearLayout cancelLayout;

    /** 缩略图大小限制 */
    private static final int THUMB_SIZE = 150;
    /** 微信app_Id */
    public static final String WXAPP_ID = "WXAPP_ID_PLACEHOLDER";

    /** 分享的内容 */
    private String urlString;
    private String discriptString;
    private String titleString;
    private Bitmap bitmap;
    /** 图片地址 */
    private String urlpathString;

    /**
     * Vertical offset used by show. It stays 0 until setStatusBarHeight is called, which places
     * the popup at the very top.
     */
    private int statusBarHeight;

    private IWeiboShareAPI mWeiboShareAPI = null;

    public SharePopupWindowReadingData(Activity activity, int height) {
        this.mActivity = activity;
        initView(height);
    }

    public SharePopupWindowReadingData(Activity activity, boolean isShowProgressDialog) {
        this.mActivity = activity;
    }

    public onPopupWindowItemClickListener getListener() {
        return listener;
    }

    public void setListener(onPopupWindowItemClickListener listener) {
        this.listener = listener;
    }

    public void setWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }

    /**
     * Must run before show, and the height constructor calls it. A height of 0 makes the window
     * fill the parent's height; any other value is used as given. The final true makes the window
     * focusable.
     */
    public void initView(int height) {
        popupView = mActivity.getLayoutInflater().inflate(R.layout.share_popup, null);
        // 初始化触发区域
        popuplayout = (RelativeLayout) popupView.findViewById(R.id.popuplayout);

        // 初始化点击区域,设置popupwindow大小
        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, height == 0 ? LayoutParams.MATCH_PARENT : height, true);

        mPopupWindow.setTouchable(true);
        // On older platform versions a PopupWindow reacts to outside touches only when it has a
        // background drawable, so the shadow color is set here.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.bg_menu_shadow)));

        popup_weixin = (RelativeLayout) popupView.findViewById(R.id.popup_weixin);
        popup_sina = (RelativeLayout) popupView.findViewById(R.id.popup_sina);
        popup_weixin_friend = (RelativeLayout) popupView.findViewById(R.id.popup_weixin_friend);
        popup_more = (RelativeLayout) popupView.findViewById(R.id.popup_more);
        cancelLayout = (LinearLayout) popupView.findViewById(R.id.cancel);

        // Each of the four share entries uses the double-click guard and forwards to its listener
        // method only when a listener is set, so taps before setListener do nothing.
        popup_weixin.setOnClickListener(new NoDoubleClickListnener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null)
                    listener.onPopupWindowWeixinClick();
            }
        });
        popup_sina.setOnClickListener(new NoDoubleClickListnener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null)
                    listener.onPopupWindowSinaClick();
            }
        });
        popup_weixin_friend.setOnClickListener(new NoDoubleClickListnener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null)
                    listener.onPopupWindowWeixinFriend();
            }
        });
        popup_more.setOnClickListener(new NoDoubleClickListnener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null)
                    listener.onPopupWindowMore();
            }
        });
        // Cancel does not close the window itself; it only informs the listener, which must be set
        // before the popup is shown.
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPopupWindowCancel();
            }
        });
        // Taps on the outer trigger area close the popup through dismiss, which also clears
        // isShowing.
        popuplayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭弹窗
                dismiss();
            }
        });
    }

    /**
     * Uses the activity passed in, not the field. The text extra joins title, url and content with
     * no separator, so "T", "U" and "C" give "TUC". A missing share target shows a toast instead
     * of throwing.
     */
    public void More(Activity mActivity, String titleString, String urlString, Bitmap bitmap, String content) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, titleString + urlString + content);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intentCheck = Intent.createChooser(intent, "分享到");
        if (intentCheck != null) {
            try {
                mActivity.startActivity(intentCheck);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(mActivity, "Can't find share component to share");
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            setShowing(false);
        }
    }

    /**
     * 打开弹窗
     *
     * @param rootLyt
     *            弹窗出现的地方
     */
    public void show(View rootLyt) {
        // Does nothing without a window or an anchor. The popup is placed at the top of the
        // anchor's window and shifted down by the stored status bar height.
        if (mPopupWindow != null && rootLyt != null) {
            // 设置弹窗的显示位置
            mPopupWindow.showAtLocation(rootLyt, Gravity.TOP, 0, getStatusBarHeight());
            setShowing(true);
        }
    }

    /**
     * 监听
     *
     */
    public interface onPopupWindowItemClickListener {
        void onPopupWindowWeixinClick();

        void onPopupWindowSinaClick();

        void onPopupWindowWeixinFriend();

        void onPopupWindowMore();

        void onPopupWindowCancel();

    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

}
