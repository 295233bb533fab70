/*
 * An ImageView that scales each incoming bitmap to the view's current size and keeps that scaled
 * copy so it can recycle it. The copy is recycled when a new bitmap arrives or the view detaches.
 * When reflectionView is set, it also builds a 28 dp strip from the mirrored lower half of the
 * image, fades it with a gradient mask, and shows it in reflectionView. A failure while scaling
 * falls back to the original bitmap; a failure while building the reflection falls back to the
 * scaled bitmap with no reflection.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weltetia.app.reader.common.pay.BitmapUtil;
import com.weltetia.app.reader.common.pay.DisplayUtil;

public class MyImageView extends ImageView
{
  /**
   * Owned by this view: the scaled copy it created, which it recycles on the next set or on
   * detach.
   */
  Bitmap scaledBitmap = null;
  Bitmap reflectionBitmap = null;
  public ImageView reflectionView;

  public MyImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public void setImageBitmap(Bitmap bm)
  {
    // A null bitmap returns at once, so this override never clears the image.
    if (bm == null)
      return;
    Bitmap scaled;
    try
    {
      setImageBitmap(null);
      if ((this.scaledBitmap != null) && (!this.scaledBitmap.isRecycled()))
        this.scaledBitmap.recycle();
      this.scaledBitmap = null;
      // The target size is the view's current laid-out width and height, read on every call.
      int viewHeight = getHeight();
      int viewWidth = getWidth();
      String str1 = "hsie==" + viewHeight;
      String str2 = "wsie==" + viewWidth;
      scaled = BitmapUtil.scale(bm, viewWidth, viewHeight);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      super.setImageBitmap(bm);
      return;
    }
    try
    {
      this.scaledBitmap = scaled;
      if (this.reflectionView != null)
      {
        // Mirrored lower half of the image, faded out by a gradient mask
        int reflectionHeight = DisplayUtil.dipToPx(28.0F);
        int scaledWidth = scaled.getWidth();
        int scaledHeight = scaled.getHeight();
        Matrix flip = new Matrix();
        flip.preScale(1.0F, -1.0F);
        // Example: a scaled image 200 px tall gives a 100 px mirror of rows 100 to 199, flipped so
        // the image's bottom edge comes first. Only the first reflectionHeight rows of it fit in
        // the strip.
        Bitmap mirrored = Bitmap.createBitmap(scaled, 0, scaledHeight / 2, scaledWidth, scaledHeight / 2, flip, false);
        Bitmap reflection = Bitmap.createBitmap(scaledWidth, reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflection);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(17170445);
        canvas.drawRect(0.0F, 0.0F, scaledWidth, reflectionHeight, backgroundPaint);
        canvas.drawBitmap(mirrored, 0.0F, 0.0F, null);
        Paint fadePaint = new Paint();
        // The gradient runs from the top to the bottom of the strip. With DST_IN, the strip keeps
        // only as much of each pixel as the gradient's alpha allows at that row, so its opacity
        // changes along the height.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, reflectionHeight, 1895825407, 16777215, Shader.TileMode.CLAMP);
        fadePaint.setShader(gradient);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        fadePaint.setXfermode(xfermode);
        canvas.drawRect(0.0F, 0.0F, scaledWidth, reflectionHeight, fadePaint);
        this.reflectionBitmap = reflection;
      }
      super.setImageBitmap(scaled);
      if (this.reflectionView != null)
      {
        Bitmap reflection = this.reflectionBitmap;
        if (reflection != null)
          this.reflectionView.setImageBitmap(this.reflectionBitmap);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      super.setImageBitmap(scaled);
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    // The drawable is cleared before the bitmap is recycled, so the view is not left holding a
    // recycled bitmap.
    super.setImageBitmap(null);
    if ((this.scaledBitmap != null) && (!this.scaledBitmap.isRecycled()))
      this.scaledBitmap.recycle();
    this.scaledBitmap = null;
    super.onDetachedFromWindow();
  }
}
