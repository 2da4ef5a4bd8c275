/*
 * Compares the last known fix of every enabled provider and returns the one with the latest
 * timestamp, without requesting a new fix.
 */
package com.elnoren.mobile.sign.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取设备最近一次定位的位置（GPS、网络、被动定位中最新的一个）；没有定位或没有定位权限时返回 null。
 */
public class LocationHelper {

    public static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers; when timestamps are equal, the fix from
        // the earlier provider is kept.
        for (String provider : manager.getProviders(true)) {
            // A SecurityException skips only this provider, and the loop goes on with the rest.
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            }
        }
        return best;
    }
}
