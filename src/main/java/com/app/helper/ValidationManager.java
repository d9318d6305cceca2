/*
 * Static checks on device state: whether a network is connected, whether any location provider is
 * on, and a one-time first-run flag in the "APP_RUN" preferences.
 */
package com.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ValidationManager {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True on the first call after installation only; every later call returns false.
     */
    public static boolean isAppRunningFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("APP_RUN", Context.MODE_PRIVATE);
        boolean isFirstTime = preferences.getBoolean("IsFirstTime", true);
        if (isFirstTime) {
            // Written only on the first call; later calls read the stored false and skip the
            // write.
            preferences.edit().putBoolean("IsFirstTime", false).commit();
        }
        return isFirstTime;
    }
}
