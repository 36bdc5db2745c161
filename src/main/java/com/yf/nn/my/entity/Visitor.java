/*
 * Serializable record of one visit that links two user ids, vUsera and vUserb, with a time, a
 * deleted flag and optional Userbasics details for user A. Accessors store and return fields as
 * given, and userAData is set apart from vUsera, so nothing here keeps the two in agreement.
 */
package com.yf.nn.my.entity;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;
import java.util.Date;

public class Visitor implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer vUsera;

    /**
     * Serializing a Visitor with this field set succeeds only if Userbasics is serializable.
     */
    private Userbasics userAData;

    private Integer vUserb;

    private Date vTime;

    private Boolean deleted;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getvUsera() {
        return vUsera;
    }

    public void setvUsera(Integer vUsera) {
        this.vUsera = vUsera;
    }

    public Userbasics getUserAData() {
        return userAData;
    }

    public void setUserAData(Userbasics userAData) {
        this.userAData = userAData;
    }

    public Integer getvUserb() {
        return vUserb;
    }

    public void setvUserb(Integer vUserb) {
        this.vUserb = vUserb;
    }

    public Date getvTime() {
        return vTime;
    }

    public void setvTime(Date vTime) {
        this.vTime = vTime;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
