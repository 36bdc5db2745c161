package com.yf.nn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称保存的本地配置
 */
public class SharedPreferencesUtil {
    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 经纬度这类小数按位存进 long，读出原值（未存时为 0）
     */
    public double getLong(String key) {
        return Double.longBitsToDouble(sp.getLong(key, 0));
    }

    public void putLong(String key, double value) {
        sp.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * 用户音量，未设置时为 100
     */
    public Integer getUserVolume(String key) {
        return sp.getInt(key, 100);
    }

    public void putUserVolume(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
