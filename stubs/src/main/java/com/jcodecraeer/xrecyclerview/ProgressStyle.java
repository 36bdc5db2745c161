// Replacement for XRecyclerView's ProgressStyle constants (not the real library).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
