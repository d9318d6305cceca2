package com.app.location_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.app.helper.ValidationManager;

/**
 * Asks the driver to switch location on: opens the system location settings and answers the
 * caller under request code 1 with RESULT_OK once location is on, RESULT_CANCELED when it is
 * still off (the settings screen itself always answers RESULT_CANCELED).
 */
public class LocationSettings extends Activity {

    /**
     * Request code under which the caller's onActivityResult gets the answer.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;

    public static void displayLocationSettingsRequest(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LocationSettings.class), REQUEST_CHECK_SETTINGS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(ValidationManager.isLocationEnabled(this) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
