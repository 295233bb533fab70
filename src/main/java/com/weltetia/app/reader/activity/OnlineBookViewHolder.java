/*
 * Holds the seven views of one online-book row; each field stays null until whoever builds the row
 * sets it.
 */
package com.weltetia.app.reader.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an online-book row.
 */
final class OnlineBookViewHolder {
    TextView titleView;
    TextView authorView;
    ImageView coverView;
    TextView actionView;
    TextView summaryView;
    TextView priceView;
    TextView supportView;

    OnlineBookViewHolder(JDMyOnlineReadBookActivity owner, byte unused) {
    }
}
