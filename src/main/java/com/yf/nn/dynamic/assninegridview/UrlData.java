/*
 * Builds a fixed demo list of three nine-grid images. Each is a 300 by 300 ImageInfoSig whose
 * full-size and thumbnail URLs point to the same server path.
 */
package com.yf.nn.dynamic.assninegridview;

import com.yf.nn.dynamic.entity.ImageInfoSig;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地演示用的九宫格图片
 */
public class UrlData {

    public static List<ImageInfoSig> getImageLists() {
        List<ImageInfoSig> list = new ArrayList<>();
        // i runs from 1 to 3, giving demo1.jpg through demo3.jpg.
        for (int i = 1; i <= 3; i++) {
            ImageInfoSig info = new ImageInfoSig();
            info.setImageUrl("http://203.0.113.10:8083/images/demo" + i + ".jpg");
            info.setThumbnailUrl("http://203.0.113.10:8083/images/demo" + i + ".jpg");
            info.setWidth(300);
            info.setHeight(300);
            list.add(info);
        }
        return list;
    }
}
