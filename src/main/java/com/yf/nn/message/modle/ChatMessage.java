/*
 * Holds one chat message as read from the server, plus three display-only fields. Server fields
 * are exposed only through getters. isMeSend and the two avatar URLs also have setters, so the
 * chat screen can fill them after parsing. How content is read depends on contentType; for
 * example, voice content is split at "|" into its two parts.
 */
package com.yf.nn.message.modle;

/**
 * 一条聊天消息 (/api/message/list, /api/message/send)。
 * contentType: 0 文字, 1 语音("秒数|地址"), 2 视频("地址|文件名"), 3 图片(地址)。
 * isMeSend、fromUserImgHeadUrl(我的头像)、toHeadImgUrl(对方头像) 由聊天页面按当前用户填写。
 */
public class ChatMessage {
    /**
     * A long, unlike the int user ids.
     */
    private long id;
    private int fromUid;
    private int toUid;
    private String content;
    private int contentType;
    private String time;
    private int isRead;
    private int isMeSend;
    /**
     * This field has no setter, so only field-level filling such as reflective deserialization can
     * give it a value.
     */
    private String localFileUrl;
    /**
     * Left unset by the server reply; the chat screen sets it through the setter.
     */
    private String fromUserImgHeadUrl;
    private String toHeadImgUrl;

    public long getId() {
        return id;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTime() {
        return time;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsMeSend() {
        return isMeSend;
    }

    public void setIsMeSend(int isMeSend) {
        this.isMeSend = isMeSend;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public String getFromUserImgHeadUrl() {
        return fromUserImgHeadUrl;
    }

    public void setFromUserImgHeadUrl(String fromUserImgHeadUrl) {
        this.fromUserImgHeadUrl = fromUserImgHeadUrl;
    }

    public String getToHeadImgUrl() {
        return toHeadImgUrl;
    }

    public void setToHeadImgUrl(String toHeadImgUrl) {
        this.toHeadImgUrl = toHeadImgUrl;
    }
}
