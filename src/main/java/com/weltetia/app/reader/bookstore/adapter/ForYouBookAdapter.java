/*
 * Adapts a list of RecommendBook entries into bookstore grid cells, each showing a cover, name,
 * author, intro and a marker for books that are not e-books. The constructor works out every pixel
 * size once, from the screen width, the bookstore column count and a per-column scale resource.
 * getView then reuses those sizes and the same LayoutParams objects for each row it inflates.
 * Binding a row picks a cover from a remote URL, a cover generated from the book name, or a
 * placeholder.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.bookshelf.BookSizeUtils;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class ForYouBookAdapter extends BaseAdapter {
    /**
     * Pixel sizes filled in by the constructor; getView reads them and never changes them.
     */
    private int itemWidth;
    private int itemHeight;
    private int coverWidth;
    private int coverHeight;
    private int coverRightPadding;
    private int coverBottomPadding;

    private List<RecommendBook> books;
    private Context context;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private RelativeLayout.LayoutParams coverLayoutParams;

    public ForYouBookAdapter(Context context, List<RecommendBook> books) {
        this.context = context;
        this.books = books;

        // The column count selects which scale dimen is read: 3 and 4 columns each have their own
        // resource.
        int gridColumnCount = DragGridView.getGridColumnOfBookstore(context);
        TypedValue recommendScale = new TypedValue();
        if(gridColumnCount == 3){
            context.getResources().getValue(R.dimen.book_recommend_scale_size_for_three, recommendScale, true);
        }
        else if (gridColumnCount == 4) {
            context.getResources().getValue(R.dimen.book_recommend_scale_size_for_four, recommendScale, true);
        }

        float scale = recommendScale.getFloat();
        int screenWidth = (int) ScreenUtils.getWidthJust(context);
        // Usable width is the screen width minus the left and right outer padding dimens.
        int width = screenWidth - BookSizeUtils.getPxForDimen(context, R.dimen.book_outside_layout_padding_left_size) - BookSizeUtils.getPxForDimen(context, R.dimen.book_outside_layout_padding_right_size);
        itemWidth = width / gridColumnCount - BookSizeUtils.getPxForDimen(context, R.dimen.book_spacing_size);
        // The per-column width, less the spacing, is shrunk by the scale factor read above.
        itemWidth = (int) (itemWidth * scale);

        // Worked example: itemWidth 300 gives coverRightPadding 8 and coverWidth 292. coverHeight
        // is then 292*4/3 = 389 in integer maths, and coverBottomPadding is (int)(3501/400f) = 8,
        // so itemHeight is 397.
        coverRightPadding = (int) (8 * (itemWidth / 300f));
        coverWidth = itemWidth - coverRightPadding;
        coverHeight = coverWidth * 4 / 3;
        // coverHeight * 9 is an int product, and only the division by 400f happens in float before
        // truncation.
        coverBottomPadding = (int) (coverHeight * 9 / 400f);
        itemHeight = coverHeight + coverBottomPadding;

        // These two LayoutParams instances are built once and assigned to every inflated row.
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        coverLayoutParams = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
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
        ForYouViewHolder holder;
        // Sizing and padding are applied only when a row is first inflated; recycled rows keep
        // them and just rebind data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookstore_foryou, null);
            holder = new ForYouViewHolder();
            holder.authorText = (TextView) convertView.findViewById(R.id.book_author);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.nameText = (TextView) convertView.findViewById(R.id.book_name);
            holder.introText = (TextView) convertView.findViewById(R.id.book_intro);
            holder.pageSignImage = (ImageView) convertView.findViewById(R.id.page_sign);
            holder.coverLayout = (RelativeLayout)convertView.findViewById(R.id.book_cover_layout);
            holder.coverLayout.setLayoutParams(itemLayoutParams);
            holder.coverLayout.setPadding(0, 0, coverRightPadding, coverBottomPadding);
            holder.coverImage.setLayoutParams(coverLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ForYouViewHolder) convertView.getTag();
        }

        RecommendBook book = books.get(position);
        // Cover priority: a non-empty remote image URL, then a cover file generated from the book
        // name, then the loading placeholder.
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(holder.coverImage, book.getNewImageUrl(),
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

        // Every text field is set on each call, with empty strings when data is missing, so a
        // recycled row never shows the previous book's text.
        holder.authorText.setText(TextUtils.isEmpty(book.author) ?
                context.getResources().getString(R.string.author_unknown) : book.author);

        if (!TextUtils.isEmpty(book.name)) {
            holder.nameText.setText(book.name);
        }
        else {
            holder.nameText.setText("");
        }

        if (!TextUtils.isEmpty(book.info)) {
            holder.introText.setText(book.info);
        }
        else {
            holder.introText.setText("");
        }

        // The page-sign marker is visible only for books whose isEBook flag is false.
        if (!book.isEBook) {
            holder.pageSignImage.setVisibility(View.VISIBLE);
        }
        else{
            holder.pageSignImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ForYouViewHolder {
        ImageView coverImage;
        ImageView pageSignImage;
        TextView nameText;
        TextView authorText;
        TextView introText;
        RelativeLayout coverLayout;
    }
}
