package com.app.location_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * Hands every fix that LocationService broadcasts with the tracker's action to the listener.
 * LocationTracker registers it.
 */
public class CurrentLocationReceiver extends BroadcastReceiver {

    final CurrentLocationListener listener;

    public CurrentLocationReceiver(CurrentLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationService.EXTRA_LOCATION);
        if (location != null) {
            listener.onCurrentLocation(location);
        }
    }
}
