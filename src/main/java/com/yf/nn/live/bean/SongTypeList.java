package com.yf.nn.live.bean;

import java.util.List;

/**
 * A group of music types on the song type screen.
 */
public class SongTypeList {
    private String typename;
    private List<SongTypeData> typeContent;

    public String getTypename() { return typename; }
    public void setTypename(String typename) { this.typename = typename; }
    public List<SongTypeData> getTypeContent() { return typeContent; }
    public void setTypeContent(List<SongTypeData> typeContent) { this.typeContent = typeContent; }
}
