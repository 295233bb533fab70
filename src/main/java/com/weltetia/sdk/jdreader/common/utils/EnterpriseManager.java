/*
 * Switches the app between the consumer and enterprise editions and tints views to match.
 * switchAppEdition writes the new edition under APPEDITION and then posts SwitchAppEditionEvent,
 * so subscribers that read the preference see the new value. The theme helpers read that same
 * preference and treat anything other than the consumer value as enterprise. checkRatingBarStyle
 * and BadgeViewManager read getVersionStatus instead, so the two sources should agree. The two
 * color constants are resolved once, when the class loads.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SwitchAppEditionEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;

import org.greenrobot.eventbus.EventBus;

public class EnterpriseManager {

    /**
     * Integer type codes 1 to 10, each used once; this class does not read them itself.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_CATEGORY = 8;
    public static final int TYPE_CUSTOMIZED_BOOKLIST = 5;
    public static final int TYPE_ENTERPRISE_DATA = 3;
    public static final int TYPE_FAVORITE_BOOKLIST = 6;
    public static final int TYPE_HOT_BOOKLIST = 9;
    public static final int TYPE_INNER_FILE = 4;
    public static final int TYPE_NEW_BOOKS = 10;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_RECENT_BOOKLIST = 7;

    public static void switchAppEdition(Context mContext, int status) {
        SharedPreferencesUtils.getInstance().putInt(mContext, SharedPreferencesConstant.APPEDITION, status);
        // The event is posted right after the preference is written and before the alias is reset
        // and the per-company record is saved.
        EventBus.getDefault().post(new SwitchAppEditionEvent());
        //清除旧的jpush绑定alias
        JDPush.setAliasAndTags(mContext, "");

        // 切换版本后存储到 sp 中
        if (JDReadApplicationLike.getInstance().getIsCompanyVersion()) {
            CompanyInfoEntity companInfoEntity = JDReadApplicationLike.getInstance().getCompanInfoEntity();
            if (null != companInfoEntity) {
                // key = lastVersion@userPin@companyID 存储的是versionType
                String key = "lastVersion" + "@" + JDReadApplicationLike.getInstance().getLoginUserPin() + "@" + companInfoEntity.companyId;
                SharedPreferencesUtils.getInstance().putInt(mContext, key, status);
            }
        }
    }

    /**
     * Resolved during class initialization, which needs the application instance to exist by the
     * time this class is first used; later resource changes are not picked up.
     */
    public static final int ENTERPRISE_COLOR = JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color);
    public static final int PERSON_COLOR = JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.person_color);

    public static void setTextViewTheme(TextView textView) {
        Application application = JDReadApplicationLike.getInstance().getApplication();
        if (SharedPreferencesUtils.getInstance().getInt(application, SharedPreferencesConstant.APPEDITION) == LauncherActivity.VERSION_CONSUMER) {
            textView.setTextColor(PERSON_COLOR);

        } else {
            textView.setTextColor(ENTERPRISE_COLOR);
        }
    }

    public static void setImageViewTheme(ImageView imageView) {

        Application application = JDReadApplicationLike.getInstance().getApplication();

        if (SharedPreferencesUtils.getInstance().getInt(application, SharedPreferencesConstant.APPEDITION) == LauncherActivity.VERSION_CONSUMER) {
            // Passing null removes any tint, so the image shows its own colors again.
            imageView.setColorFilter(null);

        } else {
            imageView.setColorFilter(ENTERPRISE_COLOR);
        }

    }

    /**
     * 改变图片的色值
     * @param drawable
     * @return
     */
    public static Drawable setDrawableTheme(Drawable drawable) {
        Application application = JDReadApplicationLike.getInstance().getApplication();
        if (SharedPreferencesUtils.getInstance().getInt(application, SharedPreferencesConstant.APPEDITION) == LauncherActivity.VERSION_CONSUMER) {
            // The drawable passed in is changed in place and the same object is returned.
            drawable.setColorFilter(null);
        } else {
            // SRC_ATOP paints the color only where the drawable already has pixels, so its shape
            // and transparency are kept.
            drawable.setColorFilter(ENTERPRISE_COLOR, PorterDuff.Mode.SRC_ATOP);

        }
        return drawable;
    }

    public static void checkRatingBarStyle(RatingBar ratingBar){
        //企业版，设置图片色值，蓝色
        Drawable drawable = ratingBar.getProgressDrawable();
        // Here only the enterprise value gets blue; every other status gets red_sub, whereas the
        // helpers above give blue to every non-consumer value.
        if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
            drawable.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
        }else{//普通版，设置图片色值，红
            drawable.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.red_sub), PorterDuff.Mode.SRC_ATOP);
        }
        // The tinted drawable is set back on the bar after the color filter is applied.
        ratingBar.setProgressDrawable(drawable);
    }

}
