/*
 * Cuts MP3 audio in three steps: fenLiData writes a copy without tags, initMP3Frame walks that
 * copy's frame headers into a list of byte offsets, and CutingMp3 copies whole frames between two
 * times using that list. The static frameMillis links the steps. Each header read overwrites it,
 * and CutingMp3 converts seconds with whatever value was set last.
 */
package com.yf.nn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** MP3 剪切：去掉 ID3 标签、找出各帧位置、按秒截取一段 */
public class CaoZuoMp3Utils {
    private static final int[] BITRATE_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATE_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATE = {44100, 48000, 32000};
    /** 最近一次 initMP3Frame 得到的每帧时长（毫秒） */
    private static double frameMillis = 26.122;

    /** 去掉 ID3v2 头和 ID3v1 尾，纯音频数据写到 path + "001"，返回其路径 */
    public static String fenLiData(String path) throws IOException {
        File src = new File(path);
        byte[] data = new byte[(int) src.length()];
        try (FileInputStream in = new FileInputStream(src)) {
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
        }
        int start = 0, end = data.length;
        if (end > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is four 7-bit bytes after a 10-byte header. Size bytes 0,0,2,1 give
            // 2×128+1 = 257, so the audio starts at byte 267.
            start = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        // A 128-byte trailer that begins with TAG is dropped. If the header size reaches past the
        // end, the min and max below write an empty file instead of failing.
        if (end - 128 > start && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') end -= 128;
        String out = path + "001";
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(data, Math.min(start, end), Math.max(0, end - start));
        }
        return out;
    }

    /** 各 Layer III 帧的起始字节位置，最后一项为数据末尾；读不出帧时返回 null */
    public static List<Integer> initMP3Frame(String path) throws IOException {
        List<Integer> frames = new ArrayList<>();
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            long len = f.length();
            int pos = 0;
            byte[] h = new byte[4];
            while (pos + 4 <= len) {
                f.seek(pos);
                f.readFully(h);
                int frameLen = frameLength(h);
                if (frameLen <= 0) {
                    // Until the first frame is found, the scan slides forward one byte at a time.
                    // After that, the first bad header ends the walk.
                    if (frames.isEmpty()) { pos++; continue; }
                    break;
                }
                frames.add(pos);
                pos += frameLen;
            }
            if (frames.isEmpty()) return null;
            frames.add((int) Math.min(pos, len));
        }
        return frames;
    }

    private static int frameLength(byte[] h) {
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0 || (h[1] & 0x06) != 0x02) return -1;
        int version = (h[1] >> 3) & 3;  // 3=MPEG1 2=MPEG2 0=MPEG2.5
        int bi = (h[2] >> 4) & 0x0f, si = (h[2] >> 2) & 3, pad = (h[2] >> 1) & 1;
        if (version == 1 || bi == 0 || bi == 15 || si == 3) return -1;
        // The sample rate is halved for MPEG2 and quartered for MPEG2.5.
        int rate = RATE[si] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int samples = version == 3 ? 1152 : 576;
        frameMillis = samples * 1000.0 / rate;
        int bitrate = (version == 3 ? BITRATE_V1 : BITRATE_V2)[bi] * 1000;
        // Example: MPEG1 at 128 kbps and 44100 Hz gives 144 × 128000 / 44100 = 417 bytes plus
        // padding, and frameMillis becomes 1152000 / 44100 ≈ 26.122.
        return samples / 8 * bitrate / rate + pad;
    }

    /** 截取 [startSecond, endSecond) 秒，写到同目录的 name.mp3，返回路径；失败返回 "" */
    public static String CutingMp3(String path, String name, List<Integer> frames, int startSecond, int endSecond) throws IOException {
        int count = frames.size() - 1;
        // Example with 26.122 ms frames: 10 to 20 seconds give frames 382 to 765. Both are clamped
        // to the frame count, and an empty range returns "".
        int from = (int) (startSecond * 1000 / frameMillis), to = (int) (endSecond * 1000 / frameMillis);
        from = Math.max(0, Math.min(from, count));
        to = Math.max(from, Math.min(to, count));
        if (to == from) return "";
        int begin = frames.get(from), stop = frames.get(to);
        File out = new File(new File(path).getParentFile(), name + ".mp3");
        try (RandomAccessFile in = new RandomAccessFile(path, "r"); FileOutputStream fos = new FileOutputStream(out)) {
            byte[] buf = new byte[stop - begin];
            in.seek(begin);
            in.readFully(buf);
            fos.write(buf);
        }
        return out.getPath();
    }
}
