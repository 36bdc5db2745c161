// Replacement for EpMedia's EpEditor (instance API): builds ffmpeg command lines and runs Debian's ffmpeg binary on a background thread (not the real library).
package VideoHandle;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    public enum Format { MP3 }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public EpEditor(Context context) {
    }

    public void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>();
        if (video.clipDuration > 0) cmd.addAll(Arrays.asList("-ss", String.valueOf(video.clipStart), "-t", String.valueOf(video.clipDuration)));
        cmd.addAll(Arrays.asList("-i", video.path));
        StringBuilder graph = new StringBuilder("[0:v]").append(video.filters.isEmpty() ? "null" : String.join(",", video.filters)).append("[v0]");
        for (int i = 1; i <= video.draws.size(); i++) {
            EpDraw d = video.draws.get(i - 1);
            if (d.animation) cmd.addAll(Arrays.asList("-ignore_loop", "0"));
            cmd.addAll(Arrays.asList("-i", d.picPath));
            graph.append(";[").append(i).append(":v]scale=").append((int) d.width).append(':').append((int) d.height).append("[p").append(i)
                    .append("];[v").append(i - 1).append("][p").append(i).append("]overlay=").append(d.x).append(':').append(d.y)
                    .append(d.animation ? ":shortest=1" : "").append("[v").append(i).append(']');
        }
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v" + video.draws.size() + "]", "-map", "0:a?", "-c:a", "copy", output.outPath));
        run(cmd, video.clipDuration, listener);
    }

    // cmd may start with "ffmpeg"; duration is the output length in microseconds, or 0 to take the input's.
    public void execCmdArray(String[] cmd, long duration, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if (!args.isEmpty() && args.get(0).endsWith("ffmpeg")) args.remove(0);
        run(args, duration / 1e6f, listener);
    }

    public void demuxer(String videoIn, String out, Format format, OnEditorListener listener) {
        run(Arrays.asList("-i", videoIn, "-vn", "-acodec", "libmp3lame", out), 0, listener);
    }

    // Mixes the video's own sound with the music, each at its volume (1 = unchanged); the video needs a sound track.
    public void music(String videoIn, String audioIn, String out, float videoVolume, float musicVolume, OnEditorListener listener) {
        run(Arrays.asList("-i", videoIn, "-i", audioIn, "-filter_complex",
                "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume + "[a1];[a0][a1]amix=inputs=2:duration=first[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", out), 0, listener);
    }

    // Plays picture and sound backwards; every mode the app uses reverses both.
    public void reverse(int mode, String videoIn, String out, OnEditorListener listener) {
        run(Arrays.asList("-i", videoIn, "-vf", "reverse", "-af", "areverse", out), 0, listener);
    }

    // type = 1 + 5 * part + step: part 0 video only, 1 sound only, 2 both; step 0..4 = 1x, 2x, 4x, 1/2x, 1/4x.
    public void changeSpeed(int type, String videoIn, String out, OnEditorListener listener) {
        float speed = new float[]{1, 2, 4, 0.5f, 0.25f}[(type - 1) % 5];
        int part = (type - 1) / 5;
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", videoIn));
        cmd.addAll(part == 1 ? Arrays.asList("-c:v", "copy") : Arrays.asList("-filter:v", "setpts=PTS/" + speed));
        cmd.addAll(part == 0 ? Arrays.asList("-c:a", "copy") : Arrays.asList("-filter:a", atempo(speed)));
        cmd.add(out);
        run(cmd, 0, listener);
    }

    // atempo takes 0.5..2 per stage, so larger changes are chained.
    private static String atempo(float s) {
        StringBuilder b = new StringBuilder();
        for (; s > 2; s /= 2) b.append("atempo=2,");
        for (; s < 0.5f; s *= 2) b.append("atempo=0.5,");
        return b.append("atempo=").append(s).toString();
    }

    // Progress comes from ffmpeg's "time=" reports against the output length (or the first input's "Duration:").
    private static void run(List<String> args, final float seconds, final OnEditorListener listener) {
        final List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        cmd.addAll(args);
        new Thread(() -> {
            boolean ok = false;
            try {
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                float total = seconds;
                for (String line; (line = r.readLine()) != null; ) {
                    Matcher m = TIME.matcher(line);
                    if (!m.find()) continue;
                    float t = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Float.parseFloat(m.group(4));
                    if (m.group(1).startsWith("D")) {
                        if (total <= 0) total = t;
                    } else if (total > 0) {
                        listener.onProgress(Math.min(0.99f, t / total));
                    }
                }
                ok = p.waitFor() == 0;
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                listener.onProgress(1f);
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "ffmpeg").start();
    }
}
