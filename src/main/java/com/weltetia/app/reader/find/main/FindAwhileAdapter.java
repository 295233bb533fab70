/*
 * RecyclerView adapter for the horizontal "awhile" article strip on the discover page. It binds
 * each article's title and image into a reused holder and hands clicks to an optional
 * FindListener. The list comes from the constructor and is read directly, so the caller must
 * notify the adapter after changing it.
 */
package com.weltetia.app.reader.find.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.find.BookAsk;
import com.weltetia.app.reader.find.util.FindListener;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.List;

/**
 * 发现页“片刻”的横排文章：图片和标题，点击交给 FindListener
 */
public class FindAwhileAdapter extends RecyclerView.Adapter<FindAwhileAdapter.ViewHolder> {

    private final Context context;
    private final List<BookAsk.ArticleListBean> articles;
    /**
     * May stay null; clicks are then ignored.
     */
    private FindListener findListener;

    public FindAwhileAdapter(Context context, List<BookAsk.ArticleListBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void setFindListener(FindListener findListener) {
        this.findListener = findListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_awhile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BookAsk.ArticleListBean article = articles.get(position);
        holder.title.setText(article.getTitle());
        // A reused holder would still show the previous article's image, so it is cleared when the
        // new article has none.
        if (!TextUtils.isEmpty(article.getImage_url())) {
            ImageLoader.loadImage(holder.image, article.getImage_url(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.image.setImageDrawable(null);
        }
        // A new listener is set on each bind. It reads findListener when clicked, so a listener
        // set later still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findListener != null) {
                    // The position is read when clicked, not captured at bind time, so it stays
                    // right after items move. It can be RecyclerView.NO_POSITION (-1) if the item
                    // has already been removed.
                    findListener.onBookAskClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return articles == null ? 0 : articles.size();
    }

    /**
     * Looks up the two views once, when the view is created, so binds do not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.awhile_image);
            title = (TextView) itemView.findViewById(R.id.awhile_title);
        }
    }
}
