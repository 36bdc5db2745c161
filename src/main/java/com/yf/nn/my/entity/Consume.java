/*
 * Plain serializable record of one consumption entry: the owning user, an amount, when it
 * happened, its type, direction and state, plus an optional attached Gift and sender user data.
 * Each getter and setter reads or writes one field exactly as given, with no checks or conversion,
 * so every boxed field stays null until it is set.
 */
package com.yf.nn.my.entity;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;
import java.time.LocalDateTime;

public class Consume implements Serializable {
    /**
     * Changing this value makes Consume objects serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long cid;

    private Integer cuser;

    //数量
    private Double crecord;

    private LocalDateTime ctime;

    //1-支付；2-充值；3-赠送；
    private Integer ctype;

    //收支类型，0：收入，1：支出
    private Integer cdirection;

    /**
     * Primitive, unlike the boxed fields around it, so it reads 0 rather than null when never set.
     */
    private long cgift;

    //赠送得用户id
    private Integer csendUser;

    private String consumeName;

    //1-待领取-待使用，2-已领取，3-已转赠，4-已使用（当天内有效）5-已过期，6-已删除
    private Integer cstate;

    /**
     * Stored separately from ctime, and neither setter updates the other, so callers must keep the
     * two consistent.
     */
    private String timeStr;

    private Gift gift;

    /**
     * Java serialization of a Consume with this field non-null succeeds only if Userbasics is
     * serializable.
     */
    private Userbasics sendUserData;

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Integer getCuser() {
        return cuser;
    }

    public void setCuser(Integer cuser) {
        this.cuser = cuser;
    }

    public Double getCrecord() {
        return crecord;
    }

    public void setCrecord(Double crecord) {
        this.crecord = crecord;
    }

    public LocalDateTime getCtime() {
        return ctime;
    }

    public void setCtime(LocalDateTime ctime) {
        this.ctime = ctime;
    }

    public Integer getCtype() {
        return ctype;
    }

    public void setCtype(Integer ctype) {
        this.ctype = ctype;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Integer getCdirection() {
        return cdirection;
    }

    public void setCdirection(Integer cdirection) {
        this.cdirection = cdirection;
    }

    public long getCgift() {
        return cgift;
    }

    public void setCgift(long cgift) {
        this.cgift = cgift;
    }

    public Integer getCsendUser() {
        return csendUser;
    }

    public void setCsendUser(Integer csendUser) {
        this.csendUser = csendUser;
    }

    public Integer getCstate() {
        return cstate;
    }

    public void setCstate(Integer cstate) {
        this.cstate = cstate;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public Userbasics getSendUserData() {
        return sendUserData;
    }

    public void setSendUserData(Userbasics sendUserData) {
        this.sendUserData = sendUserData;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getConsumeName() {
        return consumeName;
    }

    public void setConsumeName(String consumeName) {
        this.consumeName = consumeName;
    }
}
