/*
 * Adapts a TimeLineModel to a ListView, binding each row from the entity at its position through
 * the FriendCircleViewHelper methods. Rows reuse their views through a ViewHolder kept in the
 * view's tag. While a row is bound, the render body's content and quote are swapped for list
 * formatting and put back afterwards. The forward action is hidden in the enterprise version.
 */
package com.weltetia.app.reader.find.friend_circle;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.RenderBody;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.app.reader.view.find.TextArea;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;

/**
 * 动态列表：每行是一条动态（作者、时间、正文、引用的动态、底部栏），数据取自 TimeLineModel。
 * 团队版不显示转发。
 */
public class TimelineAdapter extends BaseAdapter {

    private final Activity activity;
    private final TimeLineModel model;
    /**
     * True hides the whole bottom bar on every row.
     */
    private final boolean hideBottom;
    /**
     * Passed through to showBottomBar so that detail results return to this fragment.
     */
    private final Fragment fragment;

    public TimelineAdapter(Activity activity, TimeLineModel model, boolean hideBottom, Fragment fragment) {
        this.activity = activity;
        this.model = model;
        this.hideBottom = hideBottom;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null model counts as empty.
        return model == null ? 0 : model.getLength();
    }

    @Override
    public Object getItem(int position) {
        return model.getEntityAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across inserts or deletes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once, when a row is inflated, and kept in the tag; a recycled view
        // reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tweet, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.thumb_nail);
            holder.avatarLabel = (ImageView) convertView.findViewById(R.id.avatar_label);
            holder.userName = (TextView) convertView.findViewById(R.id.timeline_user_name);
            holder.updateTime = (TextView) convertView.findViewById(R.id.timeline_update_time);
            holder.main = (TextArea) convertView.findViewById(R.id.mainTextArea);
            holder.quotationContainer = convertView.findViewById(R.id.quotationContainer);
            holder.quotationName = (TextView) convertView.findViewById(R.id.timeline_quotation_user_name);
            holder.quotation = (TextArea) convertView.findViewById(R.id.quotationTextArea);
            holder.quotationAvatar = (ImageView) convertView.findViewById(R.id.quote_user_image);
            holder.bottomContainer = convertView.findViewById(R.id.bottomContainer);
            holder.commentNumber = (TextView) convertView.findViewById(R.id.timeline_comment);
            holder.recommendNumber = (TextView) convertView.findViewById(R.id.timeline_recommend);
            holder.share = (LinearLayout) convertView.findViewById(R.id.shareLinearLayout);
            holder.comment = (LinearLayout) convertView.findViewById(R.id.commentLinearLayout);
            holder.recommend = (LinearLayout) convertView.findViewById(R.id.recommendLinearLayout);
            holder.forward = (LinearLayout) convertView.findViewById(R.id.forwardLinearLayout);
            holder.recommendImage = (ImageView) convertView.findViewById(R.id.recommend_imagevie);
            holder.forwardDivider = convertView.findViewById(R.id.forward_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Entity entity = model.getEntityAt(position);
        // A missing entity leaves the recycled view as it was.
        if (entity == null) {
            return convertView;
        }
        RenderBody renderBody = entity.getRenderBody();
        FriendCircleViewHelper.showAvatar(activity, holder.avatar, entity.getUser());
        FriendCircleViewHelper.showUserName(activity, holder.userName, holder.avatarLabel, entity.getUser());
        holder.updateTime.setText(TimeFormat.formatTime1(activity.getResources(), FriendCircleViewHelper.getUpdateTime(entity, renderBody)));

        // 正文按列表的格式显示，显示完还原
        String content = null;
        String quote = null;
        if (renderBody != null) {
            content = renderBody.getContent();
            quote = renderBody.getQuote();
            // The formatting is written into the model's own entity, so both parseEntity and
            // showQuotation must run between here and the restore below; any binding moved after
            // the restore would see the raw text.
            renderBody.setContent(UiStaticMethod.formatListItem(content));
            renderBody.setQuote(UiStaticMethod.formatListItem(quote));
        }
        holder.main.parseEntity(entity, false, 0);
        FriendCircleViewHelper.showQuotation(activity, holder.quotationContainer, holder.quotationName, holder.quotationAvatar,
                holder.quotation, renderBody, false);
        if (renderBody != null) {
            // Putting the raw text back means the next bind of this row, for example on scroll,
            // formats from the original and not from already formatted text.
            renderBody.setContent(content);
            renderBody.setQuote(quote);
        }
        FriendCircleViewHelper.showBottomBar(activity, hideBottom, holder.bottomContainer, holder.commentNumber, holder.recommendNumber,
                holder.share, holder.comment, holder.recommend, holder.recommendImage, holder.forward, entity, fragment);
        // Checked after showBottomBar, so the enterprise version hides the forward item and its
        // divider even though showBottomBar gave the item a listener.
        boolean team = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE;
        if (holder.forward != null) {
            holder.forward.setVisibility(team ? View.GONE : View.VISIBLE);
        }
        if (holder.forwardDivider != null) {
            holder.forwardDivider.setVisibility(team ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The helpers skip null fields, but updateTime and main are used directly, so the row layout
     * must contain them.
     */
    private static class ViewHolder {
        ImageView avatar;
        ImageView avatarLabel;
        TextView userName;
        TextView updateTime;
        TextArea main;
        View quotationContainer;
        TextView quotationName;
        TextArea quotation;
        ImageView quotationAvatar;
        View bottomContainer;
        TextView commentNumber;
        TextView recommendNumber;
        LinearLayout share;
        LinearLayout comment;
        LinearLayout recommend;
        LinearLayout forward;
        ImageView recommendImage;
        View forwardDivider;
    }
}
