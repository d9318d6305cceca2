package com.app.location_new;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettings {

    /**
     * Request code under which the caller's onActivityResult gets the answer.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Opens the system location settings so the driver can switch location on.
     */
    public static void displayLocationSettingsRequest(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
    }
}
