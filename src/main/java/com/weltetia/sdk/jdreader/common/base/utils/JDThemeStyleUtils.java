/*
 * Recolors views for the enterprise build. Each call reads the version status and the
 * enterprise_color resource from the application singleton, so results follow the current status.
 * In the enterprise build it applies that color as a text color, an SRC_ATOP tint, a background or
 * a stroke, and null views are ignored. Overloads that take two resource ids pick one by version,
 * and the three-argument text overload sets personColor outside the enterprise build.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;

/**
 * 版本主题色：企业版（versionStatus 为 1）把红色的控件换成企业色，个人版保持布局中的原样。
 */
public class JDThemeStyleUtils {

    private static boolean isEnterprise() {
        return JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE;
    }

    private static int themeColor() {
        // getColor is called without a theme, and the color is looked up again on every call
        // rather than cached.
        return JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color);
    }

    public static void checkTextViewStyle(TextView textView) {
        if (textView != null && isEnterprise()) {
            textView.setTextColor(themeColor());
        }
    }

    /** 夜间模式下同样使用企业色 */
    public static void checkTextViewStyle(TextView textView, boolean isNight) {
        // Outside the enterprise build the text color is left unchanged, day or night.
        checkTextViewStyle(textView);
    }

    /** 企业版用企业色，个人版用给定的颜色 */
    public static void checkTextViewStyle(TextView textView, boolean isNight, int personColor) {
        if (textView != null) {
            textView.setTextColor(isEnterprise() ? themeColor() : personColor);
        }
    }

    public static void checkImageViewStyle(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Personal builds clear any tint, so a view that keeps an earlier enterprise tint loses it
        // here.
        if (isEnterprise()) {
            imageView.setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    /** 按版本换图：个人版 personResId，企业版 enterpriseResId */
    public static void checkImageViewStyle(ImageView imageView, int personResId, int enterpriseResId) {
        if (imageView != null) {
            imageView.setImageResource(isEnterprise() ? enterpriseResId : personResId);
        }
    }

    public static void checkImageViewStyle(ImageView imageView, boolean isNight) {
        checkImageViewStyle(imageView);
    }

    /** 与 checkImageViewStyle 相同，个人版不清除已有的着色 */
    public static void setImageViewStyle(ImageView imageView) {
        if (imageView != null && isEnterprise()) {
            imageView.setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** 新的红色图标（小红点等） */
    public static void checkImageStyleForNewRed(ImageView imageView) {
        // Follows the same rule as checkImageViewStyle, so in a personal build any existing tint
        // on the icon is also removed.
        checkImageViewStyle(imageView);
    }

    /** 背景（多为红色圆角底）着企业色 */
    public static void checkViewBGStyle(View view) {
        if (view == null || !isEnterprise()) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            background.mutate().setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            // A view without a background gets a solid fill in the enterprise color instead.
            view.setBackgroundColor(themeColor());
        }
    }

    /** 按版本换背景：个人版 personResId，企业版 enterpriseResId */
    public static void checkViewBGStyle(View view, int personResId, int enterpriseResId) {
        if (view != null) {
            view.setBackgroundResource(isEnterprise() ? enterpriseResId : personResId);
        }
    }

    /** 纯色背景 */
    public static void checkViewBGColorStyle(View view) {
        if (view != null && isEnterprise()) {
            view.setBackgroundColor(themeColor());
        }
    }

    /** 描边按钮：文字与描边着企业色，底色不变 */
    public static void checkButtonStyle(Button button) {
        if (button == null || !isEnterprise()) {
            return;
        }
        button.setTextColor(themeColor());
        Drawable background = button.getBackground();
        // Only GradientDrawable backgrounds get a stroke; other backgrounds keep their look, while
        // the text color still changes.
        if (background instanceof GradientDrawable) {
            // The stroke is one dp in pixels, rounded: 3 px at density 3 and 2 px at 1.5.
            int strokeWidth = Math.round(button.getResources().getDisplayMetrics().density);
            ((GradientDrawable) background.mutate()).setStroke(strokeWidth, themeColor());
        }
    }

    /** 实底按钮：背景着企业色，文字保持布局中的颜色 */
    public static void checkButtonBackgroundTextStyle(Button button) {
        // Delegates to checkViewBGStyle, so a button with no background becomes a solid
        // enterprise-color block.
        checkViewBGStyle(button);
    }

    public static void checkRatingBarStyle(RatingBar ratingBar) {
        if (ratingBar == null || !isEnterprise()) {
            return;
        }
        Drawable drawable = ratingBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            // Layer index 2 is tinted only when at least three layers exist; with fewer layers the
            // bar is left untouched.
            if (layers.getNumberOfLayers() > 2) {
                layers.getDrawable(2).setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (drawable != null) {
            // Any other non-null progress drawable is tinted as a whole.
            drawable.setColorFilter(themeColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
