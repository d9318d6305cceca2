/*
 * Splash screen that requires location to be enabled, asks for a language on first run and
 * requests a set of runtime permissions, then routes to HomeActivity or LoginActivity. If location
 * is off, a settings request is shown, and its result in onActivityResult either starts the timer
 * or finishes. The one-second timer leads to the language dialog on first run and otherwise
 * straight to checkPermission, whose grant callback calls pushActivity. Destroying the activity
 * cancels any pending timer and starts IntentServiceForUpdate.
 */
package com.qualenor;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.app.appupdate.IntentServiceForUpdate;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.location_new.LocationSettings;
import com.distromed.ep.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {


    private static final int REQUEST_PERMISSION=0x1234;
    PermissionListener permissionlistener;
    CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideStatusBar();

        setContentView(R.layout.activity_welcome);

        // The saved language is applied before any dialog or next screen is shown.
        setLanguage(new SettingPreferences(getApplicationContext()).getLanguage());
        if(!ValidationManager.isLocationEnabled(WelcomeActivity.this))
        {
            LocationSettings.displayLocationSettingsRequest(this);
        }else
        {
            startTimer();
        }

    }

    private void startTimer() {
        // Total time and tick interval are both 1000 ms and onTick is empty, so this is a single
        // delay of about one second ending in onFinish.
        timer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (ValidationManager.isAppRunningFirstTime(getApplicationContext()))
                {
                    showLanguageAlert();

                } else {

                    checkPermission();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Result of the location settings request.
            case LocationSettings.REQUEST_CHECK_SETTINGS:
                // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
                // screen waiting.
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");

                        startTimer();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        // Declining the location change closes the splash without moving on.
                        finish();
                        break;
                }
                break;
        }
    }

    private void pushActivity() {
        // A non-empty stored driver name counts as logged in and opens HomeActivity; an empty one
        // opens LoginActivity.
        if (!loginPreferences.getDriverName().equalsIgnoreCase("")) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }

        // Finishing removes the splash from the back stack, so back does not return to it.
        finish();
    }
    private void showLanguageAlert() {

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(new CharSequence[]{"English","Hindi","Gujarati"}, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                        String lang="";

                        // Index 1 gives "hi" and 2 gives "gu"; case 0 falls through to default, so
                        // 0 and any other index give "en".
                        switch (i) {
                            case 1:
                                lang="hi";
                                break;
                            case 2:
                                lang="gu";
                                break;

                            case 0:

                            default:
                                lang="en";
                                break;
                        }

                        settingPreferences.setLanguage(lang);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                        // The saved code is read back and applied before permissions are
                        // requested.
                        setLanguage(settingPreferences.getLanguage());
                        checkPermission();
                    }
                })
                .setCancelable(false)
                .setTitle("Select Language")
                .create()
                .show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when startTimer never ran; cancelling stops onFinish from firing after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        // The update service starts on every destroy, including the one after pushActivity calls
        // finish.
        Intent msgIntent = new Intent("android.intent.action.SYNC", null, this, IntentServiceForUpdate.class);
        startService(msgIntent);
    }

    public void checkPermission() {
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                pushActivity();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // Denial shows the list of denied permissions and closes the splash.
                Toast.makeText(getApplicationContext(), "Permission Denied\n Please turn on permissions at [Setting] > [Permission]" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        new TedPermission(getApplicationContext())
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("we need permissions")
                .setDeniedMessage("If you reject permission,you can not use this service.\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("setting")
                .setDeniedCloseButtonText("Denied")
                .setPermissions(Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

}
