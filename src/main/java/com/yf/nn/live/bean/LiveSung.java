package com.yf.nn.live.bean;

/**
 * A song the user chose in a room, as listed by /api/playlist/sung.
 */
public class LiveSung {
    private Long musicId;
    private Long roomId;
    private MusicServer musicData;

    public Long getMusicId() { return musicId; }
    public Long getRoomId() { return roomId; }
    public MusicServer getMusicData() { return musicData; }
}
