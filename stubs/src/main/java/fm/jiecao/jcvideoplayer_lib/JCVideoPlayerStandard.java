// Stand-in for the jiecao video player (the app's fork): shows the cover and a play button, no decoding (not the real library).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds the cover image. A tap on the player outside the start button calls
 * FullPlayVideoInterface.onClickVideo with the last object given to setUp (a list position, or the
 * URL), or with the URL when setUp had no objects.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;
    private FullPlayVideoInterface fullPlayVideoInterface;

    public interface FullPlayVideoInterface {
        void onClickVideo(String message);
    }

    public JCVideoPlayerStandard(Context context) { this(context, null); }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (fullPlayVideoInterface == null) return;
                Object arg = objects != null && objects.length > 0 ? objects[objects.length - 1] : url;
                fullPlayVideoInterface.onClickVideo(String.valueOf(arg));
            }
        });
    }

    public void setFullPlayVideoInterface(FullPlayVideoInterface fullPlayVideoInterface) {
        this.fullPlayVideoInterface = fullPlayVideoInterface;
    }

    public void setMediaplayObj(MediaPlayer mediaPlayer) { music = mediaPlayer; }
}
