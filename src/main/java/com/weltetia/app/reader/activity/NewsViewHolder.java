package com.weltetia.app.reader.activity;

import android.widget.TextView;

/**
 * The views of a news paragraph row, and its item.
 */
final class NewsViewHolder {
    TextView titleView;
    TextView contentView;
    TextView timeView;
    Object item;

    NewsViewHolder(ReadBookNewsDetailActivity owner, byte unused) {
    }
}
