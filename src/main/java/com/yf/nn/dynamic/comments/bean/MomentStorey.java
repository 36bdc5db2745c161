package com.yf.nn.dynamic.comments.bean;

import java.util.ArrayList;
import java.util.List;
import com.yf.nn.dynamic.entity.MomentTower;

public class MomentStorey {
    private int id;
    private Integer uid;
    private String uname;
    private String nickName;
    private String notes;
    private String hearderimg;
    private String content;
    private String formatTime;
    private long likeCount;
    private boolean likeState;
    private List<MomentStorey> storeyList = new ArrayList<>();
    private MomentTower towerData;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Integer getUid() { return uid; }
    public void setUid(Integer uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getHearderimg() { return hearderimg; }
    public void setHearderimg(String hearderimg) { this.hearderimg = hearderimg; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFormatTime() { return formatTime; }
    public void setFormatTime(String formatTime) { this.formatTime = formatTime; }
    public long getLikeCount() { return likeCount; }
    public void setLikeCount(long likeCount) { this.likeCount = likeCount; }
    public boolean isLikeState() { return likeState; }
    public void setLikeState(boolean likeState) { this.likeState = likeState; }
    public List<MomentStorey> getStoreyList() { return storeyList; }
    public void setStoreyList(List<MomentStorey> storeyList) { this.storeyList = storeyList; }
    public MomentTower getTowerData() { return towerData; }
    public void setTowerData(MomentTower towerData) { this.towerData = towerData; }
}
