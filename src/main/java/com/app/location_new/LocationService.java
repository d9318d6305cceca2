/*
 * A started service configured by the extras `LocationTracker` sends. Each start replaces the
 * previous provider requests, and `onDestroy` removes them. Fixes are delivered on the main
 * looper, so preference writes and the broadcast happen on the main thread.
 */
package com.app.location_new;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.app.helper.SettingPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Requests fixes from the chosen providers at the tracker's interval. Each fix is kept as the
 * last position (SettingPreferences Lat/Lng), appended to the fixes gathered for upload
 * (LastLocationData, "lat,lng,dd-MMM-yyyy hh:mm:ss a" entries joined by "~", which
 * BootReceiver sends) and broadcast with the tracker's action.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Extra keys shared with `LocationTracker`, which fills them when it starts the service.
     */
    static final String EXTRA_ACTION = "action";
    static final String EXTRA_INTERVAL = "interval";
    static final String EXTRA_GPS = "gps";
    static final String EXTRA_NETWORK = "network";
    static final String EXTRA_LOCATION = "location";
    private static final String TAG = "LocationService";

    private final SimpleDateFormat fixDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.ENGLISH);
    private LocationManager locationManager;
    private String action;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no action or interval to use, so the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        action = intent.getStringExtra(EXTRA_ACTION);
        // The defaults here (30000 ms, GPS on, network off) match `LocationTracker`'s own
        // defaults.
        long interval = intent.getLongExtra(EXTRA_INTERVAL, 30000);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Removing the old listener first means a repeated start changes the providers and
        // interval instead of adding a second request.
        locationManager.removeUpdates(this);
        try {
            if (intent.getBooleanExtra(EXTRA_GPS, true)) {
                requestUpdates(LocationManager.GPS_PROVIDER, interval);
            }
            if (intent.getBooleanExtra(EXTRA_NETWORK, false)) {
                requestUpdates(LocationManager.NETWORK_PROVIDER, interval);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "location permission missing", e);
            stopSelf();
        }
        // If the process is killed, the system restarts the service with this same intent, so
        // action, interval and providers come back.
        return START_REDELIVER_INTENT;
    }

    private void requestUpdates(String provider, long interval) {
        // Providers the device does not have are skipped rather than requested.
        if (locationManager.getAllProviders().contains(provider)) {
            // Minimum distance 0, so only the interval limits updates.
            locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
        settingPreferences.setLat(String.valueOf(location.getLatitude()));
        settingPreferences.setLng(String.valueOf(location.getLongitude()));
        // The time is when the fix is handled, not the fix's own time, e.g. "28.6,77.2,05-Mar-2024
        // 10:21:51 PM".
        String fix = location.getLatitude() + "," + location.getLongitude() + "," + fixDateFormat.format(new Date());
        String gathered = settingPreferences.getLastLocationData();
        // With "a" already gathered, a new fix "b" is stored as "a~b"; the first fix is stored
        // alone.
        settingPreferences.setLastLocationData(gathered.isEmpty() ? fix : gathered + "~" + fix);
        // `setPackage` keeps the broadcast inside this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra(EXTRA_LOCATION, location));
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
