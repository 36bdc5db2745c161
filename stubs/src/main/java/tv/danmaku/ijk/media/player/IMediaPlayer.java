// Stand-in for ijkplayer: no native libraries, no decoding (not the real library).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void setOnInfoListener(OnInfoListener listener);

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
