/*
 * Sets a view's background to one of two drawables based on the app's version status: the
 * enterprise drawable for VERSION_ENTERPRISE, the personal one for any other status, and nothing
 * for a null view.
 */
package com.weltetia.app.reader.tob;

import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 选中的阅读背景块按当前版本上色：团队版用蓝色的高亮图，个人版用默认的高亮图
 */
public class ThemeHighlighter {

    public static void setHighlightBackground(View view, int personDrawable, int enterpriseDrawable) {
        if (view == null) {
            return;
        }
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            view.setBackgroundResource(enterpriseDrawable);
        } else {
            view.setBackgroundResource(personDrawable);
        }
    }
}
