package com.weltetia.app.reader.utils.open_book_util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The book-opening animation of the shelf: a copy of the tapped cover grows from its place to the
 * whole window, then the reader starts. The copy stays on top of the shelf until hideWindow, which
 * the shelf calls when it is shown again.
 */
public class EBookAnimationUtils {
    private static final long DURATION = 400;

    private final Activity activity;
    private ImageView coverCopy;

    public EBookAnimationUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Plays the animation from the given cover and runs onEnd when it is over. A cover that has
     * not been laid out yet opens at once.
     */
    public void openBook(View cover, final Runnable onEnd) {
        hideWindow();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (cover.getWidth() <= 0 || cover.getHeight() <= 0 || decor.getWidth() <= 0) {
            onEnd.run();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));

        int[] coverPos = new int[2];
        int[] decorPos = new int[2];
        cover.getLocationInWindow(coverPos);
        decor.getLocationInWindow(decorPos);

        coverCopy = new ImageView(activity);
        coverCopy.setImageBitmap(bitmap);
        coverCopy.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cover.getWidth(), cover.getHeight());
        decor.addView(coverCopy, lp);
        coverCopy.setX(coverPos[0] - decorPos[0]);
        coverCopy.setY(coverPos[1] - decorPos[1]);
        coverCopy.setPivotX(0);
        coverCopy.setPivotY(0);

        float scaleX = decor.getWidth() / (float) cover.getWidth();
        float scaleY = decor.getHeight() / (float) cover.getHeight();
        coverCopy.animate()
                .x(0).y(0)
                .scaleX(scaleX).scaleY(scaleY)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.run();
                    }
                })
                .start();
    }

    /**
     * Takes the grown cover off the window.
     */
    public void hideWindow() {
        if (coverCopy != null) {
            coverCopy.animate().setListener(null).cancel();
            ViewGroup parent = (ViewGroup) coverCopy.getParent();
            if (parent != null) {
                parent.removeView(coverCopy);
            }
            coverCopy = null;
        }
    }
}
