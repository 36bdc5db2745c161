package com.yf.nn.live.liverewardgift;

/**
 * One gift to show in the room's gift strip: who sent how many of which gift to whom.
 */
public class AnimMessage {
    public String userName;
    public String headUrl;
    public int giftNum;
    public String giftName;
    public String receiver;

    public AnimMessage(String userName, String headUrl, int giftNum, String giftName, String receiver) {
        this.userName = userName;
        this.headUrl = headUrl;
        this.giftNum = giftNum;
        this.giftName = giftName;
        this.receiver = receiver;
    }
}
