/*
 * Builds and shares book-review content after a user posts a comment on a book. showCommentDialog
 * first requests comment points through showCommentScoreToast, then checks the network and login
 * state, then assembles a text line with the book name, star glyphs and the comment. It opens a
 * CommentDialog whose button codes route either to shareToWeibo or to shareTimelineImage.
 * shareTimelineImage inflates a layout off-screen, fills or hides each field, renders it to a
 * bitmap and hands that to WXShareHelper. All state is local to each call; the class holds no
 * fields.
 */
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

public class BookShareUtils {
    /**
     * The comment-score request fires before any check, so it runs even when offline or logged
     * out. The dialog opens only with a connection, a login, non-empty comment and bookName, and
     * rating of at least 0. A logged-out user is sent to the login screen instead.
     */
    public static void showCommentDialog(final Activity activity, float rating, String comment, final String bookName, long bookId) {
        showCommentScoreToast(activity, bookId);
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            // When offline, only a toast is shown. The login check and the dialog are never
            // reached, though the score request above has already been sent.
            ToastUtil.showToastInThread(R.string.network_connect_error);
        } else if (!JDReadApplicationLike.getInstance().isLogin()) {
            // A logged-out user only gets the login screen. Nothing in this method reopens the
            // dialog after login, so the caller must invoke it again.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(bookName) && !(rating < 0.0f)) {
            final String atJdRead = activity.getString(R.string.atJdRead);
            // The share text is built as '我' + atJdRead + ' ' + postBookComment + ' ' + 《bookName》
            // + ' ', then the stars and comment. For bookName "X", rating 4 and comment "good", it
            // ends "《X》 ★★★★☆ good".
            StringBuilder builder = new StringBuilder().append('我').append(atJdRead).append(' ').append(activity.getString(R.string.postBookComment)).append(' ');
            builder.append("《" + bookName + "》").append(' ');
            // The cast truncates: rating = 3.7 gives 3 filled and 2 empty stars, "★★★☆☆". Any rating
            // below 1 adds no stars. Above 5 the empty-star loop never runs, so more than five
            // filled stars appear.
            int floor = (int) rating;
            if (floor > 0) {
                for (int i = 0; i < floor; i++) {
                    builder.append('★');
                }
                for (int i = 0; i < 5 - floor; i++) {
                    builder.append('☆');
                }
                // This trailing space is added only when stars were written. With no stars, the
                // comment follows the book name's single space directly.
                builder.append(' ');
            }
            String text = builder.append(comment).toString();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            final String shareText = text;
            // The image title differs from the text share: it uses postBookCommentNew and a space
            // after '我'. The book name is bracketed again separately for its own view.
            final String title = "我 " + activity.getString(R.string.postBookCommentNew);
            final String bracketedBookName = "《" + bookName + "》";
            // The dialog reports a button code. 101 shares text to Weibo, 102 and 103 render the
            // review image with scene 0 or 1, and any other code is ignored.
            new CommentDialog(activity, new CommentDialog.OnButtonClickListener() {
                @Override // com.weltetia.app.reader.find.NewCommentsOrTweet.CommentDialog.OnButtonClickListener
                public void onButtonClick(int msg) {
                    switch (msg) {
                        case 101:
                            // With empty title and imageUrl, shareToWeibo's joined content is the
                            // built shareText followed directly by the fixed share URL, and no
                            // image is attached.
                            BookShareUtils.shareToWeibo(activity, shareText, "", "", URLText.url("http://share.example/edm.html"), "");
                            return;
                        case 102:
                            // The image gets the raw comment rather than the star-prefixed
                            // shareText. Content and digest are passed empty, so those two views
                            // are hidden. The rating is drawn by the RatingBar instead of glyphs.
                            BookShareUtils.shareTimelineImage(title, bracketedBookName, comment, "", "", rating, 0, activity);
                            return;
                        case 103:
                            BookShareUtils.shareTimelineImage(title, bracketedBookName, comment, "", "", rating, 1, activity);
                            return;
                        default:
                            return;
                    }
                }
            }).show();
        }
    }

    /**
     * The share content is content, title and url joined with no separator. imageUrl becomes the
     * image URL.
     */
    public static void shareToWeibo(final Activity activity, final String content, String title, String imageUrl, String url, String tag) {
        WBShareHelper.WBShareEntity wBShareEntity = new WBShareHelper.WBShareEntity();
        wBShareEntity.shareContent = content + title + url;
        wBShareEntity.imageUrl = imageUrl;
        WBShareHelper.getInstance().doShare(activity, wBShareEntity, new ShareResultListener() {
            @Override // com.weltetia.sdk.jdreader.common.base.utils.share.ShareResultListener
            public void onShareSuccess() {
                // Only a successful share triggers shareToGetScore. Fail and cancel just show
                // their toasts.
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
     * Renders a share card entirely off-screen and sends it as an image through WXShareHelper with
     * the given scene. Each text argument that is empty hides its view, so the card's height
     * depends on which fields are present. The same holds for a non-positive rating.
     */
    public static void shareTimelineImage(String title, String bookName, String content1, String content, String digest, float rating, int scene, Activity activity) {
        // Inflating with a null parent gives a detached view. It has no size until the explicit
        // measure and layout below, so the order of those calls matters.
        View view = LayoutInflater.from(activity).inflate(R.layout.timeline_share_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView bookNameView = (TextView) view.findViewById(R.id.bookName);
        TextView content1View = (TextView) view.findViewById(R.id.content1);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView digestView = (TextView) view.findViewById(R.id.digest);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
        if (TextUtils.isEmpty(title)) {
            // 8 is View.GONE. Unlike INVISIBLE, a GONE view takes no space, so missing fields
            // shrink the measured image instead of leaving gaps.
            titleView.setVisibility(8);
        } else {
            titleView.setText(title);
        }
        // The literal string "null" is treated like an empty book name and hides the view.
        if (TextUtils.isEmpty(bookName) || "null".equals(bookName)) {
            bookNameView.setVisibility(8);
        } else {
            bookNameView.setText(bookName);
        }
        if (TextUtils.isEmpty(content1)) {
            content1View.setVisibility(8);
        } else {
            content1View.setText(content1);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(8);
        } else {
            contentView.setText(content);
        }
        if (TextUtils.isEmpty(digest)) {
            digestView.setVisibility(8);
        } else {
            digestView.setText(digest);
        }
        // The float is widened to double for the NaN test. NaN, zero or a negative rating hides
        // the bar, while any positive value is passed to setRating as is.
        if (Double.isNaN(rating) || rating <= 0.0f) {
            ratingBar.setVisibility(8);
        } else {
            ratingBar.setRating(rating);
        }
        view.setDrawingCacheEnabled(true);
        // makeMeasureSpec(0, 0) is UNSPECIFIED mode, so the view takes its natural content size in
        // both directions. Without measure and layout, getWidth and getHeight would be 0, and
        // createBitmap rejects zero dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so any transparent area in
        // the layout is drawn as black.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        // Only views taller than 1600 px are halved in both directions, keeping the aspect ratio.
        // For example, 1080x2000 becomes 540x1000, while a 1080x1600 view is sent unscaled.
        if (view.getHeight() > 1600) {
            bitmap = ImageUtil.zoomBitmap(bitmap, view.getWidth() / 2, view.getHeight() / 2);
        }
        // CommonShareResultListener receives the application context, so the result handling does
        // not hold on to the activity.
        WXShareHelper.getInstance().shareImage(activity, bitmap, scene, new CommonShareResultListener(activity.getApplicationContext()));
    }

    /**
     * Asks for the comment score for bookId. Only success shows a toast and posts
     * UpdateUserInfoEvent. Failure only logs, and a multiple result does nothing.
     */
    public static void showCommentScoreToast(final Activity activity, long bookId) {
        // The application, not the activity, is passed to the points API. The toast in the success
        // callback also uses the application context.
        IntegrationAPI.commentGetScore(activity.getApplication(), bookId, new IntegrationAPI.GrandScoreListener() {
            @Override // com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI.GrandScoreListener
            public void onGrandFail() {
                JDLog.e("J", "评论获取积分失败");
            }

            @Override // com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI.GrandScoreListener
            public void onGrandSuccess(SignScore signScore) {
                String message = "书评发布成功，成功领取" + signScore.getGetScore() + "积分";
                SpannableString spannableString = new SpannableString(message);
                // 11 is the length of the text before the score; the score itself is highlighted
                spannableString.setSpan(new ForegroundColorSpan(-65536), 11, 11 + String.valueOf(signScore.getGetScore()).length(), 33);
                // The same range is made bold (StyleSpan 1 is Typeface.BOLD) as well as red
                // (-65536 is 0xFFFF0000). Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. For a score of 20,
                // both spans cover characters 11 to 13.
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
