/*
 * Serializable record for one music track. It holds an id, a name, an author, an image URL, a
 * track URL, a user, a use count and a deleted flag, plus two extra path strings. It has only
 * plain getters and setters, with no validation. Every field is a reference type, so any value
 * never set reads back as null.
 */
package com.yf.nn.showUserInfo.videocutappendtest.model;

import java.io.Serializable;

public class MusicServer implements Serializable{
    /**
     * Pinned to 1L so that serialized instances stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;
    private Long mid ;
    private String mname ;
    private String mauthor ;
    private String mimgurl ;
    private String murl ;
    private String muser ;
    /**
     * Boxed Long: unboxing a null value into a long throws NullPointerException.
     */
    private Long musecount ;
    /**
     * Boxed Integer, which stays null until it is set.
     */
    private Integer mdeleted ;

    /**
     * These two paths are stored beside the other fields and are reached only through
     * getmPreImgPath and getmPreUrlPath.
     */
    private String mPreImgPath;
    private String mPreUrlPath;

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

    /**
     * Static accessor that returns the fixed serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
