package com.weltetia.app.reader.config;

import com.weltetia.app.reader.util.ContextHolder;

import java.io.InputStream;
import java.util.Properties;

/**
 * The old version's build settings (partner ids, switches, hosts), read once from the asset
 * "config.properties"; a key that is not there gives the caller's default.
 */
public class AppConfig {
    private static Properties props;

    public static synchronized void init() {
        if (props != null) {
            return;
        }
        props = new Properties();
        try {
            InputStream is = ContextHolder.getContext().getAssets().open("config.properties");
            props.load(is);
            is.close();
        } catch (Exception e) {
            // no settings file: every key takes its default
        }
    }

    public static Object get(String key, Object def) {
        if (props == null && ContextHolder.getContext() != null) {
            init();
        }
        String value = props == null ? null : props.getProperty(key);
        return value != null ? value : def;
    }

    public static String get(String key) {
        return String.valueOf(get(key, ""));
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(get(key, "false")));
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }
}
