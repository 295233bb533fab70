package com.weltetia.app.reader.entity.tob;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Stores the given Bitmap reference as is; no copy is made.
 */
public class BitmapEntity implements Serializable{
	public BitmapEntity(Bitmap mBitmap) {
		super();
		this.mBitmap = mBitmap;
	}
	public Bitmap mBitmap;
}
