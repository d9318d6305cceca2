/*
 * Arms a repeating five-minute alarm that fires this receiver with ACTION_SEND_LOCATION; each
 * firing uploads the stored location string, and a boot broadcast arms the alarm again. Both
 * actions do nothing while no driver name is stored. setAlarm and cancelAlarm build equal
 * PendingIntents through getAlarmIntent, so a cancel matches the alarm that was set. After a
 * successful upload, only the part that was sent is removed, so fixes added during the call are
 * kept.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the fixes that LocationService gathered (SettingPreferences LastLocationData) to the web
 * service each time the repeating alarm fires, and arms the alarm again after a reboot.
 */
public class BootReceiver extends BroadcastReceiver {

    public static final String ACTION_SEND_LOCATION = "com.app.receiver.ACTION_SEND_LOCATION";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long SEND_INTERVAL = 5 * 60 * 1000;
    private static final String TAG = "BootReceiver";

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The elapsed-realtime clock keeps counting through sleep, and WAKEUP wakes the device to
        // deliver. The first firing comes one interval after this call. Calling again with an
        // equal PendingIntent replaces the earlier alarm rather than adding a second one.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SEND_INTERVAL,
                SEND_INTERVAL, getAlarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    /**
     * Request code 0, this class and the one action are the same on every call, so the
     * PendingIntents compare equal. FLAG_UPDATE_CURRENT reuses the existing one, and Android 12
     * and later require a mutability flag.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, BootReceiver.class).setAction(ACTION_SEND_LOCATION);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoginPreferences loginPreferences = new LoginPreferences(context);
        // An empty driver name stops both the boot re-arm and the upload.
        if (loginPreferences.getDriverName().equals("")) {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            setAlarm(context);
        } else if (ACTION_SEND_LOCATION.equals(intent.getAction())) {
            sendLocations(context, loginPreferences);
        }
    }

    private void sendLocations(Context context, LoginPreferences loginPreferences) {
        final SettingPreferences settingPreferences = new SettingPreferences(context);
        final String sent = settingPreferences.getLastLocationData();
        // Nothing has been gathered since the last successful upload, so no request is made.
        if (sent.equals("")) {
            return;
        }
        String language = settingPreferences.getLanguage();
        // "hi" maps to "hi-IN" and "en" to "en-US", in any case. Any other value, such as "gu" or
        // "", becomes "gu-IN".
        String lang = language.equalsIgnoreCase("hi") ? "hi-IN" : language.equalsIgnoreCase("en") ? "en-US" : "gu-IN";
        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class)
                .sendGPSLocation(loginPreferences.getDriverId(), sent, Constant.AuthKey, lang);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A missing body or non-JSON text throws here and lands in the catch below,
                    // which logs the HTTP code. The data stays stored for the next alarm.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("IsSucceeded")) {
                        // Fixes gathered while the call ran stay for the next alarm.
                        String gathered = settingPreferences.getLastLocationData();
                        // Example: sent "a~b", and by now the store holds "a~b~c". The rest is
                        // "~c" and "c" is stored. If the store no longer starts with what was
                        // sent, all of it is kept.
                        String rest = gathered.startsWith(sent) ? gathered.substring(sent.length()) : gathered;
                        settingPreferences.setLastLocationData(rest.startsWith("~") ? rest.substring(1) : rest);
                    } else {
                        // A refused upload leaves the data stored, so the next alarm sends it
                        // again together with any new fixes.
                        Log.e(TAG, "sendGPSLocation refused: " + jsonObject.getString("ResponseMessage"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendGPSLocation answered " + response.code(), e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure nothing is removed, and the same data goes with the next
                // alarm.
                Log.e(TAG, "sendGPSLocation failed", t);
            }
        });
    }
}
