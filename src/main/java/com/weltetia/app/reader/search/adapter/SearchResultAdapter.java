/*
 * Binds a list of JDBookDetail records to book rows in a search result list. getView inflates each
 * row once and caches its child views in a ViewHolder stored as the view's tag. On every call, for
 * a new or a recycled row, it rewrites the cover, author, name, intro and badge from the book at
 * that position. The list is held by reference from the caller and replaced through setBookList.
 * For flowing e-books, the badge image depends on the application's version status, checked in
 * checkTobOrTocStyle.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {


    private Context context;
    private List<JDBookDetail> bookList;

    public SearchResultAdapter(Context context, List<JDBookDetail> list) {
        this.context = context;
        this.bookList = list;
        this.inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;


    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the list view never asks getView
        // or getItem for a row of a missing list.
        return (bookList == null || bookList.size() == 0) ? 0 : bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the book, and changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Sizing and padding are applied only when a row is first inflated; recycled rows keep the
        // layout params they already carry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bookstore_foryou, null);
            viewHolder = new ViewHolder();
            viewHolder.bookAuthor = (TextView) convertView
                    .findViewById(R.id.book_author);
            viewHolder.bookCover = (ImageView) convertView
                    .findViewById(R.id.book_cover);
            viewHolder.bookName = (TextView) convertView
                    .findViewById(R.id.book_name);
            viewHolder.bookIntro = (TextView) convertView
                    .findViewById(R.id.book_intro);
            viewHolder.pageSignIv = (ImageView) convertView
                    .findViewById(R.id.page_sign);

            viewHolder.bookCoverRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);

            int sizeW = ScreenUtils.dip2px(context, 87f);
            int sizeH = ScreenUtils.dip2px(context, 115.7f);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sizeW, sizeH);
            viewHolder.bookCoverRelativeLayout.setLayoutParams(param);

            // Padding scales with the cover size: right is 8/300 of the width and bottom is 9/400
            // of the height. For a cover 261 px wide and 347 px high, right = (int)(8 * 0.87) = 6
            // and bottom = (int)(3123 / 400.0) = 7.
            float sizeX = sizeW / 300.0f;
            int right = (int) (8 * sizeX);
            float sizeY = sizeH * 9 / 400.0f;
            int bottom = (int) sizeY;
            viewHolder.bookCoverRelativeLayout.setPadding(0, 0, right, bottom);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JDBookDetail book = bookList.get(position);
        // Each field is written on both branches so a recycled row never keeps the previous book's
        // cover, text or badge.
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(viewHolder.bookCover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            viewHolder.bookCover.setImageDrawable(null);
        }
        String author = TextUtils.isEmpty(book.getAuthor()) ? context.getResources().getString(
                R.string.author_unknown) : book.getAuthor();
        viewHolder.bookAuthor.setText(author);

        if (!TextUtils.isEmpty(book.getName())) {
            viewHolder.bookName.setText(book.getName());
        } else {
            viewHolder.bookName.setText("");
        }
        if (!TextUtils.isEmpty(book.getInfo())) {
            // Removes every pair of U+3000 ideographic spaces before the intro is rendered as
            // HTML.
            String cont = book.getInfo().replace("\u3000\u3000", "");
            viewHolder.bookIntro.setText(Html.fromHtml(cont));
        } else {
            viewHolder.bookIntro.setText("");
        }
        // Paper books get the paper badge, e-books marked as flowing get the VIP badge, and any
        // other e-book hides the badge; visibility is set on each branch so recycled rows stay
        // correct.
        if (!book.isEBook()) {// 纸书
            viewHolder.pageSignIv.setImageResource(R.mipmap.badge_coverlabel_paper);
            viewHolder.pageSignIv.setVisibility(View.VISIBLE);
        } else if (book.isFluentRead()) { // 流式书籍
            checkTobOrTocStyle(viewHolder.pageSignIv);
            viewHolder.pageSignIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pageSignIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps only the backing list; the list view redraws when the caller also calls
     * notifyDataSetChanged.
     */
    public void setBookList(List<JDBookDetail> list) {
        bookList = list;
    }


    /**
     * Holds the child views of one row so the findViewById lookups run once per inflated row.
     */
    class ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookAuthor;
        TextView bookIntro;
        ImageView pageSignIv;
        RelativeLayout bookCoverRelativeLayout;
    }

    /**
     * Picks the enterprise VIP badge when the application reports VERSION_ENTERPRISE and the
     * standard VIP badge otherwise; a null view is ignored.
     */
    private void checkTobOrTocStyle(ImageView po) {
        if (po != null) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                po.setImageResource(R.mipmap.badge_coverlabel_vip_tob);
            } else {
                po.setImageResource(R.mipmap.badge_coverlabel_vip);
            }
        }
    }

}
