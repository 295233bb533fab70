/*
 * Counts the app-specific external storage folders whose volume reports mounted; more than one
 * means another volume is present besides the primary one. Entries for unavailable volumes can be
 * null and are skipped.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.os.Environment;

import com.weltetia.app.reader.application.JDReadApplicationLike;

import java.io.File;

/**
 * 存储卡判断。
 */
public class SdCardUtils {

    /** 除主存储外是否还挂载了第二张存储卡 */
    public static boolean isSecondSDcardMounted() {
        File[] dirs = JDReadApplicationLike.getInstance().getApplication().getExternalFilesDirs(null);
        if (dirs == null) {
            return false;
        }
        int mounted = 0;
        for (File dir : dirs) {
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                mounted++;
            }
        }
        return mounted > 1;
    }
}
