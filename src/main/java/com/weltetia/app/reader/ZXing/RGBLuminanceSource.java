/*
 * Adapts an Android Bitmap, or an image file decoded into one, into a ZXing luminance source. The
 * constructor converts every pixel to one greyscale byte up front and stores the bytes row by row,
 * so getRow and getMatrix only copy out or hand out that array.
 */
package com.weltetia.app.reader.ZXing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {

  private final byte[] luminances;

  public RGBLuminanceSource(String imgPath) {
	  // A file that fails to decode makes loadBitmap throw IllegalArgumentException.
	  this(RGBLuminanceSource.loadBitmap(imgPath));
  }
  
  public RGBLuminanceSource(Bitmap bitmap){
	  super(bitmap.getWidth(),bitmap.getHeight());
	  
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      
      // Reads all pixels as packed ARGB ints; alpha is dropped by the shifts below.
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      
      luminances = new byte[width * height];
      for (int y = 0; y < height; y++) {
        int offset = y * width;
        for (int x = 0; x < width; x++) {
          int pixel = pixels[offset + x];
          int r = (pixel >> 16) & 0xff;
          int g = (pixel >> 8) & 0xff;
          int b = pixel & 0xff;

          // Grey pixels keep their channel value; others use (r+2g+b)/4, e.g. r=200, g=100, b=0
          // gives 400>>2 = 100. Values above 127 wrap negative in the byte, and ZXing reads them
          // back as unsigned.
          if (r == g && g == b) {
            // Image is already greyscale, so pick any channel.
            luminances[offset + x] = (byte) r;
          } else {
            // Calculate luminance cheaply, favoring green.
            luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
          }
        }
      }
  }


  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // The caller's buffer is reused when it is long enough; e.g. width 4, row 2 copies
    // luminances[8..11].
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    System.arraycopy(luminances, y * width, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    // Returns the internal array itself, so writes into it change later getRow results.
    return luminances;
  }
  
  
  private static Bitmap loadBitmap(String imgPath){
	   Bitmap bitmap=BitmapFactory.decodeFile(imgPath);
	   if(null==bitmap)
	   	throw new IllegalArgumentException("Could not decode image: " + imgPath);
	   
	   return bitmap;
  }
}
