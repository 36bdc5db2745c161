// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress.entity;

public class ZegoVoiceChangerParam {
    public float pitch;
}
