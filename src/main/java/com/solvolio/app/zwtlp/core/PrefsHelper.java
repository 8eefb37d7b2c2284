/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters;
 * each put commits synchronously before returning.
 */
package com.solvolio.app.zwtlp.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 单个存储
 */
public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(Context context, String preName) {
        prefs = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

    /**
     * 读取String类型
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 读取boolean类型
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 读取Long类型
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }


    /**
     * Writes the count under key + "size" in its own commit, then each item under key plus its
     * index in a second commit. For key "tags" and [a, b], that gives tagssize=2, tags0=a and
     * tags1=b.
     */
    public void putStringList(String key, List<String> valuesList) {
        final SharedPreferences.Editor edit = prefs.edit();
        int size = valuesList.size();
        putInt(key + "size", size);
        for (int i = 0; i < size; i++) {
            edit.putString(key + i, valuesList.get(i));
        }
        edit.commit();
    }

    /**
     * 存String值
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存Long值
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 存boolean类型
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 存int类型
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 清空配置的信息
     */
    public void clearAll() {
        // Removes every key in this file, including list entries written by putStringList.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
