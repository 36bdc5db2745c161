/*
 * Row model for a followed-user list that holds every value, counts included, as text.
 * MyVistorAdapter reads name, sex, headimage, fanscount and followstatus to fill a row, uses uid
 * to build its follow request, and writes followstatus back after a reply.
 */
package com.yf.nn.my.entity;

public class MyFollowBean {
    private String uid;
    private String name;
    private String headimage;
    private String dycount;
    private String fanscount;
    /**
     * Starts true, and is exposed as the bean property "follow" through getFollow and setFollow
     * rather than through an is-prefixed accessor.
     */
    private Boolean isFollow = true;
    private String sex;
    private String followstatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getDycount() {
        return dycount;
    }

    public void setDycount(String dycount) {
        this.dycount = dycount;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public Boolean getFollow() {
        return isFollow;
    }

    public void setFollow(Boolean follow) {
        isFollow = follow;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFollowstatus() {
        return followstatus;
    }

    public void setFollowstatus(String followstatus) {
        this.followstatus = followstatus;
    }
}
