package com.yf.nn.db;

import android.content.Context;

import com.yf.nn.domain.EaseUser;

import java.util.Map;

public class DemoModel {
    private final UserDao dao;

    public DemoModel(Context context) {
        dao = new UserDao(context);
    }

    public String getCurrentUsernName() {
        return PreferenceManager.getInstance().getCurrentUsername();
    }

    public void setCurrentUserName(String username) {
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public String getCurrentUsernPhone() {
        return PreferenceManager.getInstance().getCurrentUserPhone();
    }

    public void setCurrentUserPhone(String phone) {
        PreferenceManager.getInstance().setCurrentUserPhone(phone);
    }

    public String getCurrentUserAvatar() {
        return PreferenceManager.getInstance().getCurrentUserAvatar();
    }

    public void setCurrentUserAvatar(String avatar) {
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }

    public String getCurrentUserHeadFrame() {
        return PreferenceManager.getInstance().getCurrentUserHeadFrame();
    }

    public void setCurrentUserHeadFrame(String headFrame) {
        PreferenceManager.getInstance().setCurrentUserHeadFrame(headFrame);
    }

    public String getCurrentUserNickName() {
        return PreferenceManager.getInstance().getCurrentUserNick();
    }

    public void setCurrentUserNickName(String nick) {
        PreferenceManager.getInstance().setCurrentUserNick(nick);
    }

    public String getCurrentUserSex() {
        return PreferenceManager.getInstance().getCurrentUserSex();
    }

    public void setCurrentUserSex(String sex) {
        PreferenceManager.getInstance().setCurrentUserSex(sex);
    }

    public boolean getIsLogin() {
        return PreferenceManager.getInstance().getIsLogin();
    }

    public void setIsLogin(boolean isLogin) {
        PreferenceManager.getInstance().setIsLogin(isLogin);
    }

    public Map<String, EaseUser> getContactList() {
        return dao.getContactList();
    }
}
