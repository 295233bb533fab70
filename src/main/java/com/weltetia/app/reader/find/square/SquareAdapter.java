/*
 * ListView adapter for square book reviews. It reuses the row view when it can and looks up its
 * child views on each call, then fills user, time, rating, text and counts from one SquareEntity.
 * A book block is shown only when the review carries book info. Tapping it opens the book detail
 * screen, using the ebook id when it is positive and the review's own book id otherwise.
 */
package com.weltetia.app.reader.find.square;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.find.square.entity.SquareEntity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场列表：每行一条书评，作者、时间、评分、内容、书的封面和书名、评论数和推荐数；点书打开书的详情
 */
public class SquareAdapter extends BaseAdapter {

    private final Activity activity;
    private final Fragment rootFragment;
    /**
     * Never null: both the initial value and setEntities fall back to an empty list.
     */
    private List<SquareEntity> entities = new ArrayList<>();

    public SquareAdapter(Activity activity, Fragment rootFragment) {
        this.activity = activity;
        this.rootFragment = rootFragment;
    }

    public void setEntities(List<SquareEntity> entities) {
        // The given list is used as is, not copied, so later outside changes show up after
        // notifyDataSetChanged.
        this.entities = entities == null ? new ArrayList<SquareEntity>() : entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old contents, so every field below is set on each call, hidden
        // views included.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_square, parent, false);
        }
        final SquareEntity entity = entities.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.square_user_name);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
        TextView time = (TextView) convertView.findViewById(R.id.square_time);
        RatingBar rating = (RatingBar) convertView.findViewById(R.id.square_rating);
        TextView content = (TextView) convertView.findViewById(R.id.square_content);
        View bookLayout = convertView.findViewById(R.id.square_book_layout);
        ImageView bookCover = (ImageView) convertView.findViewById(R.id.square_book_cover);
        TextView bookName = (TextView) convertView.findViewById(R.id.square_book_name);
        TextView counts = (TextView) convertView.findViewById(R.id.square_counts);

        // The profile nickname comes first; the users entry's name is the fallback when the
        // nickname is null or empty.
        String nickName = entity.mUserInfoEntity != null ? entity.mUserInfoEntity.nickName : null;
        if (TextUtils.isEmpty(nickName) && entity.mUsersEntity != null) {
            nickName = entity.mUsersEntity.name;
        }
        name.setText(nickName);
        // The avatar follows the same order: profile image first, then the users entry's avatar.
        String avatarUrl = entity.mUserInfoEntity != null ? entity.mUserInfoEntity.yunMidImageUrl : null;
        if (TextUtils.isEmpty(avatarUrl) && entity.mUsersEntity != null) {
            avatarUrl = entity.mUsersEntity.avatar;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadImage(avatar, avatarUrl, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
        } else {
            // Cleared so a recycled row does not show another user's avatar.
            avatar.setImageDrawable(null);
        }
        // Only the "T" between date and time is changed, so "yyyy-MM-ddTHH:mm" shows as
        // "yyyy-MM-dd HH:mm".
        time.setText(entity.commentdate == null ? "" : entity.commentdate.replace("T", " "));
        rating.setRating(entity.rating);
        content.setText(entity.content);
        counts.setText("评论 " + entity.commentCount + "    推荐 " + entity.recommendsCount);
        // The block's visibility is set in both branches because a recycled row may come from a
        // review with or without a book.
        if (entity.mBookInfoEntity != null) {
            bookLayout.setVisibility(View.VISIBLE);
            bookName.setText(entity.mBookInfoEntity.name);
            if (!TextUtils.isEmpty(entity.mBookInfoEntity.imageUrl)) {
                ImageLoader.loadImage(bookCover, entity.mBookInfoEntity.imageUrl, CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                bookCover.setImageDrawable(null);
            }
            bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    // The book info's ebookId wins when positive; 0 or less falls back to the
                    // review's bookId.
                    intent.putExtra("bookId", entity.mBookInfoEntity.ebookId > 0 ? entity.mBookInfoEntity.ebookId : entity.bookId);
                    activity.startActivity(intent);
                }
            });
        } else {
            bookLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
