/*
 * Holds one topic record as a serializable bean: an integer id, a name and a short description,
 * participant and browse counts, a cover image path and a preview image path, two spare string
 * fields and a logical-delete flag. Every field is a boxed type, so each one is null until its
 * setter runs, and each getter returns the stored value unchanged.
 */
package com.yf.nn.showUserInfo.testpic.entity;

import java.io.Serializable;

public class Topic implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable across builds as long as the
     * field layout is kept. The static getter at the end exposes it.
     */
    private static final long serialVersionUID = 1L;
    private Integer tid;//主键id

    private String tname;//话题名

    private String tdescribe;//话题简介

    /**
     * Both counts are Long, so a caller that unboxes one must first check that it was set.
     */
    private Long tjoinCount;//参与人数

    private Long tbrowseCount;//浏览数

    private String timage;//封面

    private String tpreimage;//封面预览图

    private String textends2;//扩展字段2

    private String textends3;//扩展字段3

    /**
     * Kept as an Integer flag; the class gives no meaning to particular values and never reads it
     * itself.
     */
    private Integer tdeleted;//逻辑删除

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTdescribe() {
        return tdescribe;
    }

    public void setTdescribe(String tdescribe) {
        this.tdescribe = tdescribe;
    }

    public Long getTjoinCount() {
        return tjoinCount;
    }

    public void setTjoinCount(Long tjoinCount) {
        this.tjoinCount = tjoinCount;
    }

    public Long getTbrowseCount() {
        return tbrowseCount;
    }

    public void setTbrowseCount(Long tbrowseCount) {
        this.tbrowseCount = tbrowseCount;
    }

    public String getTimage() {
        return timage;
    }

    public void setTimage(String timage) {
        this.timage = timage;
    }

    public String getTpreimage() {
        return tpreimage;
    }

    public void setTpreimage(String tpreimage) {
        this.tpreimage = tpreimage;
    }

    public String getTextends2() {
        return textends2;
    }

    public void setTextends2(String textends2) {
        this.textends2 = textends2;
    }

    public String getTextends3() {
        return textends3;
    }

    public void setTextends3(String textends3) {
        this.textends3 = textends3;
    }

    public Integer getTdeleted() {
        return tdeleted;
    }

    public void setTdeleted(Integer tdeleted) {
        this.tdeleted = tdeleted;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
