/*
 * Holds one nine-grid image: full and thumbnail URLs plus pixel width and height, with plain
 * getters and setters that do no checks.
 */
package com.yf.nn.dynamic.entity;

public class ImageInfoSig {
    private String imageUrl;
    private String thumbnailUrl;
    private int width;
    private int height;
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
