package com.example.dell.xiaoyu.ui.other;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /** Whether GPS or network location is switched on; Wi-Fi names can't be read without it. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
