/*
 * Plays a full-screen overlay transition in a window added through the activity's WindowManager:
 * the given snapshot bitmap shrinks into a card, slides aside while a second panel slides in, and
 * that panel then grows to cover the screen. Each stage starts from the previous stage's end
 * callback through AnimatorListener2, whose stage code picks the next step (1 move, 2 zoomIn, 3
 * loading, 4 removal). The edition type, card size and topMargin are computed once in the
 * constructor and shared by every stage. After the zoom-in the listener is told, a handler rotates
 * three dots over three 300 ms ticks, and the overlay fades out and detaches itself.
 */
package com.weltetia.app.reader.tob;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class TeamChangeAnimation {
    private Activity mActivity = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowLayoutParams = null;

    private RelativeLayout mRootLayout = null;
    private ImageView mLeftLayout = null;
    private RelativeLayout mRightLayout = null;
    private ImageView mTuanduiBtn;
    private LinearLayout mLoadingLayout;
    private LinearLayout mCircleLayout;
    private ImageView mCricle1;
    private ImageView mCricle2;
    private ImageView mCricle3;

    public static final int PERSON_TO_TEAM = 1;
    public static final int TEAM_TO_PERSON = 2;
    /**
     * Expected to be PERSON_TO_TEAM or TEAM_TO_PERSON; any other value leaves the images, text and
     * panel margins unset and every horizontal slide distance at zero.
     */
    private int type = -1;
    /**
     * Length in milliseconds of each of the zoom-out, slide and zoom-in stages.
     */
    private final int duration = 600;
    /**
     * topMargin is the vertical offset that centres the card inside the area below the status bar.
     */
    private float density, topMargin = 0;
    /**
     * mScreenHeight excludes the status bar; mViewWidth and mViewHeight are the card size that
     * both the snapshot and the panel take between the zooms.
     */
    private int mScreenWidth, mScreenHeight, mViewWidth, mViewHeight, mStatusHeight;//屏幕宽度

    public interface OnAnimationListener {
        void AnimationEnd();
    }

    private OnAnimationListener mOnAnimationListener;

    /**
     * Building the object attaches the overlay and starts the first stage at once; the listener
     * must be non-null because stage 3 calls it, and mHandler binds to the constructing thread's
     * looper.
     */
    public TeamChangeAnimation(Activity activity, Bitmap bitmap, int type, OnAnimationListener listener) {
        mActivity = activity;
        mBitmap = bitmap;
        this.type = type;
        mOnAnimationListener = listener;
        final DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        mStatusHeight = ScreenUtils.getStatusHeight(mActivity);
        mScreenWidth = dm.widthPixels;
        // Subtracting the status bar makes the card centring and the full-screen scale factors use
        // only the area beneath it.
        mScreenHeight = dm.heightPixels - mStatusHeight;
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        // A translucent format lets the final alpha fade show the activity underneath.
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = 0;
        mWindowLayoutParams.alpha = 1.0f;

        mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The overlay never takes focus, so key input keeps going to the activity window below it.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mRootLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.team_change_anim, null, true);
        mLeftLayout = (ImageView) mRootLayout.findViewById(R.id.mLeftLayoutImg);
        mRightLayout = (RelativeLayout) mRootLayout.findViewById(R.id.mRightLayout);
        mTuanduiBtn = (ImageView) mRootLayout.findViewById(R.id.mTuanduiBtn);
        mLoadingLayout = (LinearLayout) mRootLayout.findViewById(R.id.mLoadingLayout);
        mCircleLayout = (LinearLayout) mRootLayout.findViewById(R.id.mCircleLayout);
        mCricle1 = (ImageView) mRootLayout.findViewById(R.id.mCricle1);
        mCricle2 = (ImageView) mRootLayout.findViewById(R.id.mCricle2);
        mCricle3 = (ImageView) mRootLayout.findViewById(R.id.mCricle3);

        ImageView logoView = (ImageView) mRootLayout.findViewById(R.id.mLogo);
        ImageView centerIconView = (ImageView) mRootLayout.findViewById(R.id.centericon);
        TextView textView = (TextView) mRootLayout.findViewById(R.id.text);

        if (LocalUserSettingUtils.isNight()) {
            mRootLayout.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            mRootLayout.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }

        // With no snapshot the card shows as a plain white area.
        if (null == mBitmap) {
            mLeftLayout.setImageBitmap(null);
            mLeftLayout.setBackgroundColor(Color.WHITE);
        } else {
            mLeftLayout.setImageBitmap(mBitmap);
        }

        // Example at density 3 on a 1080-pixel-wide screen: 1080 - 330 = 750 wide, 750 * 1.7 =
        // 1275 tall.
        mViewWidth = (int) (mScreenWidth - 110 * density);
        mViewHeight = (int) (mViewWidth * 1.7f);
        // Integer division before the float store: a 1848-pixel usable height gives (1848 - 1275)
        // / 2 = 286, not 286.5.
        topMargin = (mScreenHeight - mViewHeight) / 2;

        RelativeLayout.LayoutParams mRet = new RelativeLayout.LayoutParams(mViewWidth, mViewHeight);
        RelativeLayout.LayoutParams mRet2 = new RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight);

        if (PERSON_TO_TEAM == type) {
            logoView.setImageResource(R.mipmap.tuanduiban_logo);
            centerIconView.setImageResource(R.mipmap.tuanduiban_center_icon);
            mTuanduiBtn.setImageResource(R.mipmap.tuanduiban_btn_icon);
            mCricle1.setImageResource(R.mipmap.tuanduiban_bluecircle);
            mCricle2.setImageResource(R.mipmap.tuanduiban_bluecircle);
            mCricle3.setImageResource(R.mipmap.tuanduiban_bluecircle);
            textView.setText("欢迎进入京东阅读团队版");
            // Places the panel just past the right edge of the shrunken snapshot: with density 3
            // and width 750 its left edge is 198 + 750 = 948, and the negative right margin lets
            // it overhang the parent.
            mRet.setMargins((int) (66 * density + mViewWidth), (int) topMargin, -mViewWidth, 0);
            mRet.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (TEAM_TO_PERSON == type) {
            logoView.setImageResource(R.mipmap.gerenban_logo);
            centerIconView.setImageResource(R.mipmap.gerenban_center_icon);
            mTuanduiBtn.setImageResource(R.mipmap.gerenban_btn_icon);
            mCricle1.setImageResource(R.mipmap.gerenban_redcircle);
            mCricle2.setImageResource(R.mipmap.gerenban_redcircle);
            mCricle3.setImageResource(R.mipmap.gerenban_redcircle);
            textView.setText("欢迎进入京东阅读个人版");
            // Places the panel off the left edge: 132 - 750 = -618, so its right edge sits at
            // 44*density, the point the snapshot will slide away from.
            mRet.setMargins((int) (44 * density - mViewWidth), (int) topMargin, 0, 0);
            mRet.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mLeftLayout.setLayoutParams(mRet2);
        mRightLayout.setLayoutParams(mRet);

        // Detaches the root first if it already has a parent, since adding an attached view to the
        // WindowManager is rejected.
        if (mRootLayout.getParent() != null) {
            mWindowManager.removeView(mRootLayout);
        }

        mWindowManager.addView(mRootLayout, mWindowLayoutParams);

        // The remaining stages are chained from animator end callbacks, so this call starts the
        // whole sequence.
        zoomOut();
    }

    // 缩小动画
    private void zoomOut() {
        float transX = 0, transY = topMargin;

        // Both offsets leave a 33*density gap beside the panel: snapshot spans 33d to 33d+W
        // against a panel at 66d+W, or starts at 77d against a panel ending at 44d.
        if (PERSON_TO_TEAM == type) {
            //个人版进入团队版
            transX = 33 * density;
            transY = topMargin;
        } else if (TEAM_TO_PERSON == type) {
            // 团队版进入个人版
            transX = 77 * density;
            transY = topMargin;
        }

        // Shrink factors per axis; with the example sizes about 750/1080 = 0.69 and 1275/1848 =
        // 0.69, so the card is not exactly the screen's aspect ratio.
        float scaleX = (float) (mViewWidth) / (float) (mScreenWidth);
        float scaleY = (float) (mViewHeight) / (float) (mScreenHeight);

        AnimatorSet mAnimatorSet = new AnimatorSet();

        // A top-left pivot makes the translation values equal the card's final top-left position
        // on screen.
        mLeftLayout.setPivotX(0);
        mLeftLayout.setPivotY(0);
        mLeftLayout.invalidate();

        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(mLeftLayout, "scaleX", new float[]{1f, scaleX}),
                ObjectAnimator.ofFloat(mLeftLayout, "scaleY", new float[]{1f, scaleY}),
                ObjectAnimator.ofFloat(mLeftLayout, "translationX", new float[]{0, transX}),
                ObjectAnimator.ofFloat(mLeftLayout, "translationY", new float[]{0, transY})
        );

        mAnimatorSet.setDuration(duration);
        mAnimatorSet.addListener(new AnimatorListener2(1));
        mAnimatorSet.start();
    }

    // 放大动画
    private void zoomIn() {
        // The inverse of zoomOut's factors, so the card-sized panel scales back up to exactly the
        // usable screen size.
        float scaleX = (float) (mScreenWidth) / (float) (mViewWidth);
        float scaleY = (float) (mScreenHeight) / (float) (mViewHeight);
        float transX = 0, transY = -topMargin;

        RelativeLayout.LayoutParams mParams = null;

        if (PERSON_TO_TEAM == type) {
            //个人版进入团队版
            transX = -66 * density;
            transY = -topMargin;

            mParams = new RelativeLayout.LayoutParams(mViewWidth, mViewHeight);
            mParams.setMargins((int) (66 * density), (int) topMargin, 0, 0);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (TEAM_TO_PERSON == type) {
            // 团队版进入个人版
            transX = -44 * density;
            transY = -topMargin;

            mParams = new RelativeLayout.LayoutParams(mViewWidth, mViewHeight);
            mParams.setMargins((int) (44 * density), (int) topMargin, 0, 0);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            mParams = new RelativeLayout.LayoutParams(mViewWidth, mViewHeight);
            mParams.setMargins(0, (int) topMargin, 0, 0);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // The new left margin equals where move() left the panel (66d + W - W = 66d, or -W + 44d +
        // W = 44d), and translationX restarts at 0, so the swap causes no jump; translating by the
        // negative margin then brings its top-left to (0, 0).
        mRightLayout.setLayoutParams(mParams);
        // Draws the panel above the snapshot while it grows over it.
        mRightLayout.bringToFront();

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mRightLayout.setPivotX(0f);
        mRightLayout.setPivotY(0f);
        mRightLayout.invalidate();

        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(mRightLayout, "scaleX", new float[]{1f, scaleX}),
                ObjectAnimator.ofFloat(mRightLayout, "scaleY", new float[]{1f, scaleY}),
                ObjectAnimator.ofFloat(mRightLayout, "translationX", new float[]{0, transX}),
                ObjectAnimator.ofFloat(mRightLayout, "translationY", new float[]{0, transY})
        );

        mAnimatorSet.setDuration(duration).start();
        // Stage 3 follows the zoom-in: notify the caller and start the loading dots.
        mAnimatorSet.addListener(new AnimatorListener2(3));
    }

    /**
     * Slides the snapshot card out and the panel into card position together; only the panel's
     * animator carries the stage-2 listener, and both share the same duration.
     */
    private void move() {
        float fromX = 0, toX = 0, toX2 = 0;

        if (PERSON_TO_TEAM == type) {
            //个人版进入团队版
            fromX = 33 * density;
            // Pushes the snapshot off the left edge except a 44*density strip: with the example
            // sizes 132 - 750 = -618, so its right edge rests at 132.
            toX = 44 * density - mViewWidth;
            // Moves the panel from 66d+W left by W, ending at 66d, the margin zoomIn then applies.
            toX2 = -mViewWidth;

        } else if (TEAM_TO_PERSON == type) {
            // 团队版进入个人版
            fromX = 77 * density;
            // Pushes the snapshot right so only 44*density of it stays visible at the right edge:
            // 1080 - 132 = 948.
            toX = mScreenWidth - 44 * density;
            toX2 = mViewWidth;
        }

        ObjectAnimator a = ObjectAnimator.ofFloat(mLeftLayout, "translationX", new float[]{fromX, toX});
        a.setDuration(duration);
        a.start();

        ObjectAnimator b = ObjectAnimator.ofFloat(mRightLayout, "translationX", new float[]{0, toX2});
        b.setDuration(duration);
        b.addListener(new AnimatorListener2(2));
        b.start();
    }

    /**
     * Counts loading ticks; reaching 3 ends the dots and is reset to 0 when the fade starts.
     */
    private int number = 0;
    private Bitmap mBitmap;

    /**
     * Message 0 schedules the first tick after 300 ms; message 1 is a tick that re-posts itself
     * until three ticks have run.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                    break;

                case 1:
                    // On the fourth tick the dots stop and the overlay fades out.
                    if (number >= 3) {
                        number = 0;
                        // Clearing the drawable before recycle keeps the view from drawing a
                        // recycled bitmap.
                        mLeftLayout.setImageResource(0);

                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }

                        // Uses the animator's default duration; stage 4 removes the overlay once
                        // the fade ends.
                        ObjectAnimator a = ObjectAnimator.ofFloat(mRootLayout, "alpha",
                                new float[]{1f, 0f});
                        a.addListener(new AnimatorListener2(4));
                        a.start();

                    } else {
                        // Ticks 0, 1 and 2 each show one rotation of the dot order, removing any
                        // pending tick before re-posting so only one is queued.
                        updateCircle(number);
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 300);
                        number++;
                    }

                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Rebuilds the dot row in rotated order: 1-2-3, then 3-1-2, then 2-3-1; any other value leaves
     * the row empty.
     */
    private void updateCircle(int dir) {
        mCircleLayout.removeAllViews();

        switch (dir) {
            case 0:
                mCircleLayout.addView(mCricle1);
                mCircleLayout.addView(mCricle2);
                mCircleLayout.addView(mCricle3);
                break;

            case 1:
                mCircleLayout.addView(mCricle3);
                mCircleLayout.addView(mCricle1);
                mCircleLayout.addView(mCricle2);
                break;

            case 2:
                mCircleLayout.addView(mCricle2);
                mCircleLayout.addView(mCricle3);
                mCircleLayout.addView(mCricle1);
                break;
        }
    }

    /**
     * Drives the stage chain; only onAnimationEnd acts, and its stage code picks what runs next.
     */
    private class AnimatorListener2 implements Animator.AnimatorListener {
        /**
         * Stage code of the chain, distinct from the outer edition type it shadows.
         */
        private int type;

        public AnimatorListener2(int type) {
            this.type = type;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            switch (type) {
                case 1:
                    move();
                    break;

                case 2:
                    zoomIn();
                    break;

                case 3:
                    // The caller is told when the zoom-in finishes, before the loading dots and
                    // the fade, not when the overlay is removed.
                    mOnAnimationListener.AnimationEnd();
                    mLeftLayout.setVisibility(View.GONE);
                    mTuanduiBtn.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(0);
                    break;

                case 4:
                    // Removes the overlay only while it is still attached to the window.
                    if (mRootLayout != null && mRootLayout.getParent() != null)
                        mWindowManager.removeView(mRootLayout);
                    break;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
