/*
 * Gives one process-wide object for reading and writing the private preferences file named by
 * PREFERENCES_NAME. Every method first calls init with its Context, which opens the file and its
 * editor only on the first call; later Contexts are ignored. Put methods stage a change on the
 * single shared editor and commit it at once. The set helpers read the stored string set, change a
 * copy, and write that copy back through the same editor.
 */
package com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 获取SharedPreferences的工具类（可以指定存储的Context）
 */
public class SharedPreferencesUtils {
    /**
     * Changing this name points the object at a different file, so values written under the old
     * name are no longer seen.
     */
    public static final String PREFERENCES_NAME = "MZBookPreferences";
    private static volatile SharedPreferencesUtils instance = null;

    /**
     * Shared by all methods, so one commit writes every change staged on it, including changes
     * staged by another thread just before.
     */
    private SharedPreferences.Editor editor = null;
    private SharedPreferences preferences = null;

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    private void init(Context mContext) {
        // Runs at most once in practice: after the first call both fields are set, so a later call
        // with a different Context still uses the file opened from the first.
        if (preferences == null || editor == null) {
            preferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public void putString(Context mContext, String key, String value) {
        init(mContext);
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which this method and the other
        // void put methods drop.
        editor.commit();
    }

    public String getString(Context mContext, String key, String defValue) {
        init(mContext);
        return preferences.getString(key, defValue);
    }

    public String getString(Context mContext, String key) {
        init(mContext);
        return preferences.getString(key, "");
    }
    public Set<String> getStringSet(Context mContext, String key){
        init(mContext);
        // Returns null, not an empty set, when the key is absent.
        return preferences.getStringSet(key, null);
    }
    public boolean putStringSet(Context mContext, String key, Set<String> value){
        init(mContext);
        editor.putStringSet(key, value);
        // Unlike the void put methods, returns commit's result so the caller can see a failed
        // write.
        return editor.commit();
    }
    public void remove(Context mContext, String key) {
        init(mContext);
        editor.remove(key);
        editor.commit();
    }

    public void putBoolean(Context mContext, String key, boolean value) {
        init(mContext);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(Context mContext, String key) {
        init(mContext);
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(Context mContext, String key, boolean defValue) {
        init(mContext);
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(Context mContext, String key, int value) {
        init(mContext);
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(Context mContext, String key) {
        init(mContext);
        return preferences.getInt(key, -1);
    }

    public int getInt(Context mContext, String key, int defValue) {
        init(mContext);
        return preferences.getInt(key, defValue);
    }

    public void putLong(Context mContext, String key, long value) {
        init(mContext);
        editor.putLong(key, value);
        editor.commit();
    }


    public long getLong(Context mContext, String key) {
        init(mContext);
        return preferences.getLong(key, -1);
    }

    public long getLong(Context mContext, String key, long defValue) {
        init(mContext);
        return preferences.getLong(key, defValue);
    }
    public void putFloat(Context mContext, String key, float value) {
        init(mContext);
        editor.putFloat(key, value);
        editor.commit();
    }
    public float getFloat(Context mContext, String key) {
        init(mContext);
        // The default is -1, so a missing key and a stored -1.0f cannot be told apart.
        return preferences.getFloat(key, -1);
    }

    public float getFloat(Context mContext, String key, float defValue) {
        init(mContext);
        return preferences.getFloat(key, defValue);
    }
    /**
     * 判断某个值是否存在向量集合中
     * @param ctx 存储上下文
     * @param key 存储的名称
     * @param value 值
     * @return 存储的集合里面是否存在
     */
    public boolean isInSet(Context ctx, String key, String value){
        init(ctx);
        Set<String> stringSet = preferences.getStringSet(key, null);
        // An absent key and an empty stored set both give false.
        if (stringSet == null || stringSet.size() == 0) {
            return false;
        }
        return stringSet.contains(value);
    }

    /**
     * 存入到 向量集合的对应属性中
     * @param ctx 存储上下文
     * @param key 存储的名称
     * @param value 值
     * @return 是否存入成功
     */
    public Boolean putIntoSet(Context ctx, String key, String value){
        init(ctx);
        Set<String> stringSet = preferences.getStringSet(key, null);
        if (stringSet == null) {
            stringSet = new HashSet<>();
        } else {
            // 不能直接修改getStringSet返回的集合，需复制后再写回
            stringSet = new HashSet<>(stringSet);
        }
        // If the value is already present, nothing is staged but commit still runs and reports
        // success or failure; e.g. adding "a" to {"a"} leaves the set unchanged.
        if (!stringSet.contains(value)) {
            stringSet.add(value);
            editor.putStringSet(key, stringSet);
        }
        // The returned Boolean is autoboxed from commit's result, so it is never null.
        return editor.commit();
    }

    /**
     * 从 向量集合的对应属性中删除
     * @param ctx 存储上下文
     * @param key 存储的名称
     * @param value 值
     * @return 是否提交成功
     */
    public Boolean deleteFromSet(Context ctx, String key, String value){
        init(ctx);
        Set<String> stringSet = preferences.getStringSet(key, null);
        // When the key is absent or the value is not in the set, nothing is staged, yet commit
        // below still runs.
        if (stringSet != null && stringSet.contains(value)) {
            // 不能直接修改getStringSet返回的集合，需复制后再写回
            stringSet = new HashSet<>(stringSet);
            stringSet.remove(value);
            editor.putStringSet(key, stringSet);
        }
        return editor.commit();
    }
}
