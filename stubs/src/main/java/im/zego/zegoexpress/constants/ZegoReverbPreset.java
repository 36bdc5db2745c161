// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE, SOFT_ROOM, LARGE_ROOM, CONCER_HALL, VALLEY;

    public int value() { return ordinal(); }
}
