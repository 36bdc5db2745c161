/*
 * Builds ffmpeg argument arrays for the video-making steps: splitting picture from sound, changing
 * volume, mixing two tracks and putting a track under a picture. Each method only returns a new
 * String array that begins with "ffmpeg". Running it and choosing the paths are left to the
 * caller.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

/**
 * ffmpeg 命令行（交给 EpEditor.execCmdArray 执行）
 */
public class FFmpegCommands {

    /**
     * 去掉声音，只留画面
     */
    public static String[] extractVideo(String videoUrl, String outUrl) {
        return new String[]{"ffmpeg", "-i", videoUrl, "-vcodec", "copy", "-an", outUrl};
    }

    /**
     * 只取出声音
     */
    public static String[] extractAudio(String videoUrl, String outUrl) {
        return new String[]{"ffmpeg", "-i", videoUrl, "-acodec", "copy", "-vn", outUrl};
    }

    /**
     * 调整音量：vol 为 0..1000，1000 为原音量
     */
    public static String[] changeAudioOrMusicVol(String audioUrl, int vol, String outUrl) {
        // Float division turns vol into a factor, so 500 becomes volume=0.5 and 1000 stays 1.0.
        return new String[]{"ffmpeg", "-i", audioUrl, "-vn", "-af", "volume=" + vol / 1000f, outUrl};
    }

    /**
     * 混合两段声音，长度取第一段
     */
    public static String[] composeAudio(String audio1, String audio2, String outputUrl) {
        return new String[]{"ffmpeg", "-i", audio1, "-i", audio2, "-filter_complex", "amix=inputs=2:duration=first", "-vn", outputUrl};
    }

    /**
     * 画面配上声音；time 大于 0 时截取前 time 秒
     */
    public static String[] composeVideo(String videoUrl, String audioUrl, String outputUrl, long time) {
        // -map 0:v and -map 1:a take the picture from the first input and the sound from the
        // second. With time 0 or less, -shortest ends the output with the shorter input.
        return time > 0
                ? new String[]{"ffmpeg", "-i", videoUrl, "-i", audioUrl, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-t", String.valueOf(time), outputUrl}
                : new String[]{"ffmpeg", "-i", videoUrl, "-i", audioUrl, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputUrl};
    }
}
