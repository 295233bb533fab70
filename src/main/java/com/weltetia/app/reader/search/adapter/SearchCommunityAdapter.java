/*
 * Shows community search results as one list: an optional header row of matched users, followed by
 * one row per post entity. Whenever usersList is non-empty, position 0 becomes the header and
 * every entity index shifts by one; getCount, getItemViewType and getItem all apply this offset.
 * Post rows are bound through FriendCircleViewHelper after their text is formatted in place, and
 * the original text is restored afterwards. The header rebuilds its avatar strip on each bind. It
 * links to user pages and, when the strip holds exactly ten users, to a complete user list queried
 * with keyword.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.RenderBody;
import com.weltetia.app.reader.find.friend_circle.FriendCircleViewHelper;
import com.weltetia.app.reader.find.square.entity.UserBaseInfoEntity;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.search.SearchUserListActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.view.find.TextArea;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;

import java.util.List;

/**
 * 搜索圈子结果的适配器
 * <p>
 * 1.搜索人放在最头部作为头部显示
 * 2.搜索到的圈子内容
 */
public class SearchCommunityAdapter extends BaseAdapter {
    /**
     * 防快速点击，重复弹出多个页面
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();
    private Context context;
    private final int TYPE_HEADER = 0;
    private final int TYPE_CONTENT = 1;
    /**
     * Package-visible and changed only through setUsersList; it decides whether the header row
     * exists, so the list should be refreshed after changing it.
     */
    List<UserBaseInfoEntity> usersList;
    private List<Entity> entityList;
    /**
     * Passed unchanged to showBottomBar for list rows; the public single-view initView always
     * passes true instead.
     */
    private final boolean hideBottom;
    /**
     * Handed to the bottom-bar helper along with each entity.
     */
    private Fragment fragment;
    /**
     * Sent as the query to SearchUserListActivity from the header's all-users entry.
     */
    private String keyword;
    private LayoutInflater inflater;
    public SearchCommunityAdapter(Context context, List<Entity> entityList, boolean hideBottom, Fragment fragment) {
        this.context = context;
        this.entityList = entityList;
        this.hideBottom = hideBottom;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The header type requires both position 0 and a non-empty user list; with no users, every
        // position, including 0, is a post row.
        if (position == 0 && usersList != null && usersList.size() > 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // For example, 3 users and 5 entities give 6 rows; no users and 5 entities give 5; users
        // with a null entity list give only the header row; neither gives 0.
        int totalListCount;
        if (usersList != null && usersList.size() > 0) {
            if (entityList == null) {
                totalListCount = 1;
            } else {
                totalListCount = entityList.size() + 1;
            }
        } else {
            if (entityList == null) {
                totalListCount = 0;
            } else {
                totalListCount = entityList.size();
            }
        }
        return totalListCount;
    }

    @Override
    public Object getItem(int position) {
        Object o;
        // With a header, position 1 maps to entity 0, and position 0 is not a valid argument here.
        if (usersList != null && usersList.size() > 0) {
            o = entityList.get(position - 1);
        } else {
            o = entityList.get(position);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CONTENT) {
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.item_tweet, null);
                contentView.setTag(initViewHolder(contentView));
            }
            // An empty entity list hides the row instead of binding it.
            if (entityList.size() == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                Entity entity = (Entity) getItem(position);
                // Entities whose render body is marked deleted keep their row slot but are hidden.
                if (entity.getRenderBody().isDeleted()) {
                    contentView.setVisibility(View.GONE);
                } else {
                    // Visibility is set back explicitly because a recycled row may have been
                    // hidden for a deleted entity.
                    contentView.setVisibility(View.VISIBLE);
                    initView(context, (ViewHolder) contentView.getTag(), entity, hideBottom);
                }
            }
        } else {
            if (contentView == null) {
                // Bound through ButterKnife in the HeaderViewHolder constructor, so the lookup
                // happens once per inflated header view.
                contentView = LayoutInflater.from(context).inflate(R.layout.community_search_user_headview, null);
                contentView.setTag(new HeaderViewHolder(contentView));
            }
            if (usersList != null && usersList.size() != 0) {
                initHeaderView(context, (HeaderViewHolder) contentView.getTag(), usersList);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    /**
     * Binds one given view outside the list flow: it always builds a fresh holder, replacing any
     * existing tag, and always hides the bottom bar by passing true.
     */
    public void initView(Context context, final View convertView, Entity entity) {
        convertView.setTag(initViewHolder(convertView));
        initView(context, (ViewHolder) convertView.getTag(), entity, true);
    }

    private ViewHolder initViewHolder(View convertView) {
        // Looks up every post-row view once; later binds only read these fields.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.thumb_nail);
        viewHolder.avatarLabel = (ImageView) convertView.findViewById(R.id.avatar_label);
        viewHolder.userName = (TextView) convertView.findViewById(R.id.timeline_user_name);
        viewHolder.updateTime = (TextView) convertView.findViewById(R.id.timeline_update_time);
        viewHolder.main = (TextArea) convertView.findViewById(R.id.mainTextArea);

        viewHolder.quotationContainer = convertView.findViewById(R.id.quotationContainer);
        viewHolder.quotationName = (TextView) convertView.findViewById(R.id.timeline_quotation_user_name);
        viewHolder.quotation = (TextArea) convertView.findViewById(R.id.quotationTextArea);

        viewHolder.bottomContainer = convertView.findViewById(R.id.bottomContainer);
        viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.timeline_comment);
        viewHolder.recommendNumber = (TextView) convertView.findViewById(R.id.timeline_recommend);
        viewHolder.shareLinearLayout = (LinearLayout) convertView.findViewById(R.id.shareLinearLayout);
        viewHolder.commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.commentLinearLayout);
        viewHolder.recommendLinearLayout = (LinearLayout) convertView.findViewById(R.id.recommendLinearLayout);
        viewHolder.forwardLinearLayout = (LinearLayout) convertView.findViewById(R.id.forwardLinearLayout);
        viewHolder.recommendImagevie = (ImageView) convertView.findViewById(R.id.recommend_imagevie);
        viewHolder.forwradDividerLine = convertView.findViewById(R.id.forward_divider_line);

        viewHolder.quotationAvatar = (ImageView) convertView.findViewById(R.id.quote_user_image);
        return viewHolder;
    }

