/*
 * Adapts a list of RecommendBook entries into fixed-width grid cells showing a cover, a name and
 * an author. The constructor derives one item width from the screen width, the outer padding, the
 * given column count and the spacing. getView sizes each newly inflated cell from that width and
 * hides the price row. bindBook then fills the cell with text and a cover.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.bookshelf.BookSizeUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class SpecialBookAdapter extends BaseAdapter {


    private List<RecommendBook> books;
    private Context context;
    private int gridIndex;
    private int columnCount;
    private int itemWidth;

    /**
     * Worked example: screen 1080 px, outer paddings 30 and 30, three columns and spacing 20. That
     * gives (1020 / 3) - 20 = 320 px. Unlike the for-you grid, no scale factor is applied.
     */
    public SpecialBookAdapter(List<RecommendBook> books, Context context, int gridIndex, int columnCount) {
        this.context = context;
        this.books = books;
        this.gridIndex = gridIndex;
        this.columnCount = columnCount;
        int paddingLeft = BookSizeUtils.getPxForDimen(context, R.dimen.book_outside_layout_padding_left_size);
        int paddingRight = BookSizeUtils.getPxForDimen(context, R.dimen.book_outside_layout_padding_right_size);
        int spacing = BookSizeUtils.getPxForDimen(context, R.dimen.book_spacing_size);
        // The per-column width is truncated to int before the spacing is subtracted.
        itemWidth = (int) ((ScreenUtils.getWidthJust(context) - paddingLeft - paddingRight) / columnCount) - spacing;
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialBookViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookstore_special, null);
            holder = new SpecialBookViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.nameText = (TextView) convertView.findViewById(R.id.book_name);
            holder.authorText = (TextView) convertView.findViewById(R.id.book_author);
            holder.coverLayout = (RelativeLayout)convertView.findViewById(R.id.book_cover_layout);

            // Both dimensions start as WRAP_CONTENT (-2), then the width is fixed to itemWidth
            // plus twice the left book padding, so the horizontal padding set below fits around
            // the cover.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(-2, -2);
            p.width = itemWidth + BookSizeUtils.getPxForDimen(context, R.dimen.book_padding_left_size) * 2;
            convertView.setLayoutParams(p);

            convertView.setPadding(BookSizeUtils.getPxForDimen(context, R.dimen.book_padding_left_size),
                    BookSizeUtils.getPxForDimen(context, R.dimen.book_padding_top_size),
                    BookSizeUtils.getPxForDimen(context, R.dimen.book_padding_right_size),
                    BookSizeUtils.getPxForDimen(context, R.dimen.book_padding_bottom_size));

            // With itemWidth 320 this gives rightPadding 8, a 312 x 416 cover and bottomPadding
            // (int)(3744/400f) = 9, so the cover block is 320 x 425.
            int rightPadding = (int) (8 * (itemWidth / 300f));
            int width = itemWidth - rightPadding;
            int height = width * 4 / 3;
            int bottomPadding = (int) (height * 9 / 400f);
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, height + bottomPadding);
            holder.coverLayout.setLayoutParams(itemLayoutParams);
            holder.coverLayout.setPadding(0, 0, rightPadding, bottomPadding);
            holder.coverImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            // The price row is hidden and the author is shown, once per inflation; recycled cells
            // keep this state.
            convertView.findViewById(R.id.book_price_ll).setVisibility(View.GONE);
            holder.authorText.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (SpecialBookViewHolder) convertView.getTag();
        }

        // Data binding runs on every call, whether or not the view was recycled.
        bindBook(holder, position);

        return convertView;
    }

    public class SpecialBookViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView authorText;
        RelativeLayout coverLayout;
    }

    /**
     * Public so a caller holding a SpecialBookViewHolder can rebind it. position must be a valid
     * index in books, because it is read with get.
     */
    public void bindBook(SpecialBookViewHolder holder, int position) {
        RecommendBook book = books.get(position);
        holder.authorText.setText(TextUtils.isEmpty(book.author) ?
                context.getResources().getString(R.string.author_unknown) : book.author);

        if (!TextUtils.isEmpty(book.name)) {
            holder.nameText.setText(book.name);
        }
        else {
            holder.nameText.setText("");
        }

        // Cover priority: the remote newImageUrl field, then a cover file generated from the name,
        // then the loading placeholder.
        if (!TextUtils.isEmpty(book.newImageUrl)) {
            ImageLoader.loadImage(holder.coverImage, book.newImageUrl,
                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        else if (!TextUtils.isEmpty(book.name)) {
            String coverPath = LocalBookUtils.generateBookCover(book.name);
            ImageLoader.loadFile(holder.coverImage, new File(coverPath),
                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        else{
            holder.coverImage.setImageResource(R.mipmap.bookcover_loading_icon);
        }
    }
}
