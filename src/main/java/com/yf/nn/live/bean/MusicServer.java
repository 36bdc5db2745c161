/*
 * Holds a music record with fields for id, name, author, image and play URLs, user, use count, and
 * deleted, playlist and collection markers. It also has preview path strings, lyric and
 * accompaniment fields, a creation string and a push string. It is Serializable with a fixed
 * version number and has only getters and setters that run no checks.
 */
package com.yf.nn.live.bean;

import java.io.Serializable;

public class MusicServer implements Serializable {
    /**
     * Java serialization checks this value against the stored stream; changing it breaks reading
     * objects serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    private Long mid;

    private String mname;

    private String mauthor;

    private String mimgurl;

    private String murl;

    private String muser;

    /**
     * A Long, not a long, so an unset count is null, and unboxing it in arithmetic throws
     * NullPointerException.
     */
    private Long musecount;

    /**
     * Like isInPlayList and isInCollect, this marker is a nullable Integer; comparing it with ==
     * to an int unboxes it and throws NullPointerException when it is null.
     */
    private Integer mdeleted;

    private Integer isInPlayList;

    private Integer isInCollect;

    /**
     * Its getter and setter keep the lowercase m after get and set. JavaBeans decapitalization
     * therefore yields the property name mPreImgPath, which matches the field; mPreUrlPath works
     * the same way.
     */
    private String mPreImgPath;

    private String mPreUrlPath;



    private String mlyrics;
    private String mpreLyPath;

    private String maccompany;
    private String mpreMaPath;


    private String createStr;

    /**
     * Stored as a String, not a number or Boolean, so callers compare it as text.
     */
    private String misPush;

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMauthor() {
        return mauthor;
    }

    public void setMauthor(String mauthor) {
        this.mauthor = mauthor;
    }

    public String getMimgurl() {
        return mimgurl;
    }

    public void setMimgurl(String mimgurl) {
        this.mimgurl = mimgurl;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getMuser() {
        return muser;
    }

    public void setMuser(String muser) {
        this.muser = muser;
    }

    public Long getMusecount() {
        return musecount;
    }

    public void setMusecount(Long musecount) {
        this.musecount = musecount;
    }

    public Integer getMdeleted() {
        return mdeleted;
    }

    public void setMdeleted(Integer mdeleted) {
        this.mdeleted = mdeleted;
    }

    public String getmPreImgPath() {
        return mPreImgPath;
    }

    public void setmPreImgPath(String mPreImgPath) {
        this.mPreImgPath = mPreImgPath;
    }

    public String getmPreUrlPath() {
        return mPreUrlPath;
    }

    public void setmPreUrlPath(String mPreUrlPath) {
        this.mPreUrlPath = mPreUrlPath;
    }



    public String getMlyrics() {
        return mlyrics;
    }

    public void setMlyrics(String mlyrics) {
        this.mlyrics = mlyrics;
    }

    public String getMpreLyPath() {
        return mpreLyPath;
    }

    public void setMpreLyPath(String mpreLyPath) {
        this.mpreLyPath = mpreLyPath;
    }

    public String getMaccompany() {
        return maccompany;
    }

    public void setMaccompany(String maccompany) {
        this.maccompany = maccompany;
    }

    public String getMpreMaPath() {
        return mpreMaPath;
    }

    public void setMpreMaPath(String mpreMaPath) {
        this.mpreMaPath = mpreMaPath;
    }

    public String getCreateStr() {
        return createStr;
    }

    public void setCreateStr(String createStr) {
        this.createStr = createStr;
    }

    /**
     * Static accessor for the serialization version; it returns the same constant on every call.
     */
    public static long getSerialVersionUID() {

        return serialVersionUID;
    }

    public String getMisPush() {
        return misPush;
    }

    public void setMisPush(String misPush) {
        this.misPush = misPush;
    }

    public Integer getIsInPlayList() {
        return isInPlayList;
    }

    public void setIsInPlayList(Integer isInPlayList) {
        this.isInPlayList = isInPlayList;
    }

    public Integer getIsInCollect() {
        return isInCollect;
    }

    public void setIsInCollect(Integer isInCollect) {
        this.isInCollect = isInCollect;
    }
}
