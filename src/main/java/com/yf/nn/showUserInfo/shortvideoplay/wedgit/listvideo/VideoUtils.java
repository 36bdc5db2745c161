/*
 * Computes the largest size that fits a video inside a view without changing its aspect ratio.
 */
package com.yf.nn.showUserInfo.shortvideoplay.wedgit.listvideo;

import android.util.Pair;

public class VideoUtils {

    /**
     * 保持视频宽高比放进显示区域内的最大尺寸
     */
    public static Pair<Integer, Integer> getFitSize(Pair<Integer, Integer> viewSize, Pair<Integer, Integer> videoSize) {
        // Example: view 1080x1920 and video 640x480 give scale min(1.6875, 4.0) = 1.6875 and a
        // truncated size of 1080x810.
        float scale = Math.min((float) viewSize.first / videoSize.first, (float) viewSize.second / videoSize.second);
        return new Pair<>((int) (videoSize.first * scale), (int) (videoSize.second * scale));
    }
}
