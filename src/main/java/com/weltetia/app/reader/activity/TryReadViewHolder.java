package com.weltetia.app.reader.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a try-read row, and its item.
 */
final class TryReadViewHolder {
    ImageView backgroundView;
    ImageView arrowView;
    TextView titleView;
    Object item;

    TryReadViewHolder(SubTryReadBookTittleActivity owner, byte unused) {
    }
}
