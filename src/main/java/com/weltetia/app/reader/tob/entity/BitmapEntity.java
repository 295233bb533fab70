/*
 * Wraps an Android Bitmap so it can pass through Java serialization: on write, the bitmap is
 * replaced by a PNG byte array, and on read it is decoded back.
 */
package com.weltetia.app.reader.tob.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapEntity implements Serializable {

    /**
     * A Bitmap is not Serializable, so the image is written as PNG bytes and decoded again when
     * read.
     */
    public transient Bitmap mBitmap;

    public BitmapEntity(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Writes the default fields first, then the PNG bytes, or null when there is no bitmap;
     * readObject must read the same two items in the same order.
     */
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
        // A null array restores a null bitmap, and bytes that BitmapFactory cannot decode also
        // leave mBitmap null.
        mBitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
