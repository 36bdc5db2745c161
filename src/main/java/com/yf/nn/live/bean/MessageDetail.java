/*
 * Holds one chat-area row with plain getters and setters: the sender's name, avatar URL, raw text,
 * and an optional styled form of that text.
 */
package com.yf.nn.live.bean;

import android.text.SpannableStringBuilder;

/** 房间聊天区的一条消息（普通消息、公告、送礼消息） */
public class MessageDetail {
    private String uname;
    private String headImgUrl;
    private String message;
    /**
     * A prepared styled version of the row, kept beside the plain message so the row can carry
     * spans that a plain String cannot.
     */
    private SpannableStringBuilder spannableStringBuilder;

    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getHeadImgUrl() { return headImgUrl; }
    public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public SpannableStringBuilder getSpannableStringBuilder() { return spannableStringBuilder; }
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) { this.spannableStringBuilder = spannableStringBuilder; }
}
