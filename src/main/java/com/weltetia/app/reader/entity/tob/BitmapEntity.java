package com.weltetia.app.reader.entity.tob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores the given Bitmap reference as is; no copy is made. A Bitmap is not Serializable, so the
 * image is written as PNG bytes and decoded again when read.
 */
public class BitmapEntity implements Serializable{
	public BitmapEntity(Bitmap mBitmap) {
		super();
		this.mBitmap = mBitmap;
	}
	public transient Bitmap mBitmap;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		byte[] png = null;
		if (mBitmap != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			png = bytes.toByteArray();
		}
		out.writeObject(png);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] png = (byte[]) in.readObject();
		mBitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
