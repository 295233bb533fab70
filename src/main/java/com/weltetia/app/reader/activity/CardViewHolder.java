package com.weltetia.app.reader.activity;

import android.widget.ImageView;
import android.widget.TextView;
import com.weltetia.app.reader.entity.CardBook;

/**
 * The views of a reading-card row, and its card.
 */
final class CardViewHolder {
    TextView typeView;
    TextView priceView;
    TextView contentView;
    ImageView coverView;
    TextView buyButton;
    CardBook card;

    CardViewHolder(OnlineReadCardActivity owner, byte unused) {
    }
}
