/*
 * Binds RecommendBook entries to rows showing cover, name, intro, author, price and an optional
 * badge. The int mode set at construction decides the price layout: mode 2 never touches the
 * jdPrice view, and mode 10 also shows the list price struck through. Cover images come from the
 * book's URL, or else from a cover file generated from the book name, or else a loading
 * placeholder. Holders are built once per recycled row, and the cover box is sized from fixed dp
 * values at that time.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class BookListAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendBook> books;
    private LayoutInflater inflater;
    /**
     * Price layout selector. In getView, only the values 2 and 10 change behavior.
     */
    private int mode = -1;
    /**
     * Formats with two fixed decimals: 9.9 becomes "9.90" and 12 becomes "12.00".
     */
    private DecimalFormat priceFormat;
    /**
     * While false, the page-sign badge stays hidden even for fluent-read books.
     */
    private boolean showBadge;

    public BookListAdapter(Context context, List<RecommendBook> books, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.books = books;
        this.mode = mode;
        this.priceFormat = new DecimalFormat("0.00");
    }

    public boolean getShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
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
        BookListViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_list, null);
            viewHolder = new BookListViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.book_name);
            viewHolder.author = (TextView) convertView.findViewById(R.id.book_author);
            viewHolder.intro = (TextView) convertView.findViewById(R.id.book_intro);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
            viewHolder.jdPrice = (TextView) convertView.findViewById(R.id.jd_price);
            viewHolder.pageSign = (ImageView) convertView.findViewById(R.id.page_sign);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            JDThemeStyleUtils.checkTextViewStyle(viewHolder.jdPrice);
            // The strike-through flag is OR-ed onto the paint once, when the row is created.
            // Because mode is fixed for the adapter, every recycled row already carries it.
            if (mode == 10) {//此模式下显示划线价格
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.price.getPaint().setFlags(viewHolder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            }

            viewHolder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
            // The cover box is 87 x 115.7 dp, converted to pixels.
            int coverWidth = ScreenUtils.dip2px(context,87);
            int coverHeight = ScreenUtils.dip2px(context,115.7f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverWidth,coverHeight);
            viewHolder.coverLayout.setLayoutParams(params);
            // Right and bottom padding scale with the box. With coverWidth 261 px and coverHeight
            // 347 px, the padding is (int)(8 * 261/300) = 6 px on the right and (int)(347 * 9/400)
            // = 7 px at the bottom.
            viewHolder.coverLayout.setPadding(0,0,(int)(8f*(coverWidth/300f)),(int)(coverHeight*9/400f));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookListViewHolder) convertView.getTag();
        }
        RecommendBook book = books.get(position);
        if (!TextUtils.isEmpty(book.name)) {
            viewHolder.name.setText(book.name);
        } else {
            viewHolder.name.setText("");
        }
        if (!TextUtils.isEmpty(book.info)) {
            viewHolder.intro.setText(Html.fromHtml(book.info));
        } else {
            viewHolder.intro.setText("");
        }
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {//这说明图片不为空
            ImageLoader.loadImage(viewHolder.cover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else if (!TextUtils.isEmpty(book.name)) {
            // generateBookCover turns the book name into a file path for a cover image, which is
            // then loaded as a local file.
            String bookCoverFilePath = LocalBookUtils.generateBookCover(book.name);
            ImageLoader.loadFile(viewHolder.cover, new File(bookCoverFilePath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            viewHolder.cover.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        // A literal "null" string in author counts as missing and is shown as the unknown-author
        // text.
        if (TextUtils.isEmpty(book.author) || "null".equals(book.author)) {
            viewHolder.author.setText(context.getResources().getString(R.string.author_unknown));
        } else {
            viewHolder.author.setText(book.author);
        }
        if (mode != 2) {//显示京东价格
            // A jdPrice of 0 shows the free label, and a positive value shows "¥" plus two
            // decimals (25.5 gives "¥25.50"). A negative value hides the view.
            if (book.jdPrice >= 0) {
                viewHolder.jdPrice.setVisibility(View.VISIBLE);
                String price = book.jdPrice == 0 ? context.getString(R.string.free) : "¥" + priceFormat.format(book.jdPrice);
                viewHolder.jdPrice.setText(price);
            } else {
                viewHolder.jdPrice.setVisibility(View.GONE);
            }
        }
        if (mode == 10) {//此模式下显示划线价格
            // The list price is formatted whatever its value, including 0.
            viewHolder.price.setText("¥" + priceFormat.format(book.price));
        }
        // The badge needs both the book's fluent-read flag and showBadge. Otherwise it is set back
        // to GONE so recycled rows do not keep it.
        if (book.isFluentRead() && showBadge) {
            viewHolder.pageSign.setVisibility(View.VISIBLE);
            showVipBadge(viewHolder.pageSign);
        } else {
            viewHolder.pageSign.setVisibility(View.GONE);
        }
        return convertView;
    }

    class BookListViewHolder {
        TextView name;
        TextView author;
        TextView intro;
        ImageView cover;
        ImageView pageSign;
        TextView jdPrice;
        TextView price;
        RelativeLayout coverLayout;
    }
    /**
     * Swaps in the enterprise VIP badge image only when the version status is the enterprise one.
     * For other versions the view keeps the image it already had.
     */
    private void showVipBadge(ImageView mPageSing) {
        if(mPageSing != null && JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
            mPageSing.setImageResource(R.mipmap.badge_coverlabel_vip_tob);
        }
    }
}
