package com.weltetia.app.reader.tob.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapEntity implements Serializable {

    public Bitmap mBitmap;

    /**
     * Stores the given Bitmap reference itself, and null is accepted unchanged.
     */
    public BitmapEntity(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
