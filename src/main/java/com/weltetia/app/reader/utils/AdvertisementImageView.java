package com.weltetia.app.reader.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdvertisementImageView extends ImageView {

    public AdvertisementImageView(Context context) {
        super(context);
    }

    public AdvertisementImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
