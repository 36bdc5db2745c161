package com.yf.nn.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的信息
 */
public class PreferenceManager {
    private static final String PREFERENCE_NAME = "saveInfo";
    private static final String KEY_CURRENT_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
    private static final String KEY_CURRENT_PHONE = "SHARED_KEY_CURRENTUSER_PHONE";
    private static final String KEY_CURRENT_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";
    private static final String KEY_CURRENT_HEADFRAME = "SHARED_KEY_CURRENTUSER_HEADFRAME";
    private static final String KEY_CURRENT_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    private static final String KEY_CURRENT_SEX = "SHARED_KEY_CURRENTUSER_SEX";
    private static final String KEY_IS_LOGIN = "SHARED_KEY_IS_LOGIN";
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    String get(String key) {
        return preferences.getString(key, null);
    }

    void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getCurrentUsername() {
        return get(KEY_CURRENT_USERNAME);
    }

    public void setCurrentUserName(String username) {
        set(KEY_CURRENT_USERNAME, username);
    }

    public String getCurrentUserPhone() {
        return get(KEY_CURRENT_PHONE);
    }

    public void setCurrentUserPhone(String phone) {
        set(KEY_CURRENT_PHONE, phone);
    }

    public String getCurrentUserAvatar() {
        return get(KEY_CURRENT_AVATAR);
    }

    public void setCurrentUserAvatar(String avatar) {
        set(KEY_CURRENT_AVATAR, avatar);
    }

    public String getCurrentUserHeadFrame() {
        return get(KEY_CURRENT_HEADFRAME);
    }

    public void setCurrentUserHeadFrame(String headFrame) {
        set(KEY_CURRENT_HEADFRAME, headFrame);
    }

    public String getCurrentUserNick() {
        return get(KEY_CURRENT_NICK);
    }

    public void setCurrentUserNick(String nick) {
        set(KEY_CURRENT_NICK, nick);
    }

    public String getCurrentUserSex() {
        return get(KEY_CURRENT_SEX);
    }

    public void setCurrentUserSex(String sex) {
        set(KEY_CURRENT_SEX, sex);
    }

    public boolean getIsLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }
}
