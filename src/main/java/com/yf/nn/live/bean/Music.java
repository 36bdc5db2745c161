/*
 * Plain in-memory holder for a song: id, name, singer, song URL, an image string, a decoded
 * Bitmap, an int image id, and lyric, accompaniment, creation and path strings. It has no behavior
 * beyond two constructors and getters and setters that run no checks.
 */
package com.yf.nn.live.bean;

import android.graphics.Bitmap;

public class Music {

    private Long id;
    private String name;
    private String singerName;
    private String songUrl;
    private String image;
    /**
     * Holds an already decoded Bitmap in memory. The class implements neither Serializable nor
     * Parcelable, so instances are shared only by reference.
     */
    private Bitmap imageMusic;
    /**
     * Primitive int, so it is 0 rather than null when never set.
     */
    private int imageid;
    private String mlyrics;
    private String mpreLyPath;
    private String maccompany;
    private String mpreMaPath;
    private String createStr;
    private String netLyPath;



    /**
     * Leaves every reference field null and imageid 0, for callers that fill the object through
     * setters.
     */
    public Music()
    {

    }


    /**
     * Sets only id, name, singerName, songUrl and image. The Bitmap, imageid and all lyric,
     * accompaniment and path strings keep their defaults of null or 0.
     */
    public Music(Long id, String name, String singerName, String songUrl, String image) {
        this.id = id;
        this.name = name;
        this.singerName = singerName;
        this.songUrl = songUrl;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Bitmap getImageMusic() {
        return imageMusic;
    }

    public void setImageMusic(Bitmap imageMusic) {
        this.imageMusic = imageMusic;
    }


    public int getImageid() {
        return imageid;
    }

    public void setImageid(int imageid) {
        this.imageid = imageid;
    }


    public String getMlyrics() {
        return mlyrics;
    }

    public void setMlyrics(String mlyrics) {
        this.mlyrics = mlyrics;
    }

    public String getMpreLyPath() {
        return mpreLyPath;
    }

    public void setMpreLyPath(String mpreLyPath) {
        this.mpreLyPath = mpreLyPath;
    }

    public String getMaccompany() {
        return maccompany;
    }

    public void setMaccompany(String maccompany) {
        this.maccompany = maccompany;
    }

    public String getMpreMaPath() {
        return mpreMaPath;
    }

    public void setMpreMaPath(String mpreMaPath) {
        this.mpreMaPath = mpreMaPath;
    }

    public String getCreateStr() {
        return createStr;
    }

    public void setCreateStr(String createStr) {
        this.createStr = createStr;
    }

    public String getNetLyPath() {
        return netLyPath;
    }

    public void setNetLyPath(String netLyPath) {
        this.netLyPath = netLyPath;
    }
}
