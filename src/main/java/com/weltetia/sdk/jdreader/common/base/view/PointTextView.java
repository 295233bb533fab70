/*
 * Draws a small filled dot in the top-right padding of a TextView, colored by the app's version
 * status. While the dot is hidden, each draw schedules showMsgPoint one second later. That call
 * turns the dot on and widens the right padding to hold it, and the draws after it paint the dot.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

public class PointTextView extends TextView {

    private float radius;
    private int distanceX;
    private int distanceY;

    private boolean showPoint;

     float pointX;
     float pointY;

    public PointTextView(Context context) {
        super(context);
        init(context);
    }

    public PointTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Dot radius is 3 dp, with a 2 dp lift above the ascent line and no horizontal offset.
        radius = ScreenUtils.dip2px(context, 3);
        distanceX = 0;
        distanceY = ScreenUtils.dip2px(context, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showPoint){
            drawPoint(canvas);
        }else{
            // Each draw while the dot is hidden posts another one-second callback on the calling
            // thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMsgPoint();
                }
            }, 1000);
        }

    }

    private void drawPoint(Canvas canvas){
        Paint paint = new Paint();

        if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER){
            paint.setColor(getResources().getColor(R.color.red_main));
        }else {
            paint.setColor(getResources().getColor(R.color.enterprise_color));
        }

        paint.setTextSize(getTextSize());
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        // The centre sits one radius inside the right padding: width 300, padding 18 and radius 9
        // give x = 291, so the dot spans 282 to 300.
        pointX = getWidth() - getPaddingRight() + distanceX + radius;
        // Measured from the view top: ascent -42, radius 9 and lift 6 give y = 42 - 9 - 6 = 27.
        pointY = - fontMetrics.ascent - radius - distanceY;

        paint.setAntiAlias(true);
        paint.setDither(true); //防抖动
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawCircle(pointX,pointY, radius, paint);
    }

    public void showMsgPoint() {
        //padding最少2个半径加偏移量
        showPoint = true;
        int targetPaddingTop = getPaddingTop();
        int targetPaddingRight = getPaddingRight();
        // The right padding must hold the whole diameter plus the horizontal offset; a larger
        // padding is kept.
        int minRight = (int) (radius * 2 + distanceX) ;
        if(targetPaddingRight < minRight){
            targetPaddingRight = minRight;
        }

        // setPadding requests a new layout and redraw, and that redraw paints the dot.
        setPadding(getPaddingLeft(), targetPaddingTop, targetPaddingRight, getPaddingBottom());
    }

    public void hintMsgPoint(){

    }
}
