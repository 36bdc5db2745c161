/*
 * Read-only Gson record of one ranking entry, with user id, name, avatar and a long cost value.
 */
package com.yf.nn.ranklist;

/**
 * 排行榜的一项 (/api/index/rank)
 */
public class RankList {
    private int uid;
    private String uname;
    private String uhead;
    private long cost;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUhead() {
        return uhead;
    }

    public long getCost() {
        return cost;
    }
}
