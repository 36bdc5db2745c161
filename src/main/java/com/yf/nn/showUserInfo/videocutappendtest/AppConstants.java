/*
 * Two int codes, for moving left and for moving right.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

public class AppConstants {
    public static final int MOVE_LEFT = 6;
    public static final int MOVE_RIGHT = 7;

}
