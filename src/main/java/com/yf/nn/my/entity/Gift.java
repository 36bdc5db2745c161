/*
 * Serializable data holder describing a gift: a name, two image-like string fields, a cost, flags,
 * a type, time limits, a usage state and a held count. Each getter and setter reads or writes one
 * field directly with no validation, so every field, the Boolean flags included, may be null.
 */
package com.yf.nn.my.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Gift implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String gname;

    private String gimg;

    private String ggif;

    /**
     * BigDecimal keeps the cost exact; compare values with compareTo, because equals also compares
     * scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal gcost;

    /**
     * Boxed Boolean: unboxing a value that was never set, as in if (getGputaway()), throws
     * NullPointerException.
     */
    private Boolean gputaway;

    private Integer gtype;

    private Boolean gisPush;

    /**
     * Date is mutable and the setter stores the passed object itself, so later changes to that
     * object show up here; the same holds for endTime.
     */
    private Date gtimeLimit;

    //使用状态 1-待领取-待使用，2-已领取，3-已转赠，4-已使用（当天内有效）5-已过期，6-已删除
    private Integer useState;

    /**
     * No range check is made, so negative or null counts are stored as given.
     */
    private Integer haveCount;

    private Date endTime;

    private Boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGimg() {
        return gimg;
    }

    public void setGimg(String gimg) {
        this.gimg = gimg;
    }

    public String getGgif() {
        return ggif;
    }

    public void setGgif(String ggif) {
        this.ggif = ggif;
    }

    public BigDecimal getGcost() {
        return gcost;
    }

    public void setGcost(BigDecimal gcost) {
        this.gcost = gcost;
    }

    public Boolean getGputaway() {
        return gputaway;
    }

    public void setGputaway(Boolean gputaway) {
        this.gputaway = gputaway;
    }

    public Integer getGtype() {
        return gtype;
    }

    public void setGtype(Integer gtype) {
        this.gtype = gtype;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Boolean getGisPush() {
        return gisPush;
    }

    public void setGisPush(Boolean gisPush) {
        this.gisPush = gisPush;
    }

    public Date getGtimeLimit() {
        return gtimeLimit;
    }

    public void setGtimeLimit(Date gtimeLimit) {
        this.gtimeLimit = gtimeLimit;
    }

    public Integer getUseState() {
        return useState;
    }

    public void setUseState(Integer useState) {
        this.useState = useState;
    }

    public Integer getHaveCount() {
        return haveCount;
    }

    public void setHaveCount(Integer haveCount) {
        this.haveCount = haveCount;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
