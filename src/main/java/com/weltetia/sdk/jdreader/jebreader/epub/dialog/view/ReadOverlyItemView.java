/*
 * Abstract base for reader overlay panels, holding the skin state that subclasses use to pick
 * resources. Each constructor stores the context and then calls the overridable initView, which
 * reads the saved night-mode flag, makes the panel consume taps with an empty click listener, and
 * marks the enterprise version from the application's version status. Subclasses implement the
 * show, hide, orientation and destroy hooks and pass later night-mode and book-type changes
 * through the base methods so the stored flags stay current. The protected skin helpers choose
 * among day, night, enterprise and enterprise-night resources from those two flags.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

public abstract class ReadOverlyItemView extends FrameLayout {
    protected Context mContext;
    /**
     * Read from preferences in initView and updated by onNightModeChange; each skin helper reads
     * it at the moment it is called.
     */
    protected boolean isNightMode;
    /**
     * Set only in initView and never cleared; it takes priority over night mode in
     * setUpSeekbarThumb and setViewBGColor.
     */
    protected boolean isBusinessVersion;
    protected int bookType;

    public ReadOverlyItemView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // initView is called from the constructor, so a subclass override runs before the
        // subclass's own constructor body and field initializers.
        initView(context);
    }

    public ReadOverlyItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public ReadOverlyItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    protected void initView(Context context) {
        // The preference key must match the spelling used where the flag is saved, or a different
        // flag is read.
        isNightMode = SharedPreferencesUtils.getInstance().getBoolean(mContext, "nigth_model");

        // An empty listener makes the panel clickable, so taps inside it are consumed instead of
        // reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //判断是否为企业版
        if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
            isBusinessVersion = true;
        }
    }

    public abstract void onScreenOrientationChange(int requestedOrientation);

    public abstract void show();

    public abstract void hide();

    public void hideWithAnim() {
    }

    ;

    public boolean isShowing() {
        // INVISIBLE and GONE both count as not showing.
        return this.getVisibility() == VISIBLE;
    }

    public void onNightModeChange(boolean isNightMode) {
        // Subclass overrides call this first so that later helper calls use the new mode.
        this.isNightMode = isNightMode;
    }

    ;

    public abstract void onDestory();

    public void onResume() {
    }

    ;

    public void onPause() {
    }

    ;

    public void adjustBookTypeView(int bookType) {
        // Stored for subclasses; this base class does not read it.
        this.bookType = bookType;
    }

    ;

    protected void setUpSeekbarThumb(SeekBar seekBar) {
        //进度条也换肤
        if (isBusinessVersion) {
            seekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.slider_dot_night_blue));
            setSeekBarDrawable(seekBar, R.drawable.progress_bg_night_blue);
        } else if (isNightMode) {
            Drawable d = mContext.getResources().getDrawable(R.mipmap.slider_dot_standard);
            // The night thumb reuses the standard image tinted with the night colour; SRC_ATOP
            // keeps the image's alpha and replaces its colour.
            d.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources()
                    .getColor(R.color.night_red), PorterDuff.Mode.SRC_ATOP);
            seekBar.setThumb(d);
            setSeekBarDrawable(seekBar, R.drawable.progress_bg_night);
        } else {
            Drawable d = mContext.getResources().getDrawable(R.mipmap.slider_dot_standard);
            // Clears any tint so the day thumb shows in its own colours.
            d.setColorFilter(null);
            seekBar.setThumb(d);
            setSeekBarDrawable(seekBar, R.drawable.progress_bg_standard);
        }
    }

    private void setSeekBarDrawable(SeekBar seekBar, int drawable) {
        // A null seekBar is ignored here.
        if (seekBar != null) {
            Drawable oldDrawable = seekBar.getProgressDrawable();
            seekBar.setProgressDrawable(mContext.getResources().getDrawable(drawable));
            if (oldDrawable != null) {
                // The new drawable copies the old one's bounds so it draws in the same rectangle
                // before the next layout; a freshly loaded drawable starts with empty bounds.
                Rect rect = oldDrawable.getBounds();
                seekBar.getProgressDrawable().setBounds(rect);
            }

        }
    }

    protected void setViewBGColor(View iv) {
        Drawable d = iv.getBackground();
        // A view with no background is left as it is. Tint priority is enterprise, then night,
        // then day, all with SRC_ATOP.
        if (d != null) {
            //按皮肤设置背景颜色
            if (isBusinessVersion) {
                d.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
            } else if (isNightMode) {
                d.setColorFilter(mContext.getResources().getColor(R.color.night_red), PorterDuff.Mode.SRC_ATOP);
            } else {
                d.setColorFilter(mContext.getResources().getColor(R.color.day_red), PorterDuff.Mode.SRC_ATOP);
            }

            // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable to reassign the same tinted drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackground(d);
            } else {
                iv.setBackgroundDrawable(d);
            }
        }
    }

    /*
         *设置图片资源,按白夜模式和是否企业版选择参数
         * param0:白天模式,参数给正常皮肤，如不正常参数给 param0 = 0
         * param1:黑夜模式,参数给正常皮肤，如不正常参数给 param1 = 0
         * param2:企业皮肤,参数给正常皮肤，如不正常参数给 param2 = 0
         * param3:企业皮肤黑夜模式,如不正常参数给 param3 = 0
         * */
    protected void setImageRes(ImageView iv, int param0, int param1, int param2, int param3) {
        if (iv != null) {
            // Picks one of four ids: night with enterprise takes param3, night alone param1, day
            // with enterprise param2, plain day param0. A zero in the chosen slot leaves the
            // current image, so in night mode without enterprise and param1 = 0 nothing changes.
            if (isNightMode) {  //夜模式
                if (isBusinessVersion) {
                    if (param3 != 0) {
                        iv.setImageResource(param3);
                    }
                } else {
                    if (param1 != 0) {
                        iv.setImageResource(param1);
                    }
                }
            } else {//白天模式
                if (isBusinessVersion) {
                    if (param2 != 0) {
                        iv.setImageResource(param2);
                    }
                } else {
                    if (param0 != 0) {
                        iv.setImageResource(param0);
                    }
                }
            }

        }
    }

    /*
         *设置view资源,按白夜模式和是否企业版选择参数
         * param0:白天模式,参数给正常皮肤，如不正常参数给 param0 = 0
         * param1:黑夜模式,参数给正常皮肤，如不正常参数给 param1 = 0
         * param2:企业皮肤,参数给正常皮肤，如不正常参数给 param2 = 0
         * param3:企业皮肤黑夜模式,如不正常参数给 param3 = 0
         * */
    protected void setViewBGRes(View view, int param0, int param1, int param2, int param3) {
        if (view != null) {
            // Same four-way choice as setImageRes, applied to the background; a zero in the chosen
            // slot keeps the current background.
            if (isNightMode) {  //夜模式
                if (isBusinessVersion) {
                    if (param3 != 0) {
                        view.setBackgroundResource(param3);
                    }
                } else {
                    if (param1 != 0) {
                        view.setBackgroundResource(param1);
                    }
                }
            } else {//白天模式
                if (isBusinessVersion) {
                    if (param2 != 0) {
                        view.setBackgroundResource(param2);
                    }
                } else {
                    if (param0 != 0) {
                        view.setBackgroundResource(param0);
                    }
                }
            }
        }
    }

    /*
     *设置checkbox资源,按白夜模式和是否企业版选择参数
     * param0:白天模式,参数给正常皮肤，如不正常参数给 param0 = 0
     * param1:黑夜模式,参数给正常皮肤，如不正常参数给 param1 = 0
     * param2:企业皮肤,参数给正常皮肤，如不正常参数给 param2 = 0
     * param3:企业皮肤黑夜模式,如不正常参数给 param3 = 0
     * */
    protected void setCheckBoxColorRes(CheckBox cb, int param0, int param1, int param2, int param3) {
        if (cb != null) {
            // Same four-way choice, but each id must name a colour state list resource, since it
            // is loaded with getColorStateList; a zero keeps the current text colour.
            if (isNightMode) {  //夜模式
                if (isBusinessVersion) {
                    if (param3 != 0) {
                        cb.setTextColor(getResources().getColorStateList(param3));
                    }
                } else {
                    if (param1 != 0) {
                        cb.setTextColor(getResources().getColorStateList(param1));
                    }
                }
            } else {//白天模式
                if (isBusinessVersion) {
                    if (param2 != 0) {
                        cb.setTextColor(getResources().getColorStateList(param2));
                    }
                } else {
                    if (param0 != 0) {
                        cb.setTextColor(getResources().getColorStateList(param0));
                    }
                }
            }
        }
    }
}
