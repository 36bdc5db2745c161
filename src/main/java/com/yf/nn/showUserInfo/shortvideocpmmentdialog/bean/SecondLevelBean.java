/*
 * Data holder for a reply row of type 2, drawn by the adapter with a deeper left indent. The
 * comment screen creates one for each nested reply at any depth, sets isReply to 1, and sets
 * replyUserName to the author of the comment directly above it. The adapter then puts that name in
 * front of the content.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 二级评论（回复）；isReply 为 1 时显示“回复 replyUserName”
 */
public class SecondLevelBean implements MultiItemEntity {
    /**
     * Sent back as storeyId when this reply is liked or answered.
     */
    private String id;
    private String headImg;
    private String userName;
    /**
     * The name shown after the reply prefix; it is read only when isReply is 1.
     */
    private String replyUserName;
    /**
     * Only the exact value 1 adds the prefix; 0 or any other value shows the content alone.
     */
    private int isReply;
    private String content;
    private String createTime;
    /**
     * Same rule as for top-level comments: only 1 shows the filled like icon.
     */
    private int isLike;
    private long likeCount;
    private long totalCount;
    private int position;
    private int childPosition;
    private int positionCount;

    @Override
    public int getItemType() {
        // Must stay 2; the adapter uses this value for the deeper padding and the cast to this
        // class.
        return 2;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getReplyUserName() { return replyUserName; }
    public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
    public int getIsReply() { return isReply; }
    public void setIsReply(int isReply) { this.isReply = isReply; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getIsLike() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public long getLikeCount() { return likeCount; }
    public void setLikeCount(long likeCount) { this.likeCount = likeCount; }
    public void setTotalCount(long totalCount) { this.totalCount = totalCount; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getChildPosition() { return childPosition; }
    public void setChildPosition(int childPosition) { this.childPosition = childPosition; }
    public int getPositionCount() { return positionCount; }
    public void setPositionCount(int positionCount) { this.positionCount = positionCount; }
}
