/*
 * Static helpers that bind the parts of a timeline row: avatar, name, the quoted entity and the
 * bottom action bar, plus the time rule shared by the list and the detail page. Tapping the avatar
 * or the name opens the user's home page. Comment, recommend and forward taps all go through
 * openTweetDetail, which starts TimelineTweetActivity with REQUEST_TWEET_DETAIL, so the result
 * reaches the fragment or activity that opened it.
 */
package com.weltetia.app.reader.find.friend_circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.RenderBody;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.util.BookShareHelper;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.view.find.TextArea;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

/**
 * 动态列表一行的各部分：头像、昵称、引用的动态、底部的分享/评论/推荐/转发栏
 */
public class FriendCircleViewHelper {

    /** 动态详情页的请求码，结果回到列表所在的界面 */
    public static final int REQUEST_TWEET_DETAIL = 20;

    /** 显示的时间（毫秒）：动态自己的时间，没有时取写作时间 */
    public static long getUpdateTime(Entity entity, RenderBody renderBody) {
        // The entity's own timestamp is preferred; the render body's written time is used only
        // when that timestamp is 0 or less.
        long timestamp = entity.getTimestamp();
        if (timestamp <= 0 && renderBody != null) {
            timestamp = renderBody.getWrittenTime();
        }
        // 秒转毫秒
        if (timestamp > 0 && timestamp < 100000000000L) {
            // Values under 100000000000 are read as seconds, so 5000 becomes 5000000; larger
            // values count as milliseconds and pass through unchanged, and so does 0.
            timestamp = timestamp * 1000;
        }
        return timestamp;
    }

    public static void showAvatar(final Context context, ImageView avatar, final UserInfo userInfo) {
        // Rows pass views that may be absent from a layout, so a null view is skipped.
        if (avatar == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader.loadImage(avatar, userInfo.getAvatar(), CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
        } else {
            // Without this, a recycled row would keep the previous author's picture.
            avatar.setImageDrawable(null);
        }
        // The listener captures this row's userInfo, so rebinding a recycled view replaces the
        // target.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(context, userInfo);
            }
        });
    }

    public static void showUserName(final Context context, TextView userName, ImageView avatarLabel, final UserInfo userInfo) {
        if (userName != null) {
            userName.setText(userInfo == null ? "" : userInfo.getName());
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(context, userInfo);
                }
            });
        }
        if (avatarLabel != null) {
            // The label is hidden here whatever the user.
            avatarLabel.setVisibility(View.GONE);
        }
    }

    private static void openUserHome(Context context, UserInfo userInfo) {
        // Without a user id there is no page to open, so the tap does nothing.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
            return;
        }
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra(UserHomeActivity.EXTRA_USER_ID, userInfo.getId());
        intent.putExtra(UserHomeActivity.EXTRA_USER_NAME, userInfo.getName());
        intent.putExtra(UserHomeActivity.EXTRA_JD_USER_NAME, userInfo.getJd_user_name());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 被转发或被评论的动态；没有时隐藏整块 */
    public static void showQuotation(Context context, View container, TextView name, ImageView avatar, TextArea quotation,
                                     RenderBody renderBody, boolean detail) {
        if (container == null) {
            return;
        }
        // Hides the block when there is no quoted entity, which also clears a block a recycled row
        // left visible.
        if (renderBody == null || !renderBody.hasEntity()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        Entity quoted = renderBody.getEntity();
        UserInfo user = quoted.getUser();
        if (name != null) {
            name.setText(user == null ? "" : user.getName());
        }
        if (avatar != null && user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader.loadImage(avatar, user.getAvatar(), CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
        }
        if (quotation != null) {
            // The detail flag picks the last argument of parseEntity: 0 on a detail view, 3 in the
            // list.
            quotation.parseEntity(quoted, true, detail ? 0 : 3);
        }
    }

    /**
     * 底部栏：评论数、推荐数；评论、推荐、转发都进动态详情页处理，分享弹出分享框。
     * hideBottom 为 true 时整栏隐藏。
     */
    public static void showBottomBar(final Context context, boolean hideBottom, View bottomContainer, TextView commentNumber,
                                     TextView recommendNumber, LinearLayout share, LinearLayout comment, LinearLayout recommend,
                                     ImageView recommendImage, LinearLayout forward, final Entity entity, final Fragment fragment) {
        if (bottomContainer == null) {
            return;
        }
        if (hideBottom) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        bottomContainer.setVisibility(View.VISIBLE);
        // entity is read without a null check, so callers must pass a non-null entity.
        if (commentNumber != null) {
            // A zero count shows the action label instead of the number.
            commentNumber.setText(entity.getCommentNumber() > 0 ? String.valueOf(entity.getCommentNumber()) : "评论");
        }
        if (recommendNumber != null) {
            recommendNumber.setText(entity.getRecommendsCount() > 0 ? String.valueOf(entity.getRecommendsCount()) : "推荐");
        }
        if (recommendImage != null) {
            recommendImage.setSelected(entity.isViewerRecommended());
        }
        // Comment, recommend and forward share one listener, so none of them acts in the list
        // itself; the detail page does the work.
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTweetDetail(context, fragment, entity);
            }
        };
        if (comment != null) {
            comment.setOnClickListener(openDetail);
        }
        if (recommend != null) {
            recommend.setOnClickListener(openDetail);
        }
        if (forward != null) {
            forward.setOnClickListener(openDetail);
        }
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share dialog needs an Activity; with any other context the tap is
                    // ignored.
                    if (context instanceof Activity) {
                        new BookShareHelper().showShareDialog(entity, (Activity) context);
                    }
                }
            });
        }
    }

    /** 打开动态详情；从碎片里打开时结果回到碎片 */
    public static void openTweetDetail(Context context, Fragment fragment, Entity entity) {
        String guid = entity.getGuid();
        // When the entity has no guid of its own, the quoted entity's guid is used for the detail
        // request.
        if (TextUtils.isEmpty(guid) && entity.getRenderBody() != null && entity.getRenderBody().hasEntity()) {
            guid = entity.getRenderBody().getEntity().getGuid();
        }
        Intent intent = new Intent(context, TimelineTweetActivity.class);
        intent.putExtra("index", guid);
        intent.putExtra("entity", entity);
        // A fragment target makes the result arrive in that fragment's onActivityResult; a context
        // that is not an Activity cannot receive a result, so the page starts in a new task.
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_TWEET_DETAIL);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_TWEET_DETAIL);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
