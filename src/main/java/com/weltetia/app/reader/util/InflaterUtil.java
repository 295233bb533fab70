package com.weltetia.app.reader.util;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * The inflater for a fragment's views: the one given, else the activity's.
 */
public class InflaterUtil {
    public static LayoutInflater getInflater(Activity activity, LayoutInflater inflater) {
        return inflater != null ? inflater : LayoutInflater.from(activity);
    }
}
