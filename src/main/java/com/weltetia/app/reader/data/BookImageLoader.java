/*
 * Loads an online book's cover through ImageLoader, and formats byte counts as B, K, M or G text,
 * with two decimals for every unit above bytes.
 */
package com.weltetia.app.reader.data;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetia.app.reader.entity.OnlineBookInfo;

import java.text.DecimalFormat;

/**
 * Covers of online books (see ImageLoader), and file sizes as text.
 */
public class BookImageLoader {
    /**
     * index and parent are unused. ImageLoader skips empty URLs, null views and finishing
     * activities.
     */
    public static void load(OnlineBookInfo info, int index, ImageView view, Activity activity, ViewGroup parent) {
        ImageLoader.load(info.coverUrl, view, activity);
    }

    /** 1536 gives "1.50K", 3 * 1024 * 1024 gives "3.00M". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the count is printed as is, without decimals: 1023 gives "1023B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        // G is the largest unit, so 2 * 1024^4 bytes prints as "2048.00G".
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
