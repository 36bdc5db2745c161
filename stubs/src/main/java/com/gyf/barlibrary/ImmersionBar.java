// Stand-in for ImmersionBar (status-bar styling): styling calls are kept and ignored (not the real library).
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Every chain call returns this; init() only applies the keyboard (soft input) mode. */
public class ImmersionBar {
    private final Activity activity;
    private int keyboardMode = -1;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    /**
     * Only the API level is tested here. The real ImmersionBar also answers true on MIUI 6 and
     * Flyme 4 or later below API 23.
     */
    public static boolean isSupportStatusBarDarkFont() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }

    public ImmersionBar transparentStatusBar() { return this; }
    public ImmersionBar transparentNavigationBar() { return this; }
    public ImmersionBar transparentBar() { return this; }
    public ImmersionBar statusBarAlpha(float alpha) { return this; }
    public ImmersionBar navigationBarAlpha(float alpha) { return this; }
    public ImmersionBar barAlpha(float alpha) { return this; }
    public ImmersionBar statusBarDarkFont(boolean dark) { return this; }
    public ImmersionBar flymeOSStatusBarFontColor(int color) { return this; }
    public ImmersionBar fullScreen(boolean fullScreen) { return this; }
    public ImmersionBar hideBar(BarHide barHide) { return this; }
    public ImmersionBar fitsSystemWindows(boolean fits) { return this; }
    public ImmersionBar supportActionBar(boolean support) { return this; }
    public ImmersionBar removeSupportAllView() { return this; }
    public ImmersionBar addTag(String tag) { return this; }
    public ImmersionBar getTag(String tag) { return this; }
    public ImmersionBar reset() { keyboardMode = -1; return this; }
    public ImmersionBar keyboardEnable(boolean enable) { return this; }
    public ImmersionBar keyboardMode(int mode) { keyboardMode = mode; return this; }
    /**
     * The listener is dropped and never called in this stub, while the real ImmersionBar reports
     * keyboard show and hide to it.
     */
    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) { return this; }
    public ImmersionBar titleBar(View view) { return this; }

    public void init() {
        if (keyboardMode != -1) activity.getWindow().setSoftInputMode(keyboardMode);
    }

    public void destroy() { }
}
