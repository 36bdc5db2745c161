/*
 * Builds an ffmpeg argument array that copies a slice of an audio file without re-encoding, with
 * start and length given in whole seconds.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

public class FFmpegUtil {

    /**
     * 从 startTime 秒起截取 duration 秒音频
     */
    public static String[] cutAudio(String srcFile, int startTime, int duration, String targetFile) {
        return new String[]{"ffmpeg", "-i", srcFile, "-ss", String.valueOf(startTime), "-t", String.valueOf(duration), "-acodec", "copy", targetFile};
    }
}
