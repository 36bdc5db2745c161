/*
 * Holds one music category row: Long ids tid and pid, a classify label, and nullable Integer type,
 * order and deleted values. It is Serializable with a fixed version and has only getters and
 * setters that run no checks.
 */
package com.yf.nn.live.bean;

import java.io.Serializable;

public class MusicType implements Serializable {
    /**
     * Java serialization checks this against the stream's value, so changing it makes earlier
     * serialized rows unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long tid;

    private Long pid;

    private String tclassify;

    private Integer ttype;

    /**
     * A nullable Integer, so code that sorts rows by this value must handle null before unboxing
     * it.
     */
    private Integer torder;

    private Integer deleted;

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getTclassify() {
        return tclassify;
    }

    public void setTclassify(String tclassify) {
        this.tclassify = tclassify;
    }

    public Integer getTtype() {
        return ttype;
    }

    public void setTtype(Integer ttype) {
        this.ttype = ttype;
    }

    public Integer getTorder() {
        return torder;
    }

    public void setTorder(Integer torder) {
        this.torder = torder;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }
}
