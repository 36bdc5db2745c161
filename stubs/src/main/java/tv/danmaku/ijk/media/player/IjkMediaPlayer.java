// Stand-in for ijkplayer: no native libraries, no decoding (not the real library).
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) { }

    public static void native_profileBegin(String libName) { }

    public void setOnInfoListener(OnInfoListener listener) { }
}
