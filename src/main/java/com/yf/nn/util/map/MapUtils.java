/*
 * Takes one location fix from GpsUtils on each startGps call and saves its latitude and longitude
 * in shared preferences.
 */
package com.yf.nn.util.map;

import android.content.Context;
import android.location.Location;

import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.SharedPreferencesUtil;

/** 取当前位置，存入 "micinfo" 的 currentlatitude / currentlongitude（动态列表据此算距离） */
public class MapUtils {
    private final Context context;

    public MapUtils(Context context) {
        this.context = context;
    }

    public void startGps() {
        Location location = new GpsUtils(context).showLocation();
        // With no fix nothing is written, so the coordinates stored by an earlier call stay in
        // place.
        if (location != null) {
            SharedPreferencesUtil shared = new SharedPreferencesUtil(context, "micinfo");
            shared.putLong("currentlatitude", location.getLatitude());
            shared.putLong("currentlongitude", location.getLongitude());
        }
    }
}
