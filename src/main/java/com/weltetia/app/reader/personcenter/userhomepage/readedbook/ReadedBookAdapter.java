/*
 * Binds a list of finished-book records to list rows, one row per record, reusing inflated rows
 * through a view holder stored as each row's tag. The list comes from outside through setBooks and
 * is read on every getView call, so the caller must call notifyDataSetChanged after changing it.
 * Each row shows the title, the author, the note and comment counts, and a cover loaded either
 * from the record's image URL or from a local file generated from the title.
 */
package com.weltetia.app.reader.personcenter.userhomepage.readedbook;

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
import com.weltetia.app.reader.entity.personcenter.ReadedBookEntity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

/**
 * ******读完的书列表适配器*****
 */

public class ReadedBookAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setBooks is called, and getCount then reports zero rows.
     */
    private List<ReadedBookEntity.BooksBean> books;

    public ReadedBookAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder holder;

        if (convertView == null) {
            // Inflated with attachToRoot false so that the list view, not the inflater, adds the
            // row to its parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.readingbook_item, parent, false);
            holder = new BookViewHolder();
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.cover = (ImageView) convertView.findViewById(R.id.image);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.noteCount = (TextView) convertView.findViewById(R.id.note_count);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
            // The cover box is a fixed 87 by 115.7 dp, converted to pixels for the current screen.
            // These params are set once per inflated row, and recycled rows keep them.
            int width = ScreenUtils.dip2px(context, 87.0f);
            int height = ScreenUtils.dip2px(context, 115.7f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.coverLayout.setLayoutParams(params);
            // Right and bottom padding scale with the box. A width of 174 px gives (int)(174 /
            // 300f * 8) = 4 px on the right, and a height of 231 px gives (int)(9 * 231 / 400f) =
            // 5 px at the bottom.
            holder.coverLayout.setPadding(0, 0, (int) (width / 300f * 8), (int) (9 * height / 400f));
            // Storing the holder as the tag lets the else branch skip the findViewById lookups
            // when the list view passes back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }

        ReadedBookEntity.BooksBean bean = books.get(position);

        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.bookName.setText(bean.getTitle());
        }
        // An empty author, or the literal text "null", is replaced by a fixed placeholder name.
        holder.author.setText(TextUtils.isEmpty(bean.getAuthor()) || "null".equals(bean.getAuthor()) ? "佚名" : bean.getAuthor());
        // Negative counts are shown as 0, so a count of -1 displays as 0 followed by the unit
        // suffix.
        holder.noteCount.setText(String.valueOf(bean.getNoteCount() < 0 ? 0 : bean.getNoteCount()) + "条");
        holder.commentCount.setText(String.valueOf(bean.getCommentCount() < 0 ? 0 : bean.getCommentCount()) + "条");
        // A non-empty image URL takes priority. Otherwise the cover comes from the file path that
        // LocalBookUtils builds from the title.
        if (!TextUtils.isEmpty(bean.getNewImgUrl())) {
            ImageLoader.loadImage(holder.cover, bean.getNewImgUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            String coverPath = LocalBookUtils.generateBookCover(bean.getTitle());
            File cover = new File(coverPath);
            ImageLoader.loadFile(holder.cover, cover, CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        return convertView;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later additions to that list show
     * up after notifyDataSetChanged.
     */
    public void setBooks(List<ReadedBookEntity.BooksBean> books) {
        this.books = books;
    }

    class BookViewHolder {
        TextView bookName;
        ImageView cover;
        TextView author;
        TextView noteCount;
        TextView commentCount;
        RelativeLayout coverLayout;
    }
}
