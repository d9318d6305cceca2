/*
 * Checks a remote service for a newer app version and opens the update prompt when one exists.
 * onHandleIntent reads this package's installed version into the pInfo field and then starts the
 * check. The check sends the package name to the update endpoint without waiting for the reply.
 * The callback later parses the JSON reply and compares its numeric Version with pInfo, so pInfo
 * must be filled before the request is made. When the server version is higher, UpdateAppActivity
 * is started with the mandatory flag and the version text.
 */
package com.app.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntentServiceForUpdate extends IntentService {
    /**
     * Set in onHandleIntent and read later in the response callback; it stays null if the package
     * lookup fails.
     */
    PackageInfo pInfo = null;

    public IntentServiceForUpdate() {
        super(IntentServiceForUpdate.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // Flag 0 asks for no extra data; only versionName is used.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppUpdateNotification();
    }

    private void AppUpdateNotification() {
        ApiInterface apiService = ApiClient.getClientString("https://updates.example/WS/").create(ApiInterface.class);
        // enqueue returns at once; the reply is handled on the callback, so this method ends
        // before any result is known.
        Call<String> userCall = apiService.appUpdateCheck(getApplicationContext().getPackageName());
        userCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // An empty reply ends the check without showing anything.
                    if (response.body() == null) {
                        return;
                    }
                    Log.e("onResponse", "" + response.body().toString());
                    JSONObject jObj = new JSONObject(response.body().toString());
                    // The installed name is read as a decimal, so installed "1.4" against server
                    // 1.5 gives 1.4 < 1.5 and the prompt is shown; equal or higher versions show
                    // nothing.
                    if (Double.parseDouble(pInfo.versionName) < jObj.getDouble("Version")) {
                        // The server's IsMandatoryUpdate value is passed through unchanged; the
                        // prompt uses it to decide whether the Later button appears.
                        if (jObj.getBoolean("IsMandatoryUpdate")) {
                            Intent intent = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            intent.putExtra("IsMandatoryUpdate", true);
                            // The version travels as text, so 1.5 becomes "1.5" and 2 becomes
                            // "2.0".
                            intent.putExtra("updatedVersion", String.valueOf(jObj.getDouble("Version")));
                            // Starting an activity from a service context, which is not an
                            // activity, needs a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            intent.putExtra("IsMandatoryUpdate", false);
                            intent.putExtra("updatedVersion", String.valueOf(jObj.getDouble("Version")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure only a log line is written and the user sees nothing.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed
                Log.e("onFailure", t.toString());
            }
        });
    }
}
