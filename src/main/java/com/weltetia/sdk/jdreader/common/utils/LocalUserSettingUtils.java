/*
 * Keeps app and per-user settings in preferences through the SharedPreferencesUtils singleton,
 * each method reading or writing one key. Several keys are built from a version name and a user
 * id, so a value is found again only when both match the pair used to write it. The scan-code
 * launch flag, source type and book id are saved by one caller and read back later. The message
 * list is kept as one JSON string that getJDMessageList and saveJDMessageList share. The scan-code
 * methods and getUserAccount skip storage when the Context is null.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.jpush.JDMessage;
import com.weltetia.sdk.jdreader.common.jpush.JDMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 存储用户配置信息的工具类（部分信息是和用户账户信息相关联的）
 * 保存i信息的版本是当前用户账户，如果账户变化，则可能导致错乱。
 */
public class LocalUserSettingUtils {

    // 删除该版本与用户对应的切换到个人版引导显示记录
    public static Boolean deleteAppVersionSwitchToPersonGuidShow(Context context, String versionName, String userId) {
        // Set entries have the form version@+@user: versionName "v1" and userId "u7" give
        // "v1@+@u7", and only that exact pair is removed.
        String key = versionName + "@+@" + userId;
        Set<String> versionSet = SharedPreferencesUtils.getInstance().getStringSet(context, "appVersionFirstSwitchToPersonGuidShow");
        if (versionSet != null && versionSet.contains(key)) {
            versionSet.remove(key);
        }
        // The set is written back under the same key even when the entry was absent, and the
        // store's result is passed on to the caller.
        return SharedPreferencesUtils.getInstance().putStringSet(context, "appVersionFirstSwitchToPersonGuidShow", versionSet);
    }

    // 删除该版本与用户对应的切换到企业版引导显示记录
    public static Boolean deleteAppVersionSwitchToCompanyGuidShow(Context context, String versionName, String userId) {
        String key = versionName + "@+@" + userId;
        Set<String> versionSet = SharedPreferencesUtils.getInstance().getStringSet(context, "appVersionFirstSwitchToCompanyGuidShow");
        if (versionSet != null && versionSet.contains(key)) {
            versionSet.remove(key);
        }
        return SharedPreferencesUtils.getInstance().putStringSet(context, "appVersionFirstSwitchToCompanyGuidShow", versionSet);
    }

    /**
     * T版欢迎弹窗的显示状态
     */
    public static boolean getTobVersionWelcomeDialogStatus(Context context, String versionName, String userId) {
        // Uses the bare version@+@user string as its own boolean key, and
        // setTobVersionWelcomeDialogStatus builds the identical string, so both calls must get the
        // same versionName and userId.
        String key = versionName + "@+@" + userId;
        return SharedPreferencesUtils.getInstance().getBoolean(context, key);
    }

    /**
     * T版欢迎弹窗的显示状态
     */
    public static void setTobVersionWelcomeDialogStatus(Context context, String versionName, String userId, boolean isShow) {
        String key = versionName + "@+@" + userId;
        SharedPreferencesUtils.getInstance().putBoolean(context, key, isShow);
    }


    /**
     * toB获取当前用户的最后一次打开时的versionCode
     */
    public static int getTobUserLastVersion(Context context, String versionName, String userId) {
        // The key is "lastVersion@" plus version and user joined by '@', for example
        // "lastVersion@v1@u7". 0 is returned when nothing is stored for that pair.
        String key = "lastVersion@" + versionName + '@' + userId;
        return SharedPreferencesUtils.getInstance().getInt(context, key, 0);
    }


    /**
     * 是否从扫码页启动
     */
    public static boolean getLauchFromSweepCodeState(Context context) {
        if (context == null) {
            return false;
        }
        return SharedPreferencesUtils.getInstance().getBoolean(context, "lauch_from_sweep_code");
    }

