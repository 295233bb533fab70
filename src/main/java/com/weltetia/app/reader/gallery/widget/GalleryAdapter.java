/*
 * Supplies one cover image per recommended book to a Gallery. setBooks replaces the list and
 * refreshes, and getCount and getItem read that list. getView reuses or builds an ImageView at
 * half the cover-flow item size and loads the cover URL through Glide, with the default cover as
 * placeholder. The list field starts empty and never becomes null, so the count is zero until
 * books arrive.
 */
package com.weltetia.app.reader.gallery.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.model.RecommendBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended books of the shelf panel, by cover.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Activity activity;
    private List<RecommendBook> books = new ArrayList<RecommendBook>();

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setBooks(List<RecommendBook> books) {
        // A null list becomes an empty one, so getCount and getView never meet null.
        this.books = books != null ? books : new ArrayList<RecommendBook>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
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
        // The recycled view is reused only when it is an ImageView; anything else is replaced by a
        // new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Half the cover-flow item size in integer division, so an odd size drops its half pixel:
        // 101 gives 50.
        view.setLayoutParams(new Gallery.LayoutParams(CoverFlowAdapter.ITEM_WIDTH / 2, CoverFlowAdapter.ITEM_HEIGHT / 2));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = books.get(position).coverUrl;
        // A null or empty URL, or an activity that is already finishing, gets the default cover
        // directly, and Glide.with is not called at all.
        if (TextUtils.isEmpty(url) || activity.isFinishing()) {
            view.setImageResource(R.drawable.bg_default_cover);
        } else {
            Glide.with(activity).load(url).placeholder(R.drawable.bg_default_cover).into(view);
        }
        return view;
    }
}
