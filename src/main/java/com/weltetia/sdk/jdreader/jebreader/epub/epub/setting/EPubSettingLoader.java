/*
 * Builds an EPubSetting from the app's integer resource arrays and fills only the four level
 * tables; the font, battery and flag fields keep their defaults.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.setting;

import android.app.Activity;

import com.weltetia.sdk.jdreader.jebreader.R;

public class EPubSettingLoader {

    /**
     * Reads the arrays through the given activity's resources and returns a new object on each
     * call.
     */
    public static EPubSetting load(Activity activity) {
        EPubSetting setting = new EPubSetting();

        setting.setTextSizeLevelSet(activity.getResources().getIntArray(R.array.bookPageViewTextSizeLevel));
        setting.setLineSpaceLevelSet(activity.getResources().getIntArray(R.array.bookPageViewLineSpaceLevel));
        setting.setBlockSpaceLevelSet(activity.getResources().getIntArray(R.array.bookPageViewBlockSpaceLevel));
        setting.setPageEdgeSpaceLevelSet(activity.getResources().getIntArray(R.array.bookPageViewPageEdgeSpaceLevel));

        return setting;
    }

}
