package com.yf.nn.db;

import android.content.Context;

import com.yf.nn.domain.EaseUser;

import java.util.Map;

public class UserDao {

    public UserDao(Context context) {
    }

    public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
    }
}
