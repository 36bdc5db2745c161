/*
 * Plain holder with getters and setters for a user's id, display name, avatar and frame image
 * URLs, sex and a muted flag.
 */
package com.yf.nn.entity;

public class Customentity {
    private int uid;
    private String uname;
    private String headImgUrl;
    private String headFrameUrl;
    private String sex;
    /**
     * Starts as false rather than null, so getIsmuted() returns a value unless a caller stores
     * null.
     */
    private Boolean ismuted = false;
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getHeadImgUrl() { return headImgUrl; }
    public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
    public String getHeadFrameUrl() { return headFrameUrl; }
    public void setHeadFrameUrl(String headFrameUrl) { this.headFrameUrl = headFrameUrl; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public Boolean getIsmuted() { return ismuted; }
    public void setIsmuted(Boolean ismuted) { this.ismuted = ismuted; }
}
