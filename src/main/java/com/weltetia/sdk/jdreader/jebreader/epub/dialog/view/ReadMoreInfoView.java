/*
 * Slide-down menu panel of five text entries that forwards each tap to an OnMoreInfoAction
 * listener. The base constructor calls initView, which inflates the layout, wires the entries and
 * starts the view hidden. show() slides the content panel down from above its own top over 300 ms
 * and reports onShow when the slide ends, while hideWithAnim() slides it back up and only then
 * sets the view GONE and reports onHide; hide() skips the animation and reports onHide at once.
 * Night mode changes restyle the panel background and each entry, and book-type or import settings
 * hide some entries.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.jebreader.R;

public class ReadMoreInfoView extends ReadOverlyItemView implements View.OnClickListener {
    private LinearLayout contentLin;
    /**
     * Entries in the fixed order search, comment, share, detail, about; onNightModeChange,
     * setImportBookViewGone and adjustBookTypeView address them by index, so that order must match
     * the array built in initView.
     */
    private TextView[] views;
    /**
     * Panel height cached by the first animation frame that sees a non-zero height; both slide
     * animations share it, so a later change in panel height is not picked up.
     */
    private int height;
    /**
     * Step counter for showItemAnim's chain. Its initializer runs after the superclass constructor
     * returns, that is after initView, setting it to 0; contentLin, views and height have no
     * initializer, so the values initView gives them survive, and adding one to them would erase
     * those values.
     */
    private int index = 0;
    private OnMoreInfoAction onMoreInfoAction;

    public void setOnMoreInfoAction(OnMoreInfoAction onMoreInfoAction) {
        this.onMoreInfoAction = onMoreInfoAction;
    }

    public ReadMoreInfoView(@NonNull Context context) {
        super(context);
    }

    public ReadMoreInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadMoreInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Runs inside the superclass constructor, before this class's field initializers; super
        // goes first so the shared night-mode and version flags are set.
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.read_overly_moreinfo, this);
        this.contentLin = (LinearLayout) findViewById(R.id.content_lin);
        TextView searchTv = (TextView) findViewById(R.id.searchTv);
        TextView showCommentTv = (TextView) findViewById(R.id.showCommentTv);
        TextView shareTv = (TextView) findViewById(R.id.shareBookTv);
        TextView bookDetailTv = (TextView) findViewById(R.id.bookDetailTv);
        TextView aboutBookTv = (TextView) findViewById(R.id.aboutBookTv);
        searchTv.setOnClickListener(this);
        showCommentTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        bookDetailTv.setOnClickListener(this);
        aboutBookTv.setOnClickListener(this);
        this.views = new TextView[]{searchTv, showCommentTv, shareTv, bookDetailTv, aboutBookTv};
        // Starting GONE lets the first show() pass its visibility check and run the slide-in.
        this.setVisibility(GONE);
    }

    public void initData() {
    }

    /**
     * Leaves only the search entry (index 0) visible among the five.
     */
    public void setImportBookViewGone() {
        this.views[1].setVisibility(View.GONE);
        this.views[2].setVisibility(View.GONE);
        this.views[3].setVisibility(View.GONE);
        this.views[4].setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // The guard makes a repeated call while shown do nothing, so the slide is not restarted
        // and onShow is not reported twice. The animation is set up before the view turns VISIBLE
        // and plays once it is drawn.
        if (this.getVisibility() != VISIBLE) {
            showAnim();
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        // Instant hide with no animation; onHide is reported only when the view was visible.
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onHide();
            }
        }
    }

    @Override
    public void hideWithAnim() {
        // The superclass version does nothing. The view stays VISIBLE until the slide-up ends, so
        // isShowing() is still true during those 300 ms.
        super.hideWithAnim();
        if (this.getVisibility() == VISIBLE) {
            hideAnim();
        }
    }

    @Override
    public void onScreenOrientationChange(int requestedOrientation) {
    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        super.onNightModeChange(isNightMode);
        // Each entry is paired with its icon by its position in views; within a mode every entry
        // gets the same text colour and background.
        if (isNightMode) {
            this.contentLin.setBackgroundResource(R.drawable.read_over_moreinfo_bg_night);
            setTextViewStyle(views[0], R.mipmap.icon_search_night, R.color.night_black, R.drawable.selector_bg_night1);
            setTextViewStyle(views[1], R.mipmap.icon_show_comment_night, R.color.night_black, R.drawable.selector_bg_night1);
            setTextViewStyle(views[2], R.mipmap.icon_share_black_night, R.color.night_black, R.drawable.selector_bg_night1);
            setTextViewStyle(views[3], R.mipmap.icon_book_detail_night, R.color.night_black, R.drawable.selector_bg_night1);
            setTextViewStyle(views[4], R.mipmap.icon_about_book_night, R.color.night_black, R.drawable.selector_bg_night1);
        } else {
            this.contentLin.setBackgroundResource(R.drawable.read_over_moreinfo_bg);
            setTextViewStyle(views[0], R.mipmap.icon_search, R.color.black, R.drawable.selector_bg_standard1);
            setTextViewStyle(views[1], R.mipmap.icon_show_comment, R.color.black, R.drawable.selector_bg_standard1);
            setTextViewStyle(views[2], R.mipmap.icon_share_black, R.color.black, R.drawable.selector_bg_standard1);
            setTextViewStyle(views[3], R.mipmap.icon_book_detail, R.color.black, R.drawable.selector_bg_standard1);
            setTextViewStyle(views[4], R.mipmap.icon_about_book, R.color.black, R.drawable.selector_bg_standard1);
        }
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void adjustBookTypeView(int bookType) {
        super.adjustBookTypeView(bookType);
        // Book type 2 hides the search entry; other values leave visibility as it is, and a later
        // call with another type does not show it again.
        if (bookType == 2) {
            views[0].setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; with no listener set a tap does nothing.
        int id = v.getId();
        if (id == R.id.searchTv) {
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onOpenSearch();
            }
        } else if (id == R.id.showCommentTv) {
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onOpenBookComment();
            }
        } else if (id == R.id.shareBookTv) {
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onShareBook();
            }
        } else if (id == R.id.bookDetailTv) {
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onOpenBookDetailInfo();
            }
        } else if (id == R.id.aboutBookTv) {
            if (onMoreInfoAction != null) {
                onMoreInfoAction.onOpenAboutBook();
            }
        }
    }

    private void setTextViewStyle(TextView tv, int resId, int textColorId, int bgId) {
        // The icon is set as the left drawable at its intrinsic size, and the top, right and
        // bottom drawables are cleared.
        setTextViewDrawableLeft(tv, resId);
        tv.setTextColor(getResources().getColor(textColorId));
        tv.setBackgroundResource(bgId);
    }

    private void setTextViewDrawableLeft(TextView tv, int d) {
        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(d), null, null, null);
    }

    private void showAnim() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (ReadMoreInfoView.this.contentLin != null) {
                    // A zero height means the panel is not laid out yet; it is read again on the
                    // next frame until a non-zero value is seen.
                    if (height == 0) {
                        height = ReadMoreInfoView.this.contentLin.getHeight();
                    }
                    // The int cast happens before negation. With height 400 and interpolatedTime
                    // 0.25 this gives -(int)(0.75 * 400) = -300; over 300 ms the panel moves from
                    // -400, fully above its top, to 0.
                    int length = (int) ((1 - interpolatedTime) * height) * -1;//length为负数
                    ReadMoreInfoView.this.contentLin.setTranslationY(length);
                }
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onShow is reported only once the slide-in has finished, not when show() is
                // called.
                if (onMoreInfoAction != null) {
                    onMoreInfoAction.onShow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        this.contentLin.setAnimation(animation);
        this.contentLin.startAnimation(animation);
    }

    private void showItemAnim(int index) {
        // The chain ends when index reaches the array length or meets a null entry. Each entry is
        // made visible and slides down by its own height in 30 ms, and fillAfter keeps its end
        // position.
        if (index < views.length) {
            final TextView tv = views[index];
            if (tv != null) {
                tv.setVisibility(VISIBLE);
                TranslateAnimation animation2 = new TranslateAnimation(0, 0, tv.getHeight() * -1, 0);
                animation2.setDuration(30);
                animation2.setFillAfter(true);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Advances the shared field rather than the parameter, so each next step
                        // follows the field's current value.
                        ReadMoreInfoView.this.index++;
                        showItemAnim(ReadMoreInfoView.this.index);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tv.startAnimation(animation2);
            }
        }
    }

    private void hideAnim() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (ReadMoreInfoView.this.contentLin != null) {
                    if (height == 0) {
                        height = ReadMoreInfoView.this.contentLin.getHeight();
                    }
                    // Mirror of showAnim: with height 400 and interpolatedTime 0.25 the offset is
                    // -100, ending at -400 with the panel fully above its top.
                    int length = (int) ((interpolatedTime) * height) * -1;//length为负数
                    ReadMoreInfoView.this.contentLin.setTranslationY(length);
                }
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility turns GONE only here, after the slide, so the panel stays on screen
                // and isShowing() stays true until then.
                setVisibility(GONE);
                if (onMoreInfoAction != null) {
                    onMoreInfoAction.onHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        this.contentLin.setAnimation(animation);
        this.contentLin.startAnimation(animation);
    }

    /**
     * Callbacks from the panel: the five open and share methods come from taps, onShow from the
     * end of the slide-in, and onHide from either hide path.
     */
    public interface OnMoreInfoAction {

        void onOpenSearch();

        void onOpenBookComment();

        void onShareBook();

        void onOpenBookDetailInfo();

        void onOpenAboutBook();

        void onShow();

        void onHide();
    }
}
