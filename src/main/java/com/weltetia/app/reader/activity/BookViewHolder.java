package com.weltetia.app.reader.activity;

import android.widget.ImageView;
import android.widget.TextView;
import com.weltetia.app.reader.util.ui.ScoreView;

/**
 * The views of a free-book row, and its book.
 */
final class BookViewHolder {
    TextView titleView;
    TextView authorView;
    TextView priceView;
    TextView ratingView;
    TextView salesView;
    ImageView coverView;
    ScoreView scoreView;
    Object book;

    BookViewHolder(FreeBookActivity owner, byte unused) {
    }
}
