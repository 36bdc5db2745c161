// Replacement for AssNineGridView's adapter: holds the pictures of one grid and handles a tap on one (not the real library).
package com.assionhonty.lib.assninegridview;

import android.content.Context;

import java.util.List;

public class AssNineGridViewAdapter {
    private final List<ImageInfo> imageInfo;

    public AssNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(Context context, AssNineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
