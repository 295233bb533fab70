package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.find.NewCommentsOrTweet.CommentDialog;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.utils.CustomToast;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.ShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.entity.SignScore;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a book comment into share text or a share image and sends it to Weibo or WeChat.
 */
public class BookShareUtils {
    /**
     * The comment-score request fires before any check, so it runs even when offline or logged
     * out. The dialog opens only with a connection, a login, non-empty str and str2, and f of at
     * least 0. A logged-out user is sent to the login screen instead.
     */
    public static void showCommentDialog(final Activity activity, float f, String str, final String str2, long j) {
        showCommentScoreToast(activity, j);
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToastInThread(R.string.network_connect_error);
        } else if (!JDReadApplicationLike.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !(f < 0.0f)) {
            final String string = activity.getString(R.string.atJdRead);
            StringBuilder append = new StringBuilder().append('我').append(string).append(' ').append(activity.getString(R.string.postBookComment)).append(' ');
            append.append("《" + str2 + "》").append(' ');
            // The cast truncates: f = 3.7 gives 3 filled and 2 empty stars, "★★★☆☆". Any f below 1
            // adds no stars. Above 5 the empty-star loop never runs, so more than five filled
            // stars appear.
            int floor = (int) f;
            if (floor > 0) {
                for (int i = 0; i < floor; i++) {
                    append.append('★');
                }
                for (int i2 = 0; i2 < 5 - floor; i2++) {
                    append.append('☆');
                }
                append.append(' ');
            }
            String append2 = append.append(str).toString();
            if (TextUtils.isEmpty(append2)) {
                append2 = "";
            }
            // Weibo gets this single composed line. The timeline image gets the title, book name
            // and comment separately, so each can go in its own view.
            final String shareText = append2;
            final String str3 = "我 " + activity.getString(R.string.postBookCommentNew);
            final String str4 = "《" + str2 + "》";
            new CommentDialog(activity, new CommentDialog.OnButtonClickListener() {
                @Override // com.weltetia.app.reader.find.NewCommentsOrTweet.CommentDialog.OnButtonClickListener
                public void onButtonClick(int i3) {
                    // 101 sends the text to Weibo. 102 and 103 share the same image and differ
                    // only in the scene value, 0 or 1, passed to WXShareHelper.
                    switch (i3) {
                        case 101:
                            BookShareUtils.shareToWeibo(activity, shareText, "", "", URLText.url("http://share.example/edm.html"), "");
                            return;
                        case 102:
                            BookShareUtils.shareTimelineImage(str3, str4, str, "", "", f, 0, activity);
                            return;
                        case 103:
                            BookShareUtils.shareTimelineImage(str3, str4, str, "", "", f, 1, activity);
                            return;
                        default:
                            return;
                    }
                }
            }).show();
        }
    }

    /**
     * The share content is str, str2 and str4 joined with no separator. str3 becomes the image
     * URL.
     */
    public static void shareToWeibo(final Activity activity, final String str, String str2, String str3, String str4, String str5) {
        WBShareHelper.WBShareEntity wBShareEntity = new WBShareHelper.WBShareEntity();
        wBShareEntity.shareContent = str + str2 + str4;
        wBShareEntity.imageUrl = str3;
        WBShareHelper.getInstance().doShare(activity, wBShareEntity, new ShareResultListener() {
            @Override // com.weltetia.sdk.jdreader.common.base.utils.share.ShareResultListener
            public void onShareSuccess() {
                ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.common_share_success));
                IntegrationAPI.shareToGetScore(activity.getApplicationContext());
            }

            @Override // com.weltetia.sdk.jdreader.common.base.utils.share.ShareResultListener
            public void onShareFail() {
                ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.common_share_fail));
            }

            @Override // com.weltetia.sdk.jdreader.common.base.utils.share.ShareResultListener
            public void onShareCancel() {
                ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.cancel_share_success));
            }
        });
    }

    /**
     * Renders a layout that is never attached into a bitmap and shares it as a WeChat image. An
     * empty text hides its view with GONE, so it takes no space in the picture.
     */
    public static void shareTimelineImage(String str, String str2, String str3, String str4, String str5, float f, int i, Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.timeline_share_layout, null);
        TextView textView = (TextView) inflate.findViewById(R.id.title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.bookName);
        TextView textView3 = (TextView) inflate.findViewById(R.id.content1);
        TextView textView4 = (TextView) inflate.findViewById(R.id.content);
        TextView textView5 = (TextView) inflate.findViewById(R.id.digest);
        RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.rating);
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(8);
        } else {
            textView.setText(str);
        }
        // The literal text "null" is hidden as well as an empty name.
        if (TextUtils.isEmpty(str2) || "null".equals(str2)) {
            textView2.setVisibility(8);
        } else {
            textView2.setText(str2);
        }
        if (TextUtils.isEmpty(str3)) {
            textView3.setVisibility(8);
        } else {
            textView3.setText(str3);
        }
        if (TextUtils.isEmpty(str4)) {
            textView4.setVisibility(8);
        } else {
            textView4.setText(str4);
        }
        if (TextUtils.isEmpty(str5)) {
            textView5.setVisibility(8);
        } else {
            textView5.setText(str5);
        }
        // NaN fails every comparison, so it needs its own test to hide the bar along with ratings
        // of 0 or less.
        if (Double.isNaN(f) || f <= 0.0f) {
            ratingBar.setVisibility(8);
        } else {
            ratingBar.setRating(f);
        }
        inflate.setDrawingCacheEnabled(true);
        // A detached view must be measured (UNSPECIFIED, size 0) and laid out by hand. Without
        // this, getWidth and getHeight stay 0 and the bitmap cannot be created.
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
        inflate.buildDrawingCache();
        // RGB_565 stores no alpha channel and uses half the memory of ARGB_8888.
        Bitmap createBitmap = Bitmap.createBitmap(inflate.getWidth(), inflate.getHeight(), Bitmap.Config.RGB_565);
        inflate.draw(new Canvas(createBitmap));
        // An image taller than 1600 px is halved on both sides, e.g. 1080×2000 becomes 540×1000.
        if (inflate.getHeight() > 1600) {
            createBitmap = ImageUtil.zoomBitmap(createBitmap, inflate.getWidth() / 2, inflate.getHeight() / 2);
        }
        WXShareHelper.getInstance().shareImage(activity, createBitmap, i, new CommonShareResultListener(activity.getApplicationContext()));
    }

    /**
     * Asks for the comment score for id j. Only success shows a toast and posts
     * UpdateUserInfoEvent. Failure only logs, and a multiple result does nothing.
     */
    public static void showCommentScoreToast(final Activity activity, long j) {
        IntegrationAPI.commentGetScore(activity.getApplication(), j, new IntegrationAPI.GrandScoreListener() {
            @Override // com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI.GrandScoreListener
            public void onGrandFail() {
                JDLog.e("J", "评论获取积分失败");
            }

            @Override // com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI.GrandScoreListener
            public void onGrandSuccess(SignScore signScore) {
                String str = "书评发布成功，成功领取" + signScore.getGetScore() + "积分";
                // With a score of 20 the spans cover characters 11 to 13, the digits "20". -65536
                // is opaque red, StyleSpan(1) is bold and 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                SpannableString spannableString = new SpannableString(str);
                // 11 is the length of the text before the score; the score itself is highlighted
                spannableString.setSpan(new ForegroundColorSpan(-65536), 11, 11 + String.valueOf(signScore.getGetScore()).length(), 33);
                spannableString.setSpan(new StyleSpan(1), 11, 11 + String.valueOf(signScore.getGetScore()).length(), 33);
                CustomToast.showToast(activity.getApplicationContext(), spannableString);
                EventBus.getDefault().post(new UpdateUserInfoEvent());
            }

            @Override // com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI.GrandScoreListener
            public void onGrandMultiple() {
            }
        });
    }
}
