/*
 * Read-only Gson record of one like: the liker's name, nickname and avatar, a preformatted time
 * string, and the liked moment as a MomentTower.
 */
package com.yf.nn.my.entity;

import com.yf.nn.dynamic.entity.MomentTower;

/** 别人给我的动态点的赞 */
public class Likemoment {
    private String uname;
    private String nickname;
    private String headerimg;
    private String createTimeStr;
    private MomentTower towerData;

    public String getUname() {
        return uname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public MomentTower getTowerData() {
        return towerData;
    }
}
