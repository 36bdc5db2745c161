/*
 * Turns each timed line into one row per leading time tag, with all of those rows sharing the text
 * after the tags, then sorts the rows by time in milliseconds.
 */
package com.yf.nn.live.ktv.search;

import com.lauzy.freedom.library.Lrc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a .lrc file ([mm:ss.xx]text lines) into the lines the lyric view shows.
 */
public class LrcHelperUtil {
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    public static List<Lrc> parseLrcFromFile(File file) {
        List<Lrc> lrcs = new ArrayList<>();
        try {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\\r?\\n")) {
                Matcher m = TAG.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags that follow one another from the start of the line count, and a tag
                // after text ends the loop. Metadata tags such as [ar:...] never match, so such
                // lines give no rows.
                while (m.find() && m.start() == end) {
                    String f = m.group(3) == null ? "0" : m.group(3);
                    // Fraction digits scale by their count: "5", "50" and "500" each mean 500 ms.
                    // Example: "[01:02.5]" gives 60000 + 2000 + 500 = 62500.
                    long ms = Long.parseLong(f) * (f.length() == 1 ? 100 : f.length() == 2 ? 10 : 1);
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                    end = m.end();
                }
                for (long t : times) {
                    Lrc lrc = new Lrc();
                    lrc.setTime(t);
                    lrc.setText(line.substring(end).trim());
                    lrcs.add(lrc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so rows with equal times keep their file order. If reading
        // fails, whatever was parsed is still sorted and returned.
        Collections.sort(lrcs, new Comparator<Lrc>() {
            @Override
            public int compare(Lrc a, Lrc b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        return lrcs;
    }
}
