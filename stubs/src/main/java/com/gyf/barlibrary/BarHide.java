// Stand-in for ImmersionBar (status-bar styling): styling calls are kept and ignored (not the real library).
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_BAR
}
