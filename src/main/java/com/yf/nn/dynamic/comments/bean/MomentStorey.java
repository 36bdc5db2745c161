/*
 * One comment floor on a moment. It holds author details, text, time, like count and state, nested
 * floors in storeyList, and the related moment in towerData. Every field is read-only in this
 * class, so values come from outside; id and likeCount default to 0.
 */
package com.yf.nn.dynamic.comments.bean;

import java.util.ArrayList;
import java.util.List;
import com.yf.nn.dynamic.entity.MomentTower;

public class MomentStorey {
    private int id;
    /**
     * An Integer rather than an int, so a missing uid can be null, and unboxing a null uid would
     * throw.
     */
    private Integer uid;
    private String uname;
    private String nickName;
    private String notes;
    private String hearderimg;
    private String content;
    private String formatTime;
    private long likeCount;
    private boolean likeState;
    /**
     * Starts as an empty list, so nested floors can be iterated without a null check unless the
     * list is later replaced with null.
     */
    private List<MomentStorey> storeyList = new ArrayList<>();
    private MomentTower towerData;
    public int getId() { return id; }
    public Integer getUid() { return uid; }
    public String getUname() { return uname; }
    public String getNickName() { return nickName; }
    public String getNotes() { return notes; }
    public String getHearderimg() { return hearderimg; }
    public String getContent() { return content; }
    public String getFormatTime() { return formatTime; }
    public long getLikeCount() { return likeCount; }
    public boolean isLikeState() { return likeState; }
    public List<MomentStorey> getStoreyList() { return storeyList; }
    public MomentTower getTowerData() { return towerData; }
}
