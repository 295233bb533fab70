/*
 * A two-option toggle between a "publish" label and an "original" label, with a slider that moves
 * between the two ends of the container. Tapping the unselected label calls the listener first and
 * then animates the slider over 300ms. Each frame, and each external scrollSlider call, goes
 * through applySliderOffset, which sets the slider's left margin and recolours both
 * TransformTextViews so that the text under the slider flips colour. The animating flag blocks new
 * taps, scrollSlider and setIndicatorState until onAnimationEnd clears it and commits
 * currentState. The slider's travel is the container width minus the slider width.
 */
package com.weltetia.app.reader.bookshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;

public class TransformIndicatorView extends RelativeLayout implements View.OnClickListener {
    private TransformTextView publishText;
    private TransformTextView originalText;
    // 0: publish selected, 1: original selected
    private int currentState;
    private View slider;
    private boolean animating;
    private OnTwoBtnSelectListener listener;

    public interface OnTwoBtnSelectListener {
        void onPublish();

        void onOriginal();
    }

    public void setOnTwoBtnSelectListener(OnTwoBtnSelectListener listener) {
        this.listener = listener;
    }

    public TransformIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public TransformIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransformIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.publishTv:
                // Taps on the side already selected, or during an animation, are ignored. The
                // listener fires before the slide, so its content switches immediately while the
                // slider is still moving.
                if (currentState != 0 && !animating) {
                    animating = true;
                    if (listener != null) {
                        listener.onPublish();
                    }
                    slideToPublish();
                }
                break;
            case R.id.originalTv:
                if (currentState != 1 && !animating) {
                    animating = true;
                    if (listener != null) {
                        listener.onOriginal();
                    }
                    slideToOriginal();
                }
                break;
            default:
                break;
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_transform_indicator, this);
        publishText = (TransformTextView) view.findViewById(R.id.publishTv);
        originalText = (TransformTextView) view.findViewById(R.id.originalTv);
        slider = view.findViewById(R.id.sliderView);
        // The start state has the slider at the publish end. publishText keeps progress 0 in mode
        // 0 and is drawn fully white, while originalText at progress 1 in reversed mode is drawn
        // fully in the accent colour.
        originalText.setProgress(1, TransformTextView.MODE_REVERSED);

        RelativeLayout containerRl = (RelativeLayout) view.findViewById(R.id.container_rl);
        // The enterprise edition gets blue container and slider backgrounds; every other edition
        // gets the default ones.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            containerRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transform_indicator_blue));
            slider.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transform_indicator_slider_blue));
        } else {
            containerRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transform_indicator));
            slider.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transform_indicator_slider));
        }
        publishText.setOnClickListener(this);
        originalText.setOnClickListener(this);
    }

    private void slideToOriginal() {
        if (slider != null) {
            // The travel is captured once when the slide starts, so every frame of this animation
            // uses the same end point.
            final int offset = getWidth() - slider.getWidth();
            slider.getLeft();
            // The travel is positive only after layout, and only when the slider is narrower than
            // the container.
            if (offset > 0) {
                Animation anim = new Animation() {
                    boolean started;

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // interpolatedTime runs from 0 to 1, moving the slider from the left end
                        // to the full offset.
                        applySliderOffset(offset, interpolatedTime);
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationStart-----");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationEnd-----");
                        // The slider's final position is set as an exact margin rather than taken
                        // from the last frame, and currentState changes only here, after the slide
                        // completes.
                        slider.setAnimation(null);
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                        rp.setMargins(offset, 0, 0, 0);
                        slider.setLayoutParams(rp);
                        animating = false;
                        currentState = 1;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationRepeat-----");
                    }
                });
                anim.setDuration(300);
                slider.setAnimation(anim);
                slider.startAnimation(anim);
            }
        }
    }

    private void slideToPublish() {
        if (slider != null) {
            final int offset = getWidth() - slider.getWidth();
            slider.getLeft();
            if (offset > 0) {
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Feeding 1 - interpolatedTime runs the fraction from 1 down to 0, moving
                        // the slider from the right end back to the left.
                        applySliderOffset(offset, 1.0f - interpolatedTime);
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationStart-----");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationEnd-----");
                        slider.setAnimation(null);
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                        // A zero margin parks the slider at the left end, the publish side.
                        rp.setMargins(0, 0, 0, 0);
                        slider.setLayoutParams(rp);
                        animating = false;
                        currentState = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        JDLog.d("zhh", "-----onAnimationRepeat-----");
                    }
                });
                anim.setDuration(300);
                slider.setAnimation(anim);
                slider.startAnimation(anim);
            }
        }
    }

    /**
     * Positions the slider directly, with no animation, and records the state immediately. A
     * fraction of exactly 0 is ignored, so it neither moves the slider nor changes the state. For
     * example, with a 400px container, a 200px slider and a fraction of 0.5, the margin is 100.
     */
    public void scrollSlider(int state, float offsetPercent) {
        if (!animating) {
            int width = getWidth() - slider.getWidth();
            if (offsetPercent != 0) {
                applySliderOffset(width, offsetPercent);
                currentState = state;
            }
        }
    }

    /**
     * Moves the slider to width × offsetPercent and recolours both labels. offset is compared with
     * publishText's text start as if publishText begins at the container's left edge. Example: a
     * 200px travel at 0.5 gives offset 100; with textStartX 50 and textWidth 100, distance is 50
     * and progress is 0.5, so the right half, under the slider, turns white.
     */
    private void applySliderOffset(int width, float offsetPercent) {
        int offset = (int) (width * offsetPercent);
        int distance = offset - publishText.getmTextStartX();
        float publishProgress = distance > 0 ? (float) distance / (float) publishText.getmTextWidth() : 0;
        if (publishProgress > 1) {
            publishProgress = 1;
        }
        publishText.setProgress(publishProgress, TransformTextView.MODE_REVERSED);
        // d2 is the slider's right edge minus the text start of originalText, assuming
        // originalText sits flush with the container's right edge. Example: a 200px label,
        // textStartX 50, a 400px container, offset 100 and a 200px slider give 200-50-400+100+200
        // = 50, which is progress 0.5.
        int d2 = originalText.getWidth() - originalText.getmTextStartX() - this.getWidth() + offset + slider.getWidth();
        // Negative distances clamp to 0, and values above 1 are cut back to 1 below, so each
        // label's progress stays within 0 to 1.
        float originalProgress = d2 > 0 ? ((float) d2) / (float) originalText.getmTextWidth() : 0;
        if (originalProgress > 1) {
            originalProgress = 1;
        }
        originalText.setProgress(originalProgress, TransformTextView.MODE_NORMAL);

        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        rp.setMargins(offset, 0, 0, 0);
        slider.setLayoutParams(rp);
    }

    /**
     * Jumps without animation only when needAni is 0 and no slide is running; any other needAni
     * does nothing. Any state other than 0 selects the original end. Only the slider is moved; the
     * labels' colour split is left as it was.
     */
    public void setIndicatorState(int state, int needAni) {
        if (needAni == 0 && !animating) {
            if (state == 0) {
                slider.setAnimation(null);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                rp.setMargins(0, 0, 0, 0);
                slider.setLayoutParams(rp);
                currentState = 0;
            } else {
                int offset = getWidth() - slider.getWidth();
                slider.setAnimation(null);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                rp.setMargins(offset, 0, 0, 0);
                slider.setLayoutParams(rp);
                currentState = 1;
            }
        }
    }
}
