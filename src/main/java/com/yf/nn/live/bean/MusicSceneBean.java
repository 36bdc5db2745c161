/*
 * Holds one scene entry with four fields: a Drawable background, a scene string, an int image id
 * and a text string. It exposes them through getters and setters that run no checks.
 */
package com.yf.nn.live.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MusicSceneBean implements Serializable {
    private Drawable backgroudImg;
    private String scene;
    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int sceneImg;
    private String sceneTExt;



    public String getSceneTExt() {
        return sceneTExt;
    }

    public void setSceneTExt(String sceneTExt) {
        this.sceneTExt = sceneTExt;
    }

    public int getSceneImg() {
        return sceneImg;
    }

    public void setSceneImg(int sceneImg) {
        this.sceneImg = sceneImg;
    }

    public Drawable getBackgroudImg() {
        return backgroudImg;
    }

    public void setBackgroudImg(Drawable backgroudImg) {
        this.backgroudImg = backgroudImg;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
