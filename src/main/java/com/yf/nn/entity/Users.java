/*
 * Read-only user record with an id, login and nick names, avatar, sex, an attention value and a
 * fan count. It has no setters, so its fields are filled only by reflection, such as JSON mapping.
 */
package com.yf.nn.entity;

/** 关注/搜索列表中的用户 */
public class Users {
    private Integer id;
    private String username;
    private String nickname;
    private String headerimg;
    private String sex;
    private String attention;
    private Integer fansCount;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public String getSex() {
        return sex;
    }

    public String getAttention() {
        return attention;
    }

    public Integer getFansCount() {
        return fansCount;
    }
}
