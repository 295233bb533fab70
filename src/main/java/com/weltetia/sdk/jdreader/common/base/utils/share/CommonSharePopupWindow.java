/*
 * Builds share requests and hands them to WBShareHelper or WXShareHelper, each time with a new
 * result listener whose kind depends on getScore. That listener is CommonShareResultListener when
 * getScore is true (the default) and CommonShareWithoutScoreResultListener otherwise. For Weibo,
 * joinText merges the title, content and link into one text; WeChat receives them as separate
 * arguments.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 笔记、书评等的分享入口：分到微博走 WBShareHelper，分到微信走 WXShareHelper。
 */
public class CommonSharePopupWindow {

    private final Activity activity;
    /** 分享成功后领取积分 */
    private final boolean getScore;

    public CommonSharePopupWindow(Activity activity) {
        this(activity, true);
    }

    public CommonSharePopupWindow(Activity activity, boolean getScore) {
        this.activity = activity;
        this.getScore = getScore;
    }

    private ShareResultListener listener() {
        return getScore ? new CommonShareResultListener(activity.getApplicationContext())
                : new CommonShareWithoutScoreResultListener(activity.getApplicationContext());
    }

    /**
     * @param content  分享文字
     * @param title    标题（接在文字前）
     * @param imageUrl 配图地址，可为空
     * @param url      链接（接在文字后）
     */
    public void shareToWeibo(Activity activity, String content, String title, String imageUrl, String url,
                             String tag) {
        WBShareHelper.WBShareEntity entity = new WBShareHelper.WBShareEntity();
        entity.shareContent = joinText(title, content, url);
        entity.imageUrl = imageUrl;
        // The helper uses the activity passed to this method; the stored activity only supplies
        // the application context for the listener.
        WBShareHelper.getInstance().doShare(activity, entity, listener());
    }

    public void shareToWeiboByBitmap(Activity activity, String content, String title, Bitmap bitmap, String url,
                                     String tag) {
        WBShareHelper.WBShareEntity entity = new WBShareHelper.WBShareEntity();
        entity.shareContent = joinText(title, content, url);
        entity.shareBitmap = bitmap;
        WBShareHelper.getInstance().doShare(activity, entity, listener());
    }

    /**
     * Note that title comes before content here, the reverse of the Weibo methods.
     */
    public void shareToWeixin(Activity activity, String title, String content, String imageUrl, String url,
                              int scene) {
        WXShareHelper.getInstance().doShare(activity, title, content, imageUrl, url, scene, listener());
    }

    /**
     * A blank title or url is skipped along with its separating space. The url is trimmed but the
     * title is not: title "T", content "C" and url " u " give "T C u".
     */
    private static String joinText(String title, String content, String url) {
        StringBuilder builder = new StringBuilder();
        if (title != null && title.trim().length() > 0) {
            builder.append(title).append(' ');
        }
        if (content != null) {
            builder.append(content);
        }
        if (url != null && url.trim().length() > 0) {
            builder.append(' ').append(url.trim());
        }
        return builder.toString();
    }
}
