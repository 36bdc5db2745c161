package com.yf.nn.live.bean;

/**
 * One lyric line: its start time in milliseconds and its text.
 */
public class LrcRow {
    public long time;
    public String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
