/*
 * Draws a book's download state. The not-downloaded and update states show a centred icon,
 * downloading shows a translucent dark disc with a percentage label, and paused shows a pause
 * icon. Both downloading and paused also get a white progress arc. setDownloadStatus stores the
 * state and a clamped percentage, then requests a redraw. onDraw lazily decodes each icon through
 * getBitmap, scaled to the view's current size, and caches it until recycle frees it. A single
 * Paint is reused, and each branch reconfigures it.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

/**
 * 图书下载状态显示View
 */
public class DownLoadingView extends View {

    /**
     * 7dp converted to pixels through the application context when the view is created.
     */
    private int textSize = ScreenUtils.dip2px( JDReadApplicationLike.getInstance().getApplication() ,7.0F);

    private int progress = 0;

    private int strokeWidth = ScreenUtils.dip2px( JDReadApplicationLike.getInstance().getApplication() ,1.0F);
    /**
     * Extra pixel margin between the view border and the arc, added to half the stroke when the
     * oval is built.
     */
    private int edge = 1;
    private Bitmap mPauseIcon = null;
    private Bitmap mNoDownloadIcon = null;
    private Bitmap mUpdateIcon = null;

    private Status mStatus = Status.nodownload;
    private Paint paint;
    /**
     * Built once on the first progress draw and then reused, so it keeps the size the view had at
     * that moment.
     */
    private RectF oval;

    public enum Status {
        nodownload,
        downloading, //下载中
        pause, //暂停
        update     //更新
    }

    public DownLoadingView(Context context) {
        this(context, null);
    }

    public DownLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean needDrawProgress = false;
        try {

            if (Status.nodownload == mStatus) {
                // Also decodes again after recycle() or an outside recycle has freed the cached
                // icon.
                if (mNoDownloadIcon == null||(mNoDownloadIcon!=null&&mNoDownloadIcon.isRecycled())) {
                    mNoDownloadIcon = getBitmap(R.mipmap.bookshelf_nodownload_icon);
                }
                if(mNoDownloadIcon!=null&& !mNoDownloadIcon.isRecycled()) {
                    // getBitmap scales icons to the view size, so both offsets are 0 while the
                    // size is unchanged.
                    canvas.drawBitmap(mNoDownloadIcon, getWidth() / 2 - mNoDownloadIcon.getWidth() / 2, (getHeight() / 2 - mNoDownloadIcon.getHeight() / 2), paint);
                }
            } else if (Status.update == mStatus) {
                if (mUpdateIcon == null||( mUpdateIcon!=null&&mUpdateIcon.isRecycled())) {
                    mUpdateIcon = getBitmap(R.mipmap.bookshelf_update_icon);
                }
                canvas.drawBitmap(mUpdateIcon, getWidth() / 2 - mUpdateIcon.getWidth() / 2, (getHeight() / 2 - mUpdateIcon.getHeight() / 2), paint);
            } else if (Status.downloading == mStatus) {
                // 0x66 alpha is 102 of 255, roughly 40% opaque black. A radius of half the width
                // spans the full width.
                paint.setColor(Color.argb(0x66, 0, 0, 0));
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

                paint.setStrokeWidth(0);
                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                float measureText = paint.measureText(progress + "%");
                // Example: with width 40, text 14px wide and stroke 2, x = 20 - 7 + 1 = 14. The
                // baseline sits half a text size below centre, which roughly centres the digits
                // vertically, then moves up half a stroke.
                canvas.drawText(progress + "%", getWidth() / 2 - measureText / 2 + strokeWidth/2, getHeight() / 2 + textSize / 2 - strokeWidth/2, paint);
                needDrawProgress = true;
            } else {//pause
                if (Status.pause == mStatus) {
                    if (mPauseIcon == null||(mPauseIcon!=null&&mPauseIcon.isRecycled())) {
                        mPauseIcon = getBitmap(R.mipmap.bookshelf_download_pause_icon);
                    }
                    canvas.drawBitmap(mPauseIcon, getWidth() / 2 - mPauseIcon.getWidth() / 2, (getHeight() / 2 - mPauseIcon.getHeight() / 2), paint);
                }
                // Reached for pause and for any status not matched above, and the arc is drawn in
                // both cases.
                needDrawProgress = true;
            }

            if (needDrawProgress) {
                //绘制弧形
                if (oval == null) {
                    //在图片或图标外面留出边距
                    int margin = edge;
                    //在圈的内部留出一半的线宽
                    oval = new RectF(strokeWidth / 2 + margin, strokeWidth / 2 + margin, getWidth() - strokeWidth / 2 - margin, getHeight() - strokeWidth / 2 - margin);
                }
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                //每个百分点对应3.6度弧形，取整数角度
                int plus = (int) (progress * 3.6);
                // -90 starts the arc at twelve o'clock. A positive sweep runs clockwise on an
                // Android canvas.
                int startAngle = -90;
                canvas.drawArc(oval, startAngle, plus, false, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态和进度
     *
     * @param status
     * @param progress
     */
    public void setDownloadStatus(Status status, int progress) {
        this.mStatus = status;
        //0-100的进度
        this.progress = progress > 0 ? (progress < 100 ? progress : 100) : 0;
        // Schedules onDraw so that the new state appears.
        invalidate();
    }

    private Bitmap getBitmap(int resId) {
        //从本地读取到bitmap
        Bitmap temp = BitmapFactory.decodeResource(getResources(), resId);
        //获取图片的宽和高
        int width = temp.getWidth();
        int height = temp.getHeight();
        int newWidth = getWidth() ;
        int newHeight = getHeight() ;
        // The two axes scale independently, so the aspect ratio is not kept. For example, a 60x60
        // icon in a 40x30 view gets factors 0.667 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //对width和height进行缩放
        Bitmap newBm = Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
        // Only the scaled copy is kept. The decoded source is recycled straight away.
        temp.recycle();
        return newBm;
    }


    /**
     * Frees each cached icon and nulls its field, so the next onDraw for that state decodes it
     * again.
     */
    public void recycle() {
        if (mNoDownloadIcon != null && !mNoDownloadIcon.isRecycled()) {
            mNoDownloadIcon.recycle();
            mNoDownloadIcon = null;
        }
        if (mPauseIcon != null && !mPauseIcon.isRecycled()) {
            mPauseIcon.recycle();
            mPauseIcon = null;
        }
        if (mUpdateIcon != null && !mUpdateIcon.isRecycled()) {
            mUpdateIcon.recycle();
            mUpdateIcon = null;
        }
    }
}
