/*
 * Lists an author's other books in a RecyclerView with a fixed header row. Position 0 is the
 * author-info header and positions 1 to n show the n books, so a book's index is always its
 * adapter position minus one. setAuthorAndBooks replaces the content and appendBooks adds more,
 * and each ends in a single notifyDataSetChanged. The header shows the author text and an
 * empty-list notice; book rows show name, intro, author and cover, and taps go to the listener
 * with the book index.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OtherBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_AUTHOR_INFO = 0; //作者信息
    private static final int TYPE_BOOK = 0x01; // book

    private Context context;
    private List<RecommendBook> books;
    private String authorInfo;
    /**
     * Each BookViewHolder copies this listener when it is constructed, so it must be set before
     * rows are created; holders created earlier keep the old one.
     */
    private RecyclerBaseAdapter.ItemOnclickLinstener itemClickListener;
    private int displayWidth;

    public OtherBooksAdapter(Context context, int mScreenWidth) {
        this.context = context;
        this.displayWidth = mScreenWidth;
        books = new ArrayList<>();
    }

    /**
     * Clears the books and stores the author text, then lets appendBooks add and refresh. When
     * books is null, appendBooks does nothing, so the refresh is issued here instead. A non-null
     * empty list still refreshes through appendBooks.
     */
    public void setAuthorAndBooks(String authorInfo, List<RecommendBook> books) {
        this.books.clear();
        this.authorInfo = authorInfo;
        appendBooks(books);
        if (books == null)
            this.notifyDataSetChanged();
    }

    /**
     * Null input is ignored with no refresh; otherwise the books are added after the existing
     * ones.
     */
    public void appendBooks(List<RecommendBook> books) {
        if (books != null) {
            this.books.addAll(books);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_AUTHOR_INFO) { //作者
            View view = LayoutInflater.from(context).inflate(R.layout.layout_other_books_authorinfo, null);
            viewHolder = new AuthorViewHolder(view);
        } else if (viewType == TYPE_BOOK) {  //其他书
            View view = LayoutInflater.from(context).inflate(R.layout.item_bookstore_goodbook, null);
            viewHolder = new BookViewHolder(view, itemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Cases 0 and 1 are the values of TYPE_AUTHOR_INFO and TYPE_BOOK.
        switch (getItemViewType(i)) {
            case 0:
                AuthorViewHolder authorViewHolder = (AuthorViewHolder) holder;
                bindAuthorInfo(authorViewHolder, authorInfo);
                break;
            case 1:
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                bindBookItem(bookViewHolder, i);
                break;
        }
    }

    private void bindBookItem(BookViewHolder holder, int i) {
        // Converts the adapter position to a book index past the header; an out-of-range index
        // leaves the row unchanged.
        i = i - 1;
        if (i < 0 || i >= books.size())
            return;

        RecommendBook bookChild = books.get(i);
        if (UiStaticMethod.isEmpty(bookChild.name))
            holder.nameView.setText("");
        else
            holder.nameView.setText(bookChild.name);

        if (UiStaticMethod.isEmpty(bookChild.info))
            holder.introView.setText("");
        else
            holder.introView.setText(Html.fromHtml(bookChild.info));

        // The cover falls back in order: the network image, then a cover generated from the book
        // name as a local file, then the loading placeholder.
        if (!TextUtils.isEmpty(bookChild.getNewImageUrl())) {
            ImageLoader.loadImage(holder.coverView, bookChild.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else if (!UiStaticMethod.isEmpty(bookChild.name)) {
            String path = LocalBookUtils.generateBookCover(bookChild.name);
            ImageLoader.loadFile(holder.coverView, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }else{
            holder.coverView.setImageResource(R.mipmap.bookcover_loading_icon);
        }

        if (UiStaticMethod.isEmpty(bookChild.author))
            holder.authorView.setText(context.getResources().getString(R.string.author_unknown));
        else
            holder.authorView.setText(bookChild.author);
    }

    private void bindAuthorInfo(AuthorViewHolder holder, String authorInfo) {
        // The header hides the intro block when there is no author text, and shows the empty
        // notice while the book list is empty.
        if (TextUtils.isEmpty(authorInfo))
            holder.introLayout.setVisibility(View.GONE);
        else {
            holder.introLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(Html.fromHtml(authorInfo));
        }

        if (books != null && books.size() != 0) {
            holder.emptyView.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(RecyclerBaseAdapter.ItemOnclickLinstener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_AUTHOR_INFO;
        }
        return TYPE_BOOK;
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so the header appears even with no books; with 4 books the count is
        // 5.
        return books != null && books.size() > 0 ? books.size() + 1 : 1;
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout introLayout;
        private TextView contentText, emptyView;
        private ImageView otherIcon, authorInfoIcon;

        public AuthorViewHolder(View view) {
            super(view);
            introLayout = (RelativeLayout) view.findViewById(R.id.author_intro);
            contentText = (TextView) view.findViewById(R.id.container_text);
            emptyView = (TextView) view.findViewById(R.id.book_empty);
            otherIcon = (ImageView) view.findViewById(R.id.other_icon);
            authorInfoIcon = (ImageView) view.findViewById(R.id.author_info_icon);
            JDThemeStyleUtils.checkImageViewStyle(otherIcon);
            JDThemeStyleUtils.checkImageViewStyle(authorInfoIcon);
        }
    }

    class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView, authorView, introView;
        private ImageView coverView;
        private RelativeLayout coverLayout;
        private RecyclerBaseAdapter.ItemOnclickLinstener listener;

        public BookViewHolder(View convertView, RecyclerBaseAdapter.ItemOnclickLinstener listener) {
            super(convertView);
            nameView = (TextView) convertView.findViewById(R.id.book_name);
            authorView = (TextView) convertView.findViewById(R.id.book_author);
            introView = (TextView) convertView.findViewById(R.id.book_intro);
            coverView = (ImageView) convertView.findViewById(R.id.book_cover);
            coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);

            int width = ScreenUtils.dip2px(context, 87f);
            int height = ScreenUtils.dip2px(context, 115.7f);
            coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            // Right and bottom padding scale with the cover size: for a 174×231 px layout, right
            // is (int)(8×174/300)=4 and bottom is (int)(9×231/400)=5.
            coverLayout.setPadding(0, 0, (int) (8 * (width / 300f)), (int) (9 * height / 400f));
            this.listener = listener;
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition() minus one turns the adapter position into the book index. Only book
            // rows have this handler, so the header never reports -1. The third argument is 1
            // here, while RankBookAdapter passes 0.
            if (listener != null)
                listener.setItemOnclickLinsteners(view, getPosition() - 1, 1);
        }
    }
}