    public List<UserBaseInfoEntity> getUsersList() {
        return usersList;
    }

    public void setUsersList(List<UserBaseInfoEntity> usersList) {
        this.usersList = usersList;
    }

    /**
     * 填充视图内容
     */
    private void initView(Context context, ViewHolder viewHolder, Entity entity, boolean hideBottom) {

        UserInfo userInfo = entity.getUser();
        RenderBody renderBody = entity.getRenderBody();
        long updateTimeMillis = FriendCircleViewHelper.getUpdateTime(entity, renderBody);
        // Content and quote, including those of a nested entity when present, are replaced with
        // formatted text, bound into the row, and then put back from these locals. The shared
        // entity therefore ends unchanged, and binding it again formats the original text rather
        // than already formatted text.
        String content, quote, entityContent = "", entityQuote = "";
        //文本格式化
        content = renderBody.getContent();
        quote = renderBody.getQuote();
        renderBody.setContent(UiStaticMethod.formatListItem(content));
        renderBody.setQuote(UiStaticMethod.formatListItem(quote));
        if (renderBody.hasEntity()) {
            // The nested render body can be null even when hasEntity is true, so formatting and
            // restoring both check for it; otherwise entityContent and entityQuote stay empty and
            // are never written back.
            if (renderBody.getEntity().getRenderBody() != null) {
                entityContent = renderBody.getEntity().getRenderBody().getContent();
                entityQuote = renderBody.getEntity().getRenderBody().getQuote();
                renderBody.getEntity().getRenderBody().setContent(UiStaticMethod.formatListItem(entityContent));
                renderBody.getEntity().getRenderBody().setQuote(UiStaticMethod.formatListItem(entityQuote));
            }
        }

        FriendCircleViewHelper.showAvatar(context, viewHolder.avatar, userInfo);
        FriendCircleViewHelper.showUserName(context, viewHolder.userName, viewHolder.avatarLabel, userInfo);
        viewHolder.updateTime.setText(TimeFormat.formatTime1(context.getResources(), updateTimeMillis));// 更新时间

        // 推文内容
        viewHolder.main.parseEntity(entity, false, 0);
        // parseEntity and showQuotation read the render body while the formatted text is in place,
        // so they must stay before the restore steps below.
        FriendCircleViewHelper.showQuotation(context, viewHolder.quotationContainer, viewHolder.quotationName, viewHolder.quotationAvatar, viewHolder.quotation, renderBody, false);

        FriendCircleViewHelper.showBottomBar(context, hideBottom, viewHolder.bottomContainer, viewHolder.commentNumber, viewHolder.recommendNumber,
                viewHolder.shareLinearLayout, viewHolder.commentLinearLayout, viewHolder.recommendLinearLayout,
                viewHolder.recommendImagevie, viewHolder.forwardLinearLayout, entity, fragment);
        //根据版本，显示或隐藏转发区域
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            viewHolder.forwardLinearLayout.setVisibility(View.GONE);
            viewHolder.forwradDividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.forwardLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.forwradDividerLine.setVisibility(View.VISIBLE);
        }
        //还原文本
        renderBody.setContent(content);
        renderBody.setQuote(quote);
        if (renderBody.hasEntity()) {
            if (renderBody.getEntity().getRenderBody() != null) {
                renderBody.getEntity().getRenderBody().setContent(entityContent);
                renderBody.getEntity().getRenderBody().setQuote(entityQuote);
            }
        }
    }


    /**
     * 填充用户头部信息
     */
    private void initHeaderView(Context context, HeaderViewHolder viewHolder, List<UserBaseInfoEntity> usersList) {
        // Clearing first keeps a recycled header from stacking a second set of user views.
        viewHolder.mUserContainer.removeAllViews();
        // The timeline area shows only when post rows follow the header.
        if (entityList != null && entityList.size() > 0) {
            viewHolder.timelineLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timelineLinearLayout.setVisibility(View.GONE);
        }
        // The loop runs one extra time, and that last pass adds an all-users entry only when
        // exactly ten users are listed; for example, 3 users add 3 avatars, while 10 users add 10
        // avatars plus the entry.
        for (int i = 0; i < usersList.size() + 1; i++) {
            View itemView = null;
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_user, null);
            RoundNetworkImageView thumbView = (RoundNetworkImageView) itemView.findViewById(R.id.thumb_nail);
            TextView nameView = (TextView) itemView.findViewById(R.id.username);
            if (i < usersList.size()) {
                final UserBaseInfoEntity finalUser = usersList.get(i);
                // When isNullString reports the URL as missing, no load starts and the layout's
                // own image stays.
                if (!UiStaticMethod.isNullString(finalUser.yunBigImageUrl)) {
                    ImageLoader.loadImage(thumbView, finalUser.yunBigImageUrl, ImageConfigUtils.getDefaultAvatarDisplayConfig(context), null);
                }
                nameView.setText(finalUser.nickName);
                thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All avatar clicks go through one interval checker per adapter, so a
                        // quick second tap on any avatar is ignored instead of opening another
                        // user page.
                        if (mICheckClickWithTime.checkPassedClickInterval()) {
                            Intent userIntent = new Intent();
                            userIntent.setClass(context, UserHomeActivity.class);
                            userIntent.putExtra("jd_user_name", finalUser.pin);
                            userIntent.putExtra("user_id", finalUser.userId);
                            context.startActivity(userIntent);
                        }
                    }
                });
                viewHolder.mUserContainer.addView(itemView);
            } else {
                if (usersList.size() == 10) {
                    thumbView.setImageResource(R.mipmap.recommend_all_bt);
                    nameView.setText("全部");
                    thumbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the avatars, this entry skips the click-interval check; it
                            // opens the full user list for the current keyword.
                            Intent userIntent = new Intent(context, SearchUserListActivity.class);
                            userIntent.putExtra("query", keyword);
                            context.startActivity(userIntent);
                        }
                    });
                    viewHolder.mUserContainer.addView(itemView);
                }

            }

        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        // Read when the all-users entry is clicked, not when the header is built.
        this.keyword = keyword;
    }

    /**
     * Both fields are filled by ButterKnife.bind through the matching view binding, which looks
     * them up by the ids given in the annotations.
     */
    class HeaderViewHolder {
        @BindView(R.id.userContainer)
        LinearLayout mUserContainer;
        @BindView(R.id.timelineLinearLayout)
        LinearLayout timelineLinearLayout;

        HeaderViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Filled once per post row by initViewHolder and read by the private initView on every bind.
     */
    private static class ViewHolder {
        private ImageView avatar;
        private ImageView avatarLabel;
        private TextView userName;
        private TextView updateTime;
        private TextArea main;
        private View quotationContainer;
        private TextView quotationName;
        private TextArea quotation;
        private View bottomContainer;
        private TextView commentNumber;
        private TextView recommendNumber;
        private LinearLayout shareLinearLayout;
        private LinearLayout commentLinearLayout;
        private LinearLayout recommendLinearLayout;
        private LinearLayout forwardLinearLayout;
        private ImageView recommendImagevie;
        private View forwradDividerLine;
        private ImageView quotationAvatar;
    }
}
