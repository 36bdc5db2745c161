/*
 * Reads the device's last known position from LocationManager, turns coordinates into a place name
 * with Geocoder, and measures distance with the Baidu map SDK's DistanceUtil. distanceCruunte
 * builds on showLocation, so both depend on a cached fix already existing; no new location is
 * requested.
 */
package com.yf.nn.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * 定位工具：最近一次定位、经纬度转地址、到当前位置的距离
 */
public class GpsUtils {
    private final Context context;

    public GpsUtils(Context context) {
        this.context = context;
    }

    public Location showLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            // Returns the first enabled provider's cached fix, in the order the system lists
            // providers. A missing permission throws SecurityException, which ends in null.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAddress(double longitude, double latitude) {
        try {
            // Geocoder takes latitude first, so the arguments are passed in the reverse of this
            // method's order.
            List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (list != null && list.size() > 0) {
                Address ad = list.get(0);
                // Joins city and district with no separator, using "" for a missing part. A null
                // result means no match or an error.
                return (ad.getLocality() != null ? ad.getLocality() : "") + (ad.getSubLocality() != null ? ad.getSubLocality() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 到当前位置的距离（米），不知道当前位置时为 0
     */
    public Double distanceCruunte(double longitude, double latitude) {
        Location location = showLocation();
        if (location == null) {
            return 0D;
        }
        return DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(latitude, longitude));
    }
}
