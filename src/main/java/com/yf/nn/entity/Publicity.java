/*
 * Read-only holder of an image string and a description string.
 */
package com.yf.nn.entity;

/** 推广图片(banner) */
public class Publicity {
    private String pimg;
    private String pdesc;

    public String getPimg() {
        return pimg;
    }

    public String getPdesc() {
        return pdesc;
    }
}
