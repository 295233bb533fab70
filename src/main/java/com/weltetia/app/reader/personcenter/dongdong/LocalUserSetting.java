/*
 * Reads and writes three local user settings through the SharedPreferencesUtils singleton, each
 * under its own key. Every method is static and takes the Context used to reach the store.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

/**
 * 保存在本机的用户设置：书籍保存目录、送书弹窗是否还要显示、旧接口的登录令牌
 */
public class LocalUserSetting {

    /**
     * These key strings are what is actually stored, so renaming one leaves values already saved
     * under the old name unreachable.
     */
    private static final String KEY_SAVE_BOOK_DIR = "save_book_dir";
    private static final String KEY_SEND_BOOK_DIALOG_SHOWN = "send_book_dialog_shown";
    private static final String KEY_TOKEN = "auth_token";

    /** 用户选的书籍保存目录；没有选过时为空串，下载用默认目录 */
    public static String getSaveBookDir(Context context) {
        // Returns an empty string until saveSaveBookDir has stored a directory.
        return SharedPreferencesUtils.getInstance().getString(context, KEY_SAVE_BOOK_DIR, "");
    }

    public static void saveSaveBookDir(Context context, String dir) {
        SharedPreferencesUtils.getInstance().putString(context, KEY_SAVE_BOOK_DIR, dir);
    }

    /** 送书弹窗只在没有显示过时显示 */
    public static boolean isSendBookDialogShow(Context context) {
        // The stored flag defaults to false, so on a fresh install this returns true. Once
        // saveSendBookDialogShow stores true it returns false, and nothing in this class clears
        // the flag.
        return !SharedPreferencesUtils.getInstance().getBoolean(context, KEY_SEND_BOOK_DIALOG_SHOWN, false);
    }

    public static void saveSendBookDialogShow(Context context) {
        SharedPreferencesUtils.getInstance().putBoolean(context, KEY_SEND_BOOK_DIALOG_SHOWN, true);
    }

    public static String getToken(Context context) {
        // Returns an empty string when no token has been saved.
        return SharedPreferencesUtils.getInstance().getString(context, KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferencesUtils.getInstance().putString(context, KEY_TOKEN, token);
    }
}
