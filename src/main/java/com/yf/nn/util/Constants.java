/*
 * Groups the read and write external-storage permission names in one array.
 */
package com.yf.nn.util;

import android.Manifest;

public class Constants {
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
