/*
 * Lists recommended books in a RecyclerView with cover, name, author, intro and a page sign, and
 * opens the book detail screen on tap. onCreateViewHolder inflates the item layout into a holder
 * whose views ButterKnife binds. onBindViewHolder hands that holder to bindBook, which fills it
 * from the book at that position. The list starts null, so no items show until setBooks is called.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class TheOthersBookAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final Context context;
    private List<RecommendBook> books;
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Holds the same Activity as context, since both come from the constructor.
     */
    private final Activity activity;

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TheOthersBookItemViewHolder.
        bindBook((TheOthersBookItemViewHolder) viewHolder, position);
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TheOthersBookAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.context = activity;
    }

    public TheOthersBookItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the parent's layout params on the root
        // view and leaves attachment to RecyclerView.
        return new TheOthersBookItemViewHolder(inflater.inflate(R.layout.item_bookstore_foryou, parent, false));
    }

    public void bindBook(final TheOthersBookItemViewHolder holder, int position) {
        if (books == null || position > books.size()) return;
        RecommendBook recommendBook = books.get(position);
        // The cover falls back in order: remote URL, then a cover file generated from the book
        // name, then the loading placeholder.
        if (!TextUtils.isEmpty(recommendBook.getNewImageUrl())) {
            ImageLoader.loadImage(holder.mBookCover,
                    recommendBook.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else if (!TextUtils.isEmpty(recommendBook.name)) {
            String bookCoverFilePath = LocalBookUtils.generateBookCover(recommendBook.name);
            ImageLoader.loadFile(holder.mBookCover, new File(bookCoverFilePath),
                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.mBookCover.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        holder.mBookAuthor.setText(UiStaticMethod.isNullString(recommendBook.author) ? context.getResources().getString(R.string.author_unknown) : recommendBook.author);
        if (!TextUtils.isEmpty(recommendBook.name)) {
            holder.mBookName.setText(recommendBook.name);
        } else {
            holder.mBookName.setText("");
        }
        if (!TextUtils.isEmpty(recommendBook.info)) {
            holder.mBookIntro.setText(recommendBook.info);
        } else {
            holder.mBookIntro.setText("");
        }
        // The page sign shows for books that are not e-books and is hidden otherwise. Both
        // branches run on every bind, so recycled holders are reset.
        if (!recommendBook.isEBook) {
            holder.mPageSign.setVisibility(View.VISIBLE);
        } else {
            holder.mPageSign.setVisibility(View.GONE);
        }

        // The whole RecommendBook goes into the tag, so the listener opens the book bound to this
        // row at click time instead of capturing a position.
        holder.mVpItem.setTag(recommendBook);

        holder.mVpItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that come too soon after the last accepted one are ignored.
                if (clickChecker != null && !clickChecker.checkPassedClickInterval()) {
                    return;
                }
                RecommendBook SBook = (RecommendBook) v.getTag();
                Intent intent = new Intent(context, BookDetailActivity.class);
                // BookDetailActivity receives the book's ebookId under the "bookId" extra.
                intent.putExtra("bookId", SBook.ebookId);
                context.startActivity(intent);
                // context is the Activity passed to the constructor, so the bottom_in enter
                // animation is applied right after the launch.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });
    }

    @Override public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    public class TheOthersBookItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.book_cover) ImageView mBookCover;
        @BindView(R.id.page_sign) ImageView mPageSign;
        @BindView(R.id.book_name) TextView mBookName;
        @BindView(R.id.book_author) TextView mBookAuthor;
        @BindView(R.id.book_intro) TextView mBookIntro;
        @BindView(R.id.vp_item) RelativeLayout mVpItem;

        public TheOthersBookItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh such as
     * notifyDataSetChanged.
     */
    public void setBooks(List<RecommendBook> books) {
        this.books = books;
    }
}
