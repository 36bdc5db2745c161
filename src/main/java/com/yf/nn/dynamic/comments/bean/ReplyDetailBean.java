/*
 * One reply to a comment. Nickname and content come from the constructor and the rest through
 * setters. Only nickname and content have getters, and those are what the adapter's child rows
 * show.
 */
package com.yf.nn.dynamic.comments.bean;

/**
 * 对一条评论的回复
 */
public class ReplyDetailBean {
    private int id;
    /**
     * Kept as a string, unlike the int id.
     */
    private String commentId;
    private String nickName;
    private String userLogo;
    private String content;
    private String createDate;

    public ReplyDetailBean(String nickName, String content) {
        this.nickName = nickName;
        this.content = content;
    }

    public void setId(int id) { this.id = id; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getNickName() { return nickName; }
    public void setUserLogo(String userLogo) { this.userLogo = userLogo; }
    public String getContent() { return content; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
}
