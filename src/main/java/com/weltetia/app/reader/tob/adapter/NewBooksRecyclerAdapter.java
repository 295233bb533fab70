/*
 * A horizontal book-list adapter for a RecyclerView: setBooks fills the list, onCreateViewHolder
 * builds each item with fixed margins and one shared click listener, and onBindViewHolder sizes
 * the cover, loads its image, fills author and title, and tags the item view with the book's
 * ebookId. The click listener can only tell items apart by that tag, so binding must happen before
 * a click is useful. The item count always equals the size of the internal list, which is never
 * null after construction.
 */
package com.weltetia.app.reader.tob.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewBooksRecyclerAdapter extends RecyclerView.Adapter<NewBooksRecyclerAdapter.NewBooksViewHolder> {
    private Context mContext;
    private int leftMargin;
    private int bottomMargin;
    private int imageWidth;
    private int imageHeight;
    /**
     * Backing list owned by the adapter; setBooks refills this same instance rather than replacing
     * it.
     */
    List<EverybodyLoveReadEntity.Book> books;
    
    /**
     * Clears and copies the given books into the existing list; no change notification is sent
     * here, so the caller has to refresh the RecyclerView after calling it, and a null argument
     * fails in addAll.
     */
    public void setBooks(List<EverybodyLoveReadEntity.Book> mbooks){
    	if(books==null){
    		books = new ArrayList<EverybodyLoveReadEntity.Book>();
    	}else{
    		books.clear();
    	}
    	books.addAll(mbooks);
    }
    private View.OnClickListener mOnClickListener;
    
    public NewBooksRecyclerAdapter(Context context, int imageWidth, int imageHeight, int leftMargin, int bottomMargin, View.OnClickListener onClickListener) {
        mContext = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
        books = new ArrayList<EverybodyLoveReadEntity.Book>();
        mOnClickListener = onClickListener;
    }

    @Override
    public NewBooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflated root carries no layout params and they are set
        // explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tob_bookstore_style_book_horizenal_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // The same leftMargin is used on both sides, so items are spaced 2 × leftMargin apart,
        // e.g. 10 px gives a 20 px gap between neighbours.
        lp.setMargins(leftMargin, 0, leftMargin, bottomMargin);
        
        view.setLayoutParams(lp);
        NewBooksViewHolder holder = new NewBooksViewHolder(view);
        
        // One listener serves every item; it finds the clicked book through the Long tag set in
        // onBindViewHolder.
        view.setOnClickListener(mOnClickListener);
        
        return holder;
    }

    @Override 
    public void onBindViewHolder(NewBooksViewHolder holder, int position) {
        EverybodyLoveReadEntity.Book book = books.get(position);
        // Every cover gets the same fixed size passed to the constructor, centred in its parent
        // whatever the image's own size.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.bookCover.setLayoutParams(rlp);

        ImageLoader.loadImage(holder.bookCover, book.imageUrl, ImageConfigUtils.getImageLoadConfig(mContext), null);

        holder.author.setText(book.author);
        holder.bookName.setText(book.name+"\n");
        // 获取书籍的id用于书籍详情的加载
        holder.itemView.setTag(Long.valueOf(book.ebookId));

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Looks up the cover, title and author views once per item view so that binding does no
     * findViewById calls.
     */
    public static class NewBooksViewHolder extends RecyclerView.ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView author;
        public NewBooksViewHolder(View itemView) {
            super(itemView);
            bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            author = (TextView) itemView.findViewById(R.id.author);
        }
    }
}
