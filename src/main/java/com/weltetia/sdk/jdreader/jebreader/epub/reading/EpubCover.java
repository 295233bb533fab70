package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a plain cover with the book's name, for books that have no cover image.
 */
public class EpubCover {

    /**
     * Writes tempCover.png into the folder coverDir (LocalBookUtils.generateBookCover gives one folder
     * per title) and returns its path, or null when the folder is empty or the file can not be written.
     */
    public static String generateCover(Context context, String coverDir, String bookName) {
        if (TextUtils.isEmpty(coverDir)) {
            return null;
        }
        File dir = new File(coverDir);
        dir.mkdirs();
        File cover = new File(dir, "tempCover.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xe9, 0xe4, 0xd9));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(bookName == null ? "" : bookName, 150, 200, paint);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cover);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return cover.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
