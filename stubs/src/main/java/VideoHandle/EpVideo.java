// Replacement for EpMedia's EpVideo: a source video with the edits to apply (clip, rotation, text, pictures) (not the real library).
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String path;
    float clipStart, clipDuration;
    final List<String> filters = new ArrayList<>();
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String path) {
        this.path = path;
    }

    // Seconds.
    public EpVideo clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    // rotation: 90, 180 or 270 degrees clockwise; flip mirrors the picture left to right.
    public EpVideo rotation(int rotation, boolean flip) {
        if (rotation == 90) filters.add("transpose=1");
        else if (rotation == 180) filters.add("hflip,vflip");
        else if (rotation == 270) filters.add("transpose=2");
        if (flip) filters.add("hflip");
        return this;
    }

    // The font file is used when it exists, otherwise ffmpeg's default font.
    public EpVideo addText(int x, int y, float size, String color, String ttf, String text) {
        filters.add("drawtext=" + (new java.io.File(ttf).exists() ? "fontfile=" + esc(ttf) + ":" : "") + "fontsize=" + size
                + ":fontcolor=" + color + ":x=" + x + ":y=" + y + ":expansion=none:text=" + esc(text));
        return this;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }

    // Escapes for a filter option value, then for the filter graph around it.
    private static String esc(String s) {
        return s.replaceAll("[\\\\':]", "\\\\$0").replaceAll("[\\\\'\\[\\],;]", "\\\\$0");
    }
}
