// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

import static im.zego.zegoexpress.ZegoExpressEngine.MAIN;

/**
 * Plays silently on a clock: progress runs while playing, is reported every second, and the
 * state goes to PLAY_ENDED when it reaches the duration (read from the file's metadata, else by
 * ffprobe; 0 when unknown, and then playback never ends by itself).
 */
public class ZegoMediaPlayer {
    private IZegoMediaPlayerEventHandler handler;
    private volatile ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;
    private volatile long duration, played, startedAt;
    private int volume = 60;

    private final Runnable tick = new Runnable() {
        public void run() {
            long p = getCurrentProgress();
            IZegoMediaPlayerEventHandler h = handler;
            if (h != null) h.onMediaPlayerPlayingProgress(ZegoMediaPlayer.this, p);
            if (duration > 0 && p >= duration) {
                played = duration;
                setState(ZegoMediaPlayerState.PLAY_ENDED);
            } else {
                MAIN.postDelayed(this, Math.min(1000, duration > 0 ? duration - p : 1000));
            }
        }
    };

    public void setEventHandler(IZegoMediaPlayerEventHandler eventHandler) { handler = eventHandler; }

    public void loadResource(String path, final IZegoMediaPlayerLoadResourceCallback callback) {
        stop();
        duration = 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            duration = Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
        if (duration <= 0) duration = probe(path);
        // Reports success (0) even when the file could not be read and the duration stayed 0,
        // whereas the real SDK passes a non-zero error code when loading fails.
        if (callback != null) MAIN.post(new Runnable() { public void run() { callback.onLoadResourceCallback(0); } });
    }

    /** The file's duration in ms by Debian's ffprobe (package ffmpeg); 0 when it is missing or fails. */
    private static long probe(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
            return (long) (Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setState(final ZegoMediaPlayerState s) {
        MAIN.removeCallbacks(tick);
        state = s;
        if (s == ZegoMediaPlayerState.PLAYING) {
            startedAt = SystemClock.uptimeMillis();
            MAIN.postDelayed(tick, 1000);
        }
        MAIN.post(new Runnable() {
            public void run() { IZegoMediaPlayerEventHandler h = handler; if (h != null) h.onMediaPlayerStateUpdate(ZegoMediaPlayer.this, s, 0); }
        });
    }

    public void start() {
        if (state == ZegoMediaPlayerState.PLAYING) return;
        if (state == ZegoMediaPlayerState.PLAY_ENDED) played = 0;
        setState(ZegoMediaPlayerState.PLAYING);
    }

    public void pause() {
        if (state != ZegoMediaPlayerState.PLAYING) return;
        played = getCurrentProgress();
        setState(ZegoMediaPlayerState.PAUSING);
    }

    public void resume() {
        if (state == ZegoMediaPlayerState.PAUSING) setState(ZegoMediaPlayerState.PLAYING);
    }

    public void stop() {
        played = 0;
        if (state != ZegoMediaPlayerState.NO_PLAY) setState(ZegoMediaPlayerState.NO_PLAY);
    }

    public void destroyMediaPlayer() {
        MAIN.removeCallbacks(tick);
        handler = null;
        state = ZegoMediaPlayerState.NO_PLAY;
    }

    public ZegoMediaPlayerState getCurrentState() { return state; }

    public long getTotalDuration() { return duration; }

    public long getCurrentProgress() {
        if (state != ZegoMediaPlayerState.PLAYING) return played;
        long p = played + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(p, duration) : p;
    }

    /**
     * Ignores its argument; in the real SDK this mixes the player's audio into the published
     * stream.
     */
    public void enableAux(boolean enable) { }
    /**
     * Only stored for getVolume and changes no sound, while the real SDK applies it to local
     * playback and to the published audio.
     */
    public void setVolume(int volume) { this.volume = volume; }
    public int getVolume() { return volume; }
}
