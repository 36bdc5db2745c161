package com.yf.nn.live.bean;

/**
 * One music type inside a group on the song type screen.
 */
public class SongTypeData {
    private Long typeId;
    private String typename;

    public Long getTypeId() { return typeId; }
    public void setTypeId(Long typeId) { this.typeId = typeId; }
    public String getTypename() { return typename; }
    public void setTypename(String typename) { this.typename = typename; }
}
