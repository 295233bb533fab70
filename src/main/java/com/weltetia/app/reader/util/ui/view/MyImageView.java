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

/**
 * Scales each bitmap to the view's current size. If reflectionView is set, it also builds a faded
 * mirror image for that view.
 */
public class MyImageView extends ImageView
{
  Bitmap scaledBitmap = null;
  Bitmap reflectionBitmap = null;
  public ImageView reflectionView;

  public MyImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  @Override
  public void setImageBitmap(Bitmap paramBitmap)
  {
    // A null bitmap returns immediately and leaves the current image in place.
    if (paramBitmap == null)
      return;
    Bitmap localBitmap1;
    try
    {
      setImageBitmap(null);
      // The previous scaled copy is recycled first. scaledBitmap stays null until the new scale
      // succeeds.
      if ((this.scaledBitmap != null) && (!this.scaledBitmap.isRecycled()))
        this.scaledBitmap.recycle();
      this.scaledBitmap = null;
      int j = getHeight();
      int k = getWidth();
      String str1 = "hsie==" + j;
      String str2 = "wsie==" + k;
      localBitmap1 = BitmapUtil.scale(paramBitmap, k, j);
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      super.setImageBitmap(paramBitmap);
      return;
    }
    try
    {
      this.scaledBitmap = localBitmap1;
      if (this.reflectionView != null)
      {
        // Mirrored lower half of the image, faded out by a gradient mask
        int m = DisplayUtil.dipToPx(28.0F);
        // The reflection is 28 dp tall and as wide as the scaled image. Its source is the lower
        // half, flipped vertically. For example, a 200 px image at 2x density gives a 100-row
        // half, of which only the top 56 rows fit.
        int n = localBitmap1.getWidth();
        int i1 = localBitmap1.getHeight();
        Matrix localMatrix = new Matrix();
        localMatrix.preScale(1.0F, -1.0F);
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, i1 / 2, n, i1 / 2, localMatrix, false);
        Bitmap localBitmap3 = Bitmap.createBitmap(n, m, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap3);
        Paint localPaint1 = new Paint();
        localPaint1.setColor(17170445);
        localCanvas.drawRect(0.0F, 0.0F, n, m, localPaint1);
        localCanvas.drawBitmap(localBitmap2, 0.0F, 0.0F, null);
        Paint localPaint2 = new Paint();
        LinearGradient localLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, m, 1895825407, 16777215, Shader.TileMode.CLAMP);
        localPaint2.setShader(localLinearGradient);
        // DST_IN keeps the mirrored pixels but takes alpha from the gradient, so the reflection
        // fades from top to bottom.
        PorterDuffXfermode localPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        localPaint2.setXfermode(localPorterDuffXfermode);
        localCanvas.drawRect(0.0F, 0.0F, n, m, localPaint2);
        this.reflectionBitmap = localBitmap3;
      }
      super.setImageBitmap(localBitmap1);
      if (this.reflectionView != null)
      {
        Bitmap localBitmap4 = this.reflectionBitmap;
        if (localBitmap4 != null)
          this.reflectionView.setImageBitmap(this.reflectionBitmap);
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      super.setImageBitmap(localBitmap1);
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.setImageBitmap(null);
    // Only the scaled copy made here is recycled; the caller's bitmap is left alone.
    if ((this.scaledBitmap != null) && (!this.scaledBitmap.isRecycled()))
      this.scaledBitmap.recycle();
    this.scaledBitmap = null;
    super.onDetachedFromWindow();
  }
}
