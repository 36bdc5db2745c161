/*
 * Holds one recording as its length in seconds and the path of its audio file.
 */
package com.yf.nn.message.voice.view;

/**
 * 一段录音：时长(秒)和文件路径
 */
public class Recorder {
    float time;
    String filePath;

    public Recorder(float time, String filePath) {
        this.time = time;
        this.filePath = filePath;
    }
}
