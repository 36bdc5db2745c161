// Replacement for VideoProcessor (com.hw.videoprocessor): re-encodes a video at a bitrate and speed with Debian's ffmpeg binary (not the real library).
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoProcessor {
    /**
     * The context is ignored and the work runs in an external ffmpeg process found on the path.
     * The real VideoProcessor re-encodes in the app's own process with Android's MediaCodec.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");
        private String input, output;
        private int bitrate;
        private float speed = 1;
        private boolean changeAudioSpeed = true;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        // Bits per second of the output video; 0 leaves it to the encoder.
        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Processor changeAudioSpeed(boolean change) {
            changeAudioSpeed = change;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        // Runs on the calling thread and reports progress up to 1; throws when ffmpeg fails.
        public void process() throws Exception {
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-i", input));
            if (bitrate > 0) cmd.addAll(Arrays.asList("-b:v", String.valueOf(bitrate)));
            if (speed != 1) {
                cmd.addAll(Arrays.asList("-filter:v", "setpts=PTS/" + speed));
                if (changeAudioSpeed) {
                    StringBuilder tempo = new StringBuilder();
                    float s = speed;
                    // The factor is split into steps of at most 2 or at least 0.5. For example,
                    // speed 5 gives atempo=2,atempo=2,atempo=1.25.
                    for (; s > 2; s /= 2) tempo.append("atempo=2,");
                    for (; s < 0.5f; s *= 2) tempo.append("atempo=0.5,");
                    cmd.addAll(Arrays.asList("-filter:a", tempo.append("atempo=").append(s).toString()));
                }
            }
            cmd.add(output);
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            float total = 0;
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = TIME.matcher(line);
                if (!m.find()) continue;
                float t = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Float.parseFloat(m.group(4));
                if (m.group(1).startsWith("D")) {
                    if (total <= 0) total = t / speed;
                } else if (total > 0 && listener != null) {
                    listener.onProgress(Math.min(0.99f, t / total));
                }
            }
            if (p.waitFor() != 0) throw new IOException("ffmpeg failed on " + input);
            if (listener != null) listener.onProgress(1f);
        }
    }
}
