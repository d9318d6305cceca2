/*
 * Keeps the locally stored HCF list in step with the server and hands it to the app over EventBus.
 * Each intent first fetches the server's HCF list version. If that differs from the version saved
 * in SettingPreferences, the full list is downloaded into TblHCF, and the vehicle list is then
 * fetched into LoginPreferences. Requests are enqueued asynchronously, so onHandleIntent returns
 * before any response arrives. Errors, expired logins and unchanged versions all end in
 * processResponse, which posts the rows currently in TblHCF.
 */
package com.app.rest;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.collection.HCFInfo;
import com.app.collection.Vehicle;
import com.app.db.DbHelper;
import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerVersion extends IntentService {

    /**
     * Assigned at the start of onHandleIntent; the response callbacks read driver IDs and write
     * the login-expired flag through it.
     */
    private LoginPreferences loginPreferences;


    /**
     * Constructor
     */
    public ServerVersion() {
        // The name labels the IntentService worker thread.
        super("ServerVersion");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loginPreferences = new LoginPreferences(getApplicationContext());
        intent.getBooleanExtra("Sync", false);

            getHCFListVersion();

    }

    private void makeHttpRequest(Action action, String[] strings) {
        try {
            if (DbHelper.getAllData("TblHCF", null, HCFInfo.class).isEmpty()) {

                GetHospitalList(action);
            } else {
                processResponse(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processResponse(action);
        }
    }

    /**
     * Loads every TblHCF row as HCFInfo and posts the whole List on the default EventBus. An empty
     * table posts an empty list, while a database error is only printed, so nothing is posted.
     */
    private void processResponse(Action action) {
        try {
            List<?> list = DbHelper.getAllData("TblHCF", null, HCFInfo.class);
            EventBus.getDefault().post(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetHospitalList(Action action) {


        // Maps the stored language without regard to case: "hi" gives "hi-IN", "en" gives "en-US",
        // and any other value falls back to "gu-IN".
        String lang = new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi") ? "hi-IN" : new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en") ? "en-US" : "gu-IN";

        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).getListOfHCF(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), Constant.AuthKey, lang);


        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body throws here and takes the catch path, which resets the stored
                    // version.
                    JSONObject jobj = new JSONObject(response.body().toString());
                    boolean isLoginExpired = jobj.getBoolean("IsLoginExpired");
                    String ResponseMessage = jobj.getString("ResponseMessage");
                    // The expiry flag and message are saved before branching, so both outcomes
                    // leave them readable from preferences.
                    new LoginPreferences(getApplicationContext()).setIsLoginExpired(isLoginExpired);
                    new LoginPreferences(getApplicationContext()).setResponseMessage(ResponseMessage);
                    if (!isLoginExpired) {
                        JSONArray rows = jobj.getJSONArray("Rows");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<HCFInfo>>() {
                        }.getType();
                        // Clearing the table before inserting leaves it holding only the latest
                        // download.
                        DbHelper.deleteRecord("TblHCF", null);
                        DbHelper.insertDataListObject("TblHCF", gson.fromJson(rows.toString(), listType), null);
                        // The vehicle list is fetched only after a successful, unexpired HCF
                        // refresh.
                        GetVehicleMasterList();
                        loginPreferences.setIsLoginExpired(isLoginExpired);
                    } else {
                        // Retrofit on Android delivers callbacks on the main thread, which lets
                        // this Toast show.
                        Toast.makeText(ServerVersion.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                        loginPreferences.setIsLoginExpired(isLoginExpired);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Writing 0 overwrites the server version that getHCFListVersion already
                    // saved, so the next run sees a mismatch and downloads again. For example,
                    // version 7 is saved, this download fails and 0 is written, and on the next
                    // run 7 != 0 triggers a refetch.
                    new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                } finally {
                    // Runs on success, expiry and failure alike, so subscribers always get the
                    // table contents, which may be stale or empty.
                    processResponse(action);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                // Same reset as the parse-failure path, so the list is fetched again on the next
                // run.
                new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                processResponse(action);
            }
        });
    }



    private void GetVehicleMasterList() {



        String lang = new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi") ? "hi-IN" : new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en") ? "en-US" : "gu-IN";

        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).GetVehicleMasterList(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), lang);


        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // With no body, the vehicle list already in preferences is left as it was.
                    if (response.body() == null) {
                        return;
                    }

                    JSONObject jobj = new JSONObject(response.body().toString());
                    boolean isLoginExpired = jobj.getBoolean("IsLoginExpired");
                    String ResponseMessage = jobj.getString("ResponseMessage");

                    if (!isLoginExpired) {
                        JSONArray rows = jobj.getJSONArray("Rows");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Vehicle>>() {
                        }.getType();
                        List<Vehicle> vehicleList = gson.fromJson(rows.toString(), listType);
                        // Vehicles are kept in LoginPreferences, not in a database table.
                        loginPreferences.setVehicleL(vehicleList);
                        loginPreferences.setIsLoginExpired(isLoginExpired);

                    } else {
                        loginPreferences.setIsLoginExpired(isLoginExpired);
                        Toast.makeText(ServerVersion.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
            }
        });
    }


    private void getHCFListVersion() {
        // Uses the numeric driver ID instead of the login-log ID that the other calls send.
        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).getHCFListVersion(loginPreferences.getDriverId());


        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Without a body there is no version to compare, so the cached rows are posted
                    // and the saved version stays.
                    if (response.body() == null) {
                        processResponse(Action.GET_HOSPITAL);
                        return;
                    }

                    JSONObject jobj = new JSONObject(response.body().toString());
                    int Version = jobj.getInt("Version");


                    int oldVersion = new SettingPreferences(getApplicationContext()).getHcfVersion();


                    // Reload the hospital list only when the server version changed
                    if (Version != oldVersion) {
                        GetHospitalList(Action.GET_HOSPITAL);
                    } else {
                        processResponse(Action.GET_HOSPITAL);
                    }
                    // Saved right after the download is enqueued and before it completes; the
                    // failure paths in GetHospitalList later overwrite it with 0.
                    new SettingPreferences(getApplicationContext()).setHcfVersion(Version);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or non-integer Version field lands here and posts the cached rows
                    // without touching the saved version.
                    processResponse(Action.GET_HOSPITAL);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                // A network failure likewise falls back to the cached rows.
                processResponse(Action.GET_HOSPITAL);
            }
        });
    }


}
