/*
 * Plain data holder for a top-level comment row. The comment screen fills it from a server
 * comment, and the multi-type adapter reads it. getItemType returns 1, which the adapter uses both
 * to choose the layout and to take the top-level path: the smaller left indent and content shown
 * without a reply prefix.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 一级评论
 */
public class FirstLevelBean implements MultiItemEntity {
    /**
     * Held as a string; the comment screen converts the numeric id with String.valueOf and sends
     * it back as storeyId for likes and replies.
     */
    private String id;
    /**
     * Avatar URL handed to Glide, which shows the default avatar placeholder until it loads.
     */
    private String headImg;
    private String userName;
    private String content;
    /**
     * Already formatted for display, not a raw timestamp.
     */
    private String createTime;
    /**
     * 1 means the current user liked it; the adapter shows the filled icon only for exactly 1.
     */
    private int isLike;
    private long likeCount;
    private long totalCount;
    private int position;
    private int positionCount;
    private List<SecondLevelBean> secondLevelBeans;

    @Override
    public int getItemType() {
        // Must match the type registered in the adapter's constructor; the adapter casts every
        // comment row that is not type 1 to SecondLevelBean.
        return 1;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getIsLike() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public long getLikeCount() { return likeCount; }
    public void setLikeCount(long likeCount) { this.likeCount = likeCount; }
    public long getTotalCount() { return totalCount; }
    public void setTotalCount(long totalCount) { this.totalCount = totalCount; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getPositionCount() { return positionCount; }
    public void setPositionCount(int positionCount) { this.positionCount = positionCount; }
    public List<SecondLevelBean> getSecondLevelBeans() { return secondLevelBeans; }
    public void setSecondLevelBeans(List<SecondLevelBean> secondLevelBeans) { this.secondLevelBeans = secondLevelBeans; }
}