    /**
     * 存储从扫码窗口启动时候的来源状态
     * 1： 出版社；
     * 2：网单号
     * 3：ISBN
     */
    public static void saveLauchFromSweepCodeSourceType(Context context, String type) {

        if (context != null) {
            SharedPreferencesUtils.getInstance().putString(context, "lauch_from_sweep_code_key_sourcetype", type);
        }
    }

    /**
     * 获取 从扫码窗口启动时候的来源状态
     */
    public static String getLauchFromSweepCodeSourceType(Context context) {
        if (context == null) {
            return "";
        }
        // The empty string stands for no source type, both for a null Context and for an unsaved
        // value; saved values are the codes listed on the saver above.
        return SharedPreferencesUtils.getInstance().getString(context, "lauch_from_sweep_code_key_sourcetype", "");
    }

    /**
     * 保存从扫码窗口启动的书籍Id
     */
    public static void saveLauchFromSweepCodeEBookId(Context context, int bookId) {
        if (context != null) {
            SharedPreferencesUtils.getInstance().putInt(context, "lauch_from_sweep_code_key_ebookid", bookId);
        }
    }

    /**
     * 获取从扫码窗口启动的书籍Id
     */
    public static int getLauchFromSweepCodeEBookId(Context context) {
        if (context != null) {
            // 0 serves as the no-book value for both a missing key and a null Context.
            return SharedPreferencesUtils.getInstance().getInt(context, "lauch_from_sweep_code_key_ebookid", 0);
        }
        return 0;
    }

    /**
     * 保存是否从扫码页启动
     */
    public static void saveLauchFromSweepCodeState(Context context, boolean state) {
        if (context != null) {
            SharedPreferencesUtils.getInstance().putBoolean(context, "lauch_from_sweep_code", state);
        }
    }

    public static long getFirstShowFirstShowSplashTime(Context context) {
        // When "firsttime" was never stored, the current clock time is returned, so each call
        // before a save gives a fresh value.
        return SharedPreferencesUtils.getInstance().getLong(context, "firsttime", System.currentTimeMillis());
    }

    public static String getUserAccount(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesUtils.getInstance().getString(context, "ua", "");
    }

    /**
     * 设置存储是否为第一次显示splash
     *
     * @param show 是否显示
     */
    public static void saveFirstShowSplash(Context context, boolean show) {
        SharedPreferencesUtils.getInstance().putBoolean(context, "splash_show_first", show);
    }

    /**
     * 拿到是否第一次显示
     */
    public static boolean getFirstShowSplash(Context context) {
        // Defaults to true, so a fresh install counts as a first show until saveFirstShowSplash
        // stores false.
        return SharedPreferencesUtils.getInstance().getBoolean(context, "splash_show_first", true);
    }

    public static List<JDMessage> getJDMessageList(Context context) {
        String text = SharedPreferencesUtils.getInstance().getString(context, "jdmessages_list", "");
        List<JDMessage> messages;
        // Missing text, a null parse result and a null messages field all give a new empty list,
        // so callers never get null.
        if (TextUtils.isEmpty(text)) {
            messages = new ArrayList<>();
        } else {
            JDMessages jdmessages = GsonUtils.fromJson(text, JDMessages.class);
            if (jdmessages == null) {
                messages = new ArrayList<>();
            } else if (jdmessages.messages == null) {
                messages = new ArrayList<>();
            } else {
                // Returns the parsed list itself, so caller edits persist only once
                // saveJDMessageList writes a whole JDMessages again.
                messages = jdmessages.messages;
            }
        }
        return messages;
    }

    public static void saveJDMessageList(Context context, JDMessages messages) {
        SharedPreferencesUtils.getInstance().putString(context, "jdmessages_list", GsonUtils.toJson(messages));
    }

    /**
     * 是否为夜间模式
     */
    public static boolean isNight() {
        // Takes the application Context from JDReadApplicationLike rather than a parameter, so it
        // needs no caller Context; the key is read as "nigth_model", spelled exactly so.
        Context context = JDReadApplicationLike.getInstance().getApplication();
        return SharedPreferencesUtils.getInstance().getBoolean(context,
                "nigth_model");
    }

}
