/*
 * Binds each book of the list screen into a recycled row showing its cover, title, author and a
 * cleaned-up summary, and opens the book's detail screen on tap. getView inflates a row only when
 * no convertView is supplied and caches the row's child views in a ViewHolder stored as the view
 * tag. The wrapped list is the activity's mDataList, so rows appended there appear after
 * notifyDataSetChanged. Rank badges appear on the first three rows only when type equals
 * EverybodyLoveReadView.LOVE_READ.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadListEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class EverybodyLoveReadListAdapter extends ArrayAdapter<EverybodyLoveReadListEntity.Book> {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private String type;
    /**
     * Throttles row taps: a detail screen opens only when checkPassedClickInterval returns true.
     */
    ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    public EverybodyLoveReadListAdapter(Context context, List<EverybodyLoveReadListEntity.Book> data, String booksType) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row views.
        super(context, 0, data);
        type = booksType;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        type = booksType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.everybody_loveread_list_item, null);
            holder = new ViewHolder();
            holder.mBookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.mBookName = (TextView) convertView.findViewById(R.id.book_title);
            holder.mAuthor = (TextView) convertView.findViewById(R.id.book_author);
            holder.mBookDetail = (TextView) convertView.findViewById(R.id.book_info);
            holder.mImageViewLabel = (ImageView) convertView.findViewById(R.id.mHotIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EverybodyLoveReadListEntity.Book data = getItem(position);
        // Cover source is the remote image URL if present, otherwise a cover generated locally
        // from the book name. With neither, the image is cleared so a recycled row shows no stale
        // cover.
        if (!TextUtils.isEmpty(data.imageUrl)) {
            ImageLoader.loadBookCover(data.name, data.imageUrl, holder.mBookCover);
        } else if (!TextUtils.isEmpty(data.name)) {
            String path = LocalBookUtils.generateBookCover(data.name);
            ImageLoader.loadFile(holder.mBookCover, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.mBookCover.setImageDrawable(null);
        }
        // Hidden first because a recycled row may still carry a badge from an earlier position.
        holder.mImageViewLabel.setVisibility(View.GONE);
        if (type.equals(EverybodyLoveReadView.LOVE_READ)) {
            if (position == 0) {
                holder.mImageViewLabel.setVisibility(View.VISIBLE);
                holder.mImageViewLabel.setImageResource(R.mipmap.list_ranking_icon_bg1);
            } else if (1 == position) {
                holder.mImageViewLabel.setVisibility(View.VISIBLE);
                holder.mImageViewLabel.setImageResource(R.mipmap.list_ranking_icon_bg2);
            } else if (2 == position) {
                holder.mImageViewLabel.setVisibility(View.VISIBLE);
                holder.mImageViewLabel.setImageResource(R.mipmap.list_ranking_icon_bg3);
            }
        }

        if (!TextUtils.isEmpty(data.name)) {
            holder.mBookName.setText(data.name);
        } else {
            holder.mBookName.setText("");
        }
        if (!TextUtils.isEmpty(data.info)) {// 内容简介
            convertView.findViewById(R.id.book_info_Layout).setVisibility(View.VISIBLE);
            String bookDetails = data.info;
            if (null != bookDetails) {
                // Strips leading full-width (U+3000) and ASCII spaces, then every remaining
                // whitespace run, before rendering as HTML. For example, two full-width spaces
                // followed by "a b", a newline and "c" become "abc".
                bookDetails = bookDetails.replaceAll("^[\u3000 ]*", "").replaceAll("\\s+", "");
                holder.mBookDetail.setText(Html.fromHtml(bookDetails));
            } else {
                holder.mBookDetail.setText("");
            }
        } else {
            holder.mBookDetail.setText("");
        }
        // The literal string "null" is treated like a missing author.
        if (!TextUtils.isEmpty(data.author) && !"null".equals(data.author)) {
            holder.mAuthor.setText("作者：" + data.author);
        } else {
            holder.mAuthor.setText("");
        }

        // Set on every bind, so a recycled row's listener always refers to the book now at that
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mICheckClickWithTime.checkPassedClickInterval()) {
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bookId", data.ebookId);
                        mContext.startActivity(intent);
                        // overridePendingTransition exists only on Activity, so the slide-in
                        // animation is applied only when the context is one.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private ImageView mHotIcon;
        private ImageView mImageViewLabel;
        private TextView mBookName;
        private ImageView mBookCover;
        private TextView mAuthor;
        private TextView mBookDetail;
    }
}
