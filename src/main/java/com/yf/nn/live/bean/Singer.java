package com.yf.nn.live.bean;

/**
 * A singer as sent by /api/singer/indexList.
 */
public class Singer {
    private Long id;
    private String sname;
    private String simg;

    public Long getId() { return id; }
    public String getSname() { return sname; }
    public String getSimg() { return simg; }
}
