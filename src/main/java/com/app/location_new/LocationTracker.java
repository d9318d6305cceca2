/*
 * Sets up location tracking in builder style, since each setter returns this. `start` checks the
 * fine-location permission and then `startLocationService` registers the receiver once and starts
 * `LocationService` with the settings as extras. The activity must forward its permission result
 * to `onRequestPermission`. `stopLocationService` stops the service and unregisters the receiver.
 */
package com.app.location_new;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Starts LocationService with the chosen providers and interval, and registers the
 * CurrentLocationReceiver for the fixes it broadcasts with the tracker's action.
 */
public class LocationTracker {

    /**
     * Only a permission result under this code is handled by `onRequestPermission`.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0x4C4F;

    private final String action;
    private long interval = 30000;
    private boolean gps = true;
    private boolean network = false;
    private CurrentLocationReceiver receiver;
    private Context context;
    /**
     * Prevents a second registration on repeated starts and an unregister of a receiver that was
     * never registered, which would throw.
     */
    private boolean registered = false;

    public LocationTracker(String action) {
        this.action = action;
    }

    public LocationTracker setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationTracker setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public LocationTracker setNetWork(boolean network) {
        this.network = network;
        return this;
    }

    public LocationTracker currentLocation(CurrentLocationReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Starts the service when the location permission is held; otherwise asks the activity for
     * it, and onRequestPermission starts the service once it is granted.
     */
    public void start(Context context, Activity activity) {
        // Kept so that registration after a granted permission, and the later unregister, use the
        // same context.
        this.context = context;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // `grantResults[0]` belongs to fine location, the first permission requested; an empty
        // array, as after an interrupted request, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else if (receiver != null) {
            // Without a receiver, a refusal goes unreported.
            receiver.listener.onPermissionDiened();
        }
    }

    public void stopLocationService(Context context) {
        context.stopService(new Intent(context, LocationService.class));
        if (registered) {
            // Unregisters on the context from `start`, not the one passed to this method.
            this.context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void startLocationService() {
        if (receiver != null && !registered) {
            IntentFilter filter = new IntentFilter(action);
            // From API 33, registration takes an export flag, and `RECEIVER_NOT_EXPORTED` means
            // only this app can deliver to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
        // Starting again re-runs the service's `onStartCommand`, which replaces its earlier
        // requests with these settings.
        context.startService(new Intent(context, LocationService.class)
                .putExtra(LocationService.EXTRA_ACTION, action)
                .putExtra(LocationService.EXTRA_INTERVAL, interval)
                .putExtra(LocationService.EXTRA_GPS, gps)
                .putExtra(LocationService.EXTRA_NETWORK, network));
    }
}
