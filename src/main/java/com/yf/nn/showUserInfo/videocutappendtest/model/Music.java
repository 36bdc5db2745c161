/*
 * Plain holder for one selectable song, filled once through the constructor and read through
 * getters. MusicActivity builds it with a media-store id or a "file" + index id and an empty
 * image.
 */
package com.yf.nn.showUserInfo.videocutappendtest.model;

/**
 * 做视频时可选的音乐：本地文件或服务器音乐（songUrl 为播放地址，image 为封面地址）
 */
public class Music {
    private String id;
    private String name;
    private String singerName;
    private String songUrl;
    private String image;
    /**
     * The constructor does not set this field, so it reads 0 on objects built through it.
     */
    private int imageid;

    public Music(String id, String name, String singerName, String songUrl, String image) {
        this.id = id;
        this.name = name;
        this.singerName = singerName;
        this.songUrl = songUrl;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public String getImage() {
        return image;
    }

    public int getImageid() {
        return imageid;
    }
}
