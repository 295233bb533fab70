/*
 * Adapter for a list of books the user has read. Each row shows the title, author, note count,
 * comment count and a fixed-size cover. The list is supplied through setBooks, and getView reads
 * it by position. Covers fall back from the remote image to a cover generated from the book name,
 * and then to a loading placeholder.
 */
package com.weltetia.app.reader.personcenter.readingbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.personcenter.entry.UserReadBooksDecoderEntity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class ReadingBookAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setBooks is called; getCount then reports 0, so getView is not asked for any
     * rows.
     */
    private List<UserReadBooksDecoderEntity.ResultListBean> books;

    public ReadingBookAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row reports itself as enabled, so all rows can be clicked and draw dividers.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the row root's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.readingbook_item, parent, false);
            holder = new ViewHolder2();
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.cover = (ImageView)convertView.findViewById(R.id.image);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.noteCount = (TextView)convertView.findViewById(R.id.note_count);
            holder.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
            int width = ScreenUtils.dip2px(context, 87);
            int height = ScreenUtils.dip2px(context, 115.7f);
            // The LayoutParams type has to match the type of coverLayout's parent in
            // readingbook_item. The same 87 x 115.7 dp size and padding formula is used as in the
            // collected-books list.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.coverLayout.setLayoutParams(params);
            float radio = width * 1.0f / 300;
            int bottomPadding = (int) ((float) height * 9 / 400);
            int rightPading = (int) (radio * 8);
            holder.coverLayout.setPadding(0, 0, rightPading, bottomPadding);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        UserReadBooksDecoderEntity.ResultListBean book = books.get(position);
        if (!TextUtils.isEmpty(book.getEbookName())) {
            holder.bookName.setText(book.getEbookName());
        } else {
            holder.bookName.setText("");
        }
        // When UiStaticMethod.isNullString reports the author as null, the unknown-author string
        // is shown instead.
        holder.author.setText(UiStaticMethod.isNullString(book.getAuthor()) ? context.getString(R.string.author_unknown) : book.getAuthor());
        // Counts are shown as the raw number followed by the 条 counter suffix; for example, 5
        // notes are shown as "5条".
        holder.noteCount.setText(book.getNoteCount() + "条");
        holder.commentCount.setText(book.getBookCommentCount() + "条");
        if (!TextUtils.isEmpty(book.getPicUrl())) {
            ImageLoader.loadImage(holder.cover, book.getPicUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else if (!TextUtils.isEmpty(book.getEbookName())) {
            String path = LocalBookUtils.generateBookCover(book.getEbookName());
            ImageLoader.loadFile(holder.cover, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            // With neither a URL nor a name, the row shows the loading placeholder, so a recycled
            // row does not keep an old cover.
            holder.cover.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        return convertView;
    }

    public void setBooks(List<UserReadBooksDecoderEntity.ResultListBean> books) {
        // Only the reference is stored; the view refreshes after the caller calls
        // notifyDataSetChanged.
        this.books = books;
    }

    class ViewHolder2 {
        TextView bookName;
        TextView author;
        TextView noteCount;
        TextView commentCount;//评论数
        ImageView cover;
        RelativeLayout coverLayout;
    }
}
