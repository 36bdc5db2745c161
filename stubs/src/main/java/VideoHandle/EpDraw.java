// Replacement for EpMedia's EpDraw: a picture laid over the video at x,y with the given size (not the real library).
package VideoHandle;

public class EpDraw {
    final String picPath;
    final int x, y;
    final float width, height;
    final boolean animation;

    // animation: the picture is an animated GIF, looped over the video.
    public EpDraw(String picPath, int x, int y, float width, float height, boolean animation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.animation = animation;
    }
}
