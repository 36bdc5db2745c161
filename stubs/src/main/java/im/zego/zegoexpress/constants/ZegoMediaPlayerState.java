// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
    NO_PLAY, PLAYING, PAUSING, PLAY_ENDED;

    public int value() { return ordinal(); }
}
