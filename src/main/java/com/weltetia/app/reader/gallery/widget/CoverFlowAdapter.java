package com.weltetia.app.reader.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.common.util.BitmapLoader;
import com.weltetia.app.reader.entity.LocalBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The covers of the shelf books for the cover flow: each cover a third of the screen's shorter
 * side wide, 4:3 high, overlapping its neighbours by a quarter; a book without a cover file shows
 * the default cover. release() frees the decoded covers.
 */
public class CoverFlowAdapter extends BaseAdapter {
    public static int ITEM_WIDTH = 160;
    public static int ITEM_HEIGHT = 213;
    public static int SPACING = -40;

    private final Context context;
    private List books = new ArrayList();
    private final List<Bitmap> decoded = new ArrayList<Bitmap>();
    private final Map<String, Bitmap> covers = new HashMap<String, Bitmap>();

    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    /** Sizes the covers from the screen size in pixels. */
    public static void setScreenSize(float width, float height) {
        float side = Math.min(width, height);
        if (side <= 0) {
            return;
        }
        ITEM_WIDTH = (int) (side / 3);
        ITEM_HEIGHT = ITEM_WIDTH * 4 / 3;
        SPACING = -ITEM_WIDTH / 4;
    }

    public final void setBooks(List books) {
        this.books = books != null ? books : new ArrayList();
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
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(new Gallery.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        LocalBook book = (LocalBook) books.get(position);
        Bitmap cover = covers.get(book.coverPath);
        if (cover == null) {
            cover = BitmapLoader.load(book.coverPath);
            if (cover != null) {
                covers.put(book.coverPath, cover);
                decoded.add(cover);
            }
        }
        if (cover != null) {
            view.setImageBitmap(cover);
        } else {
            view.setImageResource(R.drawable.bg_default_cover);
        }
        return view;
    }

    /** Frees the decoded covers (the views showing them must be gone). */
    public final void release() {
        for (Bitmap b : decoded) {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
        decoded.clear();
        covers.clear();
    }
}
