/*
 * Stand-in for TedPermission's TedPermissionActivity (not served by any registry reached here):
 * shows the rationale, requests the missing permissions, offers the app's settings page after a
 * refusal, then reports to the listener and finishes.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale_message";
    static final String EXTRA_DENIED = "denied_message";
    static final String EXTRA_SETTING_TEXT = "setting_button_text";
    static final String EXTRA_CLOSE_TEXT = "denied_close_button_text";
    private static final int REQUEST_PERMISSIONS = 10;

    /**
     * Handed over by TedPermission.check, since a listener cannot travel in an Intent.
     */
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        if (rationale == null || rationale.isEmpty()) {
            requestPermissions();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions();
                    }
                })
                .show();
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            finishWith(denied);
            return;
        }
        String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED);
        if (deniedMessage == null || deniedMessage.isEmpty()) {
            finishWith(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setPositiveButton(getIntent().getStringExtra(EXTRA_SETTING_TEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike the library, which comes back from the settings page to check the
                        // permissions again, this stub reports the refusal as soon as the settings
                        // page is opened.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        finishWith(denied);
                    }
                })
                .setNegativeButton(getIntent().getStringExtra(EXTRA_CLOSE_TEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishWith(denied);
                    }
                })
                .show();
    }

    private void finishWith(ArrayList<String> denied) {
        PermissionListener permissionListener = listener;
        listener = null;
        finish();
        if (permissionListener == null) {
            return;
        }
        if (denied.isEmpty()) {
            permissionListener.onPermissionGranted();
        } else {
            permissionListener.onPermissionDenied(denied);
        }
    }
}
