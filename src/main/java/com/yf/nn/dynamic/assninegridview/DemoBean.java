/*
 * Data for one grid row: the tower id it belongs to and the list of images shown for it, either of
 * which may be null.
 */
package com.yf.nn.dynamic.assninegridview;

import com.yf.nn.dynamic.entity.ImageInfoSig;

import java.util.List;

public class DemoBean {

    private String towerId;
    private List<ImageInfoSig> images ;

    public List<ImageInfoSig> getImages() {
        return images;
    }

    public void setImages(List<ImageInfoSig> images) {
        this.images = images;
    }

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }
}
