package com.weltetia.app.reader.data;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltetia.app.reader.entity.CardBook;

/**
 * Loads the pictures of the old version's list rows into their image views (Glide), unless the
 * screen is closing. The row index and the parent list are those of the caller's row.
 */
public class ImageLoader {
    static void load(String url, ImageView view, Activity activity) {
        if (view == null || activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).into(view);
    }

    public static void loadImage(CardBook card, int index, int kind, ImageView view, Activity activity, ViewGroup parent) {
        load(card.imageUrl, view, activity);
    }
}
