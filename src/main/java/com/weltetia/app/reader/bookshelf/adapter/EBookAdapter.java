/*
 * Binds a list of JDEBook entries to the add-book row layout, showing cover, name, author and
 * size, with a resume-labelled button on every row. The button only reports which row was tapped:
 * its tag carries the position, and the ItemClickListener given to the constructor decides what
 * happens. Cover dimensions are derived from the screen width when a row is first inflated.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class EBookAdapter extends BaseAdapter {
    private Context context;
    private List<JDEBook> books;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    /**
     * Callback for the row button. It receives the list position read from the button's tag at
     * click time.
     */
    public interface ItemClickListener {
        void onItemAction(int position);
    }

    public EBookAdapter(Context context, List<JDEBook> books, ItemClickListener listener) {
        this.context = context;
        // The inflater is created once from the context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
        this.books = books;
        this.listener = listener;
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
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_book, null);
            holder = new ViewHolder2();
            holder.nameText = (TextView) convertView.findViewById(R.id.user_book_name);
            holder.authorText = (TextView) convertView.findViewById(R.id.user_book_author);
            holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.user_book_cover);
            holder.sizeText = (TextView) convertView.findViewById(R.id.book_size);
            holder.unsupportText = (TextView) convertView.findViewById(R.id.unsupport_format);
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            JDThemeStyleUtils.checkTextViewStyle(holder.unsupportText);
            //get cover load size
            int screenWidth = (int) ScreenUtils.getWidthJust(context);
            float itemAddBookWidth = (float) (screenWidth * 260) / 1080;
            float itemAddBookHeight = itemAddBookWidth * 4 / 3;
            LinearLayout.LayoutParams linerParams = new LinearLayout.LayoutParams(
                    (int) itemAddBookWidth, (int) itemAddBookHeight);
            linerParams.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
            holder.coverLayout.setLayoutParams(linerParams);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int) (itemAddBookWidth - (int) (8 * (itemAddBookWidth / 300))),
                    (int) (itemAddBookHeight - (int) (9 * itemAddBookHeight / 400)));
            holder.coverImage.setLayoutParams(relParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final JDEBook book = books.get(position);
        // Both an empty name and the literal string "null" count as no name; only a real name is
        // written; otherwise the name text is cleared.
        if (!TextUtils.isEmpty(book.getName()) && !"null".equals(book.getName())) {
            holder.nameText.setText(book.getName());
        } else {
            holder.nameText.setText("");
        }
        // A missing author, including the literal "null", falls back to the localized
        // unknown-author string.
        holder.authorText.setText(!TextUtils.isEmpty(book.getAuthor()) && !book.getAuthor().equals("null") ? book.getAuthor() : context.getResources().getString(R.string.author_unknown));

        // Books with a positive book id have their size printed as stored with an MB suffix, so
        // 2.5 gives "2.5MB". Other books are treated as bytes and converted to two decimals. A
        // size of zero or less clears the text.
        if (book.getSize() > 0.0f) {
            if (book.getBookId() > 0)
                holder.sizeText.setText(book.getSize() + "MB");
            else
                holder.sizeText.setText(sizeFormat.format(book.getSize() / (1024d * 1024d)) + "MB");
        } else {
            holder.sizeText.setText("");
        }
        // The cover source falls back from the image URL to a cover file generated from the name.
        // When both are empty, it falls back to the loading placeholder.
        if (!TextUtils.isEmpty(book.getImgUrl())) {
            String url = book.getImgUrl();
            ImageLoader.loadImage(holder.coverImage, url, CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else if (!TextUtils.isEmpty(book.getName())) {
            String generateBookCover = LocalBookUtils.generateBookCover(book.getName());
            ImageLoader.loadFile(holder.coverImage, new File(generateBookCover), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.coverImage.setImageResource(R.mipmap.bookcover_loading_icon);
        }

        if (!book.pass) {
        }
        holder.statusButton.setText(context.getResources().getString(R.string.resume));
        // Storing the position in the tag means a click reports the position the row was last
        // bound to, even after the row has been recycled.
        holder.statusButton.setTag(position);
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction((Integer) v.getTag());
            }
        });
        return convertView;
    }

    /**
     * Row view cache stored in the row's tag.
     */
    class ViewHolder2 {
        private RelativeLayout coverLayout = null;
        private TextView nameText = null;
        private TextView authorText = null;
        private TextView sizeText = null;
        private Button statusButton = null;
        private ImageView coverImage = null;
        private TextView unsupportText = null;
    }
}
