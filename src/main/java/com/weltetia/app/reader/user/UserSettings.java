package com.weltetia.app.reader.user;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

/**
 * The reader's settings with the page textures (see ReadingPreferences for the colours). Texture
 * -1 means no texture: the page has its plain background colour.
 */
public class UserSettings extends ReadingPreferences {
    static final String KEY_TEXTURE = "bg_texture";
    static final String KEY_USE_TEXTURE = "use_texture";

    public static int getTextureNum(Context context) {
        return SharedPreferencesUtils.getInstance().getInt(context, KEY_TEXTURE, -1);
    }

    public static void setTextureNum(Context context, int textureNum) {
        SharedPreferencesUtils.getInstance().putInt(context, KEY_TEXTURE, textureNum);
    }

    public static void setUseTexture(Context context, boolean useTexture) {
        SharedPreferencesUtils.getInstance().putBoolean(context, KEY_USE_TEXTURE, useTexture);
    }

    public static void setBgColor(Context context, int color) {
        setReadBgColor(context, color);
    }

    public static void setTextColor(Context context, int color) {
        setReadTextColor(context, color);
    }
}
