// Stand-in for the jiecao video player (the app's fork): shows the cover and a play button, no decoding (not the real library).
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager instance;
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public static synchronized JCMediaManager instance() {
        if (instance == null) instance = new JCMediaManager();
        return instance;
    }

    public void setVolume(float volume) { mediaPlayer.setVolume(volume, volume); }
}
