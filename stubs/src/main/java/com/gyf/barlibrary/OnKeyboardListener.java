// Stand-in for ImmersionBar (status-bar styling): styling calls are kept and ignored (not the real library).
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
