/*
 * Plain holder for a video cover's width and height, both defaulting to 0 and set without checks.
 */
package com.yf.nn.dynamic.entity;

/**
 * 视频封面尺寸
 */
public class VideoEntity {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
