/*
 * One comment with its display fields and optional replies, bound by CommentExpandAdapter's group
 * rows. Nickname, content and date are fixed by the constructor; the other fields are set
 * afterwards and may stay null.
 */
package com.yf.nn.dynamic.comments.bean;

import java.util.List;

/**
 * 一条评论（楼层）和它的回复
 */
public class CommentDetailBean {
    private int id;
    private String nickName;
    private String userLogo;
    private String content;
    private String createDate;
    /**
     * Kept as a string; the adapter shows "0" when it is empty or null.
     */
    private String likeCount;
    private boolean likeState;
    /**
     * A colour string passed to Color.parseColor; if empty, the adapter uses its grey default
     * instead.
     */
    private String likeColor;
    /**
     * Null until addTheReplyData creates it on the first reply. getChildrenCount treats null as
     * having no replies.
     */
    private List<ReplyDetailBean> replyList;

    public CommentDetailBean(String nickName, String content, String createDate) {
        this.nickName = nickName;
        this.content = content;
        this.createDate = createDate;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getNickName() { return nickName; }
    public String getUserLogo() { return userLogo; }
    public void setUserLogo(String userLogo) { this.userLogo = userLogo; }
    public String getContent() { return content; }
    public String getCreateDate() { return createDate; }
    public String getLikeCount() { return likeCount; }
    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }
    public boolean isLikeState() { return likeState; }
    public void setLikeState(boolean likeState) { this.likeState = likeState; }
    public String getLikeColor() { return likeColor; }
    public void setLikeColor(String likeColor) { this.likeColor = likeColor; }
    public List<ReplyDetailBean> getReplyList() { return replyList; }
    public void setReplyList(List<ReplyDetailBean> replyList) { this.replyList = replyList; }
}
