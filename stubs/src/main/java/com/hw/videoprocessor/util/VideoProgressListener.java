// Replacement for VideoProcessor's VideoProgressListener: progress 0..1 (not the real library).
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
