/*
 * Plays a GIF from a raw resource as a looping loading animation, drawn on this SurfaceView by a
 * background thread. startLoading sets the shared volatile running flag and starts that thread
 * through a post to the UI thread. The thread paints a white backdrop and the current GIF frame
 * via draw about every 100 ms. stopLoading, also called when the surface is destroyed, clears the
 * flag so the thread clears the surface to transparent and exits.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;

/**
 * 用法<br>
 * gifloadingView.setImage(resId);<br>
 * gifloadingview.startLoading()<br>
 * gifloadingview.stopLoading()
 */
public class GifLoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Movie movie;

    private int resourcesId = R.raw.loading_view_gif;
    //是否加载中
    private volatile boolean isRuning;
    //开始加载时间
    private long startTime;

    /**
     * White backdrop three times the view size; drawn at half scale it covers one and a half times
     * the view.
     */
    private Bitmap witheBitmap;

    private Handler mHandler;

    public GifLoadingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GifLoadingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifLoadingSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        setFocusable(true);
        loadMovie();
        mHandler = new Handler();
    }

    /**
     * Decodes the resource named by resourcesId into movie; a failure to close the stream is only
     * printed.
     */
    private void loadMovie() {
        InputStream is = getContext().getResources().openRawResource(resourcesId);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 loading gif动画
     *
     * @param resourcesId gif动画 在raw中的资源id
     */
    public void setImage(int resourcesId) {
        // The new GIF shows from the next frame on; startTime is kept, so the elapsed time carries
        // over.
        this.resourcesId = resourcesId;
        loadMovie();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the drawing thread exits once it can no longer get a canvas.
        stopLoading();
    }

    /**
     * 绘制透明色
     *
     * @param canvas
     */
    private void drawNull(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);//这样 可以把原来画的清除
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int duration = movie.duration();
        long currentTime = System.currentTimeMillis();

        // Zero means no frame has been drawn since startLoading, so this frame anchors the
        // animation clock.
        if (startTime == 0) {
            startTime = currentTime;
        }
        // From here on, coordinates land on the surface at half their value.
        canvas.scale(0.5f, 0.5f);
        canvas.drawBitmap(witheBitmap, 0, 0, new Paint());

        // Elapsed time wraps by the GIF duration to loop it: 2500 ms after start with a 1000 ms
        // GIF gives the frame at 500 ms.
        movie.setTime((int) ((currentTime - startTime) % duration));
        // A 600x200 view and a 120x80 GIF give x = 600 - 40 = 560 and y = (200 - 40) / 2 = 80,
        // clamped at zero, which is 280, 40 on the surface.
        int x = getWidth() - movie.width() / 3;
        int y = (getHeight() - movie.height() / 2) / 2;
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        movie.draw(canvas, x, y);

        JDLog.d("zhh", "-------onDraw------");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(witheBitmap, 0, 0, new Paint());

    }

    /**
     * 开始动画
     */
    public void startLoading() {
        // Calls made while the animation is already running start nothing.
        if (!isRuning) {
            // Reset so the next draw starts the GIF from its first frame.
            startTime = 0;
            isRuning = true;
            //在界面线程中启动绘图线程
            this.post(new Runnable() {
                @Override
                public void run() {
                    new Thread(runnable).start();
                }
            });
        }
    }


    /**
     * 停止动画
     */
    public void stopLoading() {
        isRuning = false;
    }


    /**
     * 独立线程 绘制界面
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                // lockCanvas gives null while no surface is available; the loop then keeps
                // retrying until stopped.
                Canvas canvas = getHolder().lockCanvas(null);
                if (canvas != null) {
                    if (!isRuning) {//判断加载动画是否停止 ，如果停止就把界面置为透明色
                        drawNull(canvas);
                        getHolder().unlockCanvasAndPost(canvas);
                        return;
                    } else {
                        if (witheBitmap == null) {
                            // Created here, not in init, because the view has zero width and
                            // height before layout.
                            witheBitmap = Bitmap.createBitmap(getWidth() * 3, getHeight() * 3, Bitmap.Config.ARGB_8888);
                            witheBitmap.eraseColor(Color.parseColor("#FFFFFFFF"));
                        }
                        draw(canvas);
                        getHolder().unlockCanvasAndPost(canvas);
                        //定时器
                        try {
                            // The 100 ms sleep keeps the animation to about ten frames a second.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!isRuning) {
                    // With no surface and the flag cleared, as after surfaceDestroyed, the thread
                    // ends without drawing.
                    return;
                }
            }
        }
    };


}
