/*
 * Shows a ranked list of books in a RecyclerView, one row per RankEntity in list order.
 * setEntities replaces the list and appendEntities adds more, each followed by
 * notifyDataSetChanged. onBindViewHolder fills text, cover and price, and marks the first ten rows
 * with their rank number. It also stores the position in the holder, so taps report the entity
 * index to the listener.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.bookstore.RankEntity;
import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RankBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RankEntity> entities;
    private LayoutInflater inflater;
    /**
     * Copied into each holder when it is created, so it must be set before rows appear; later
     * calls do not reach existing holders.
     */
    private RecyclerBaseAdapter.ItemOnclickLinstener itemClickListener;

    public RankBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        entities = new ArrayList<>();
    }

    /**
     * Clears the current list first. For null input it refreshes here, because appendEntities
     * ignores null; for a non-null list, appendEntities adds the entries and refreshes.
     */
    public void setEntities(List<RankEntity> entities) {
        if (this.entities != null)
            this.entities.clear();
        if (entities == null)
            this.notifyDataSetChanged();
        appendEntities(entities);
    }

    public void appendEntities(List<RankEntity> entities) {
        if (this.entities != null && entities != null) {
            this.entities.addAll(entities);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so every holder is a RankViewHolder.
        View view = inflater.inflate(R.layout.item_rank_book, null);
        return new RankViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rankViewHolder = (RankViewHolder) holder;
        // Recorded on every bind because holders are recycled across positions; onClick reads this
        // value.
        rankViewHolder.setPosition(position);
        RankEntity rankEntity = entities.get(position);
        // A missing name, author or info clears the text, since a recycled row would otherwise
        // keep the previous book's value.
        if (!UiStaticMethod.isNullString(rankEntity.getName()))
            rankViewHolder.nameView.setText(rankEntity.getName());
        else
            rankViewHolder.nameView.setText("");
        if (!UiStaticMethod.isNullString(rankEntity.getAuthor()))
            rankViewHolder.authorView.setText(rankEntity.getAuthor());
        else
            rankViewHolder.authorView.setText("");
        if (!UiStaticMethod.isNullString(rankEntity.getInfo()))
            rankViewHolder.introView.setText(rankEntity.getInfo());
        else
            rankViewHolder.introView.setText("");
        // Without an image URL the loading placeholder is set, replacing any cover from a previous
        // binding.
        if (!UiStaticMethod.isNullString(rankEntity.getNewImageUrl())) {
            ImageLoader.loadImage(rankViewHolder.coverView, rankEntity.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            rankViewHolder.coverView.setImageResource(R.mipmap.bookcover_loading_icon);
        }

        JDThemeStyleUtils.checkTextViewStyle(rankViewHolder.priceView);
        rankViewHolder.priceView.setVisibility(View.VISIBLE);
        // Price rules: txt format hides the price. Otherwise, a book that does not pass shows the
        // sold-out text in gray, a positive price shows "¥" plus the price, a zero price marked
        // free shows the free label, and anything else hides the price.
        if (rankEntity.getFormat().equals("txt")) {
            rankViewHolder.priceView.setVisibility(View.GONE);
        } else {
            rankViewHolder.priceView.setVisibility(View.VISIBLE);
            if (!rankEntity.isPass()) {
                rankViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.text_gray_999));
                rankViewHolder.priceView.setText(context.getString(R.string.soldout));
            } else if (rankEntity.getJdPrice() > 0) {
                rankViewHolder.priceView.setText("¥" + rankEntity.getJdPrice());
            } else if (rankEntity.getJdPrice() == 0 && rankEntity.isFree()) {//免费
                rankViewHolder.priceView.setText("免费");
            } else {
                rankViewHolder.priceView.setVisibility(View.GONE);
            }
        }

        // The rank badge shows position + 1 for rows 0 to 9, so the top row reads 1 and the tenth
        // reads 10; rows from 10 on hide it.
        if (position >= 0 && position < 10) {
            rankViewHolder.rankSign.setVisibility(View.VISIBLE);
            rankViewHolder.rankSign.setText((position + 1) + "");
        } else
            rankViewHolder.rankSign.setVisibility(View.GONE);

        // Rows 0 to 2 get the red badge and rows 3 to 9 the gray one; hidden badges keep whatever
        // background they had.
        if (position >= 0 && position < 3) {
            JDThemeStyleUtils.checkViewBGColorStyle(rankViewHolder.rankSign);
            rankViewHolder.rankSign.setBackgroundResource(R.mipmap.rank_red);
        } else if (position >= 3 && position < 10) {
            rankViewHolder.rankSign.setBackgroundResource(R.mipmap.rank_gray);
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public void setItemClickListener(RecyclerBaseAdapter.ItemOnclickLinstener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout coverLayout;
        private TextView rankSign;
        private ImageView coverView;
        private TextView nameView, authorView, introView, priceView;
        private int position;
        private RecyclerBaseAdapter.ItemOnclickLinstener itemClickListener;

        public RankViewHolder(View convertView, RecyclerBaseAdapter.ItemOnclickLinstener listener) {
            super(convertView);
            coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
            rankSign = (TextView) convertView.findViewById(R.id.rank_sign);
            coverView = (ImageView) convertView.findViewById(R.id.book_cover);
            nameView = (TextView) convertView.findViewById(R.id.book_name);
            authorView = (TextView) convertView.findViewById(R.id.book_author);
            introView = (TextView) convertView.findViewById(R.id.book_intro);
            priceView = (TextView) convertView.findViewById(R.id.jd_price);
            int width = ScreenUtils.dip2px(context, 87f);
            int height = ScreenUtils.dip2px(context, 115.7f);
            coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            // Same cover size and padding as the book rows in OtherBooksAdapter: a 174×231 px
            // layout gets right padding 4 and bottom padding 5.
            coverLayout.setPadding(0, 0, (int) (8 * (width / 300f)), (int) (9 * height / 400f));
            this.itemClickListener = listener;
            convertView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Ignores a click whose stored position no longer fits the current list, for
                // example after setEntities shrank it before a rebind; valid clicks pass 0 as the
                // third argument.
                if (position < 0 || position >= entities.size())
                    return;
                itemClickListener.setItemOnclickLinsteners(view, position, 0);
            }
        }
    }
}
