// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress.constants;

public enum ZegoVoiceChangerPreset {
    NONE, MEN_TO_CHILD, MEN_TO_WOMEN, WOMEN_TO_CHILD, WOMEN_TO_MEN, FOREIGNER, OPTIMUS_PRIME, ANDROID, ETHEREAL;

    public int value() { return ordinal(); }
}
