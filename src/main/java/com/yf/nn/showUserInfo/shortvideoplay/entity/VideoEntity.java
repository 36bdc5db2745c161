/*
 * Holds one short video's cover URL, playback URL and pixel size, set once in the constructor;
 * VideoAdapter reads the cover URL for each page.
 */
package com.yf.nn.showUserInfo.shortvideoplay.entity;

/**
 * 短视频：封面、播放地址和宽高
 */
public class VideoEntity {
    private String coverUrl;
    private String videoUrl;
    private int width;
    private int height;

    public VideoEntity(String coverUrl, String videoUrl, int width, int height) {
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
