/*
 * Lets a logged-in driver pick a vehicle from an auto-complete list and save it as the current
 * vehicle. The list comes from the copy cached in LoginPreferences or, when that is empty, from a
 * GetVehicleMasterList request whose rows are parsed with Gson, cached and bound through
 * setVehicleAdapter. Clicking a suggestion stores the chosen Vehicle in selectedvehicle, which the
 * save button requires before calling SetVehicleMaster. That method records the choice locally
 * when offline, or sends it to the server and records it on success. An expired login, whether
 * flagged in preferences at start or by the list response, logs out and opens LoginActivity.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.VehicleArrayAdapter;
import com.app.collection.Vehicle;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VehicleDetailActivity extends Activity {

    AutoCompleteTextView etVehicle;

    LoginPreferences loginPreference;
    /**
     * Vehicle picked from the drop-down; null until an item is clicked, reset to null when the
     * clear icon is tapped, and the save button refuses to proceed while it is null.
     */
    Vehicle selectedvehicle = null;
    Button btnCalcel, btnSave;

    /**
     * Progress label made visible before each request and hidden again in every callback path.
     */
    TextView tv_progress;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Portrait is requested only below API level 26; on newer levels orientation is not set
        // here.
        if(Build.VERSION.SDK_INT < 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_vehicle_detail);
        // Taps outside the window do not close it, so the screen ends only where code calls
        // finish.
        setFinishOnTouchOutside(false);
        loginPreference=new LoginPreferences(getApplicationContext());
        etVehicle = (AutoCompleteTextView) findViewById(R.id.et_vehicle);
        // Android raises a threshold below 1 to 1, so filtering starts at the first typed
        // character; the full list is opened by showDropDown in the touch listener instead.
        etVehicle.setThreshold(0);

        etVehicle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The keyboard is hidden on every touch, so a vehicle is normally chosen from the
                // drop-down rather than typed.
                hideSoftKeyboard();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; a 400 px wide
                    // field with a 48 px icon treats a lift at x >= 352 as a tap on the clear
                    // icon.
                    if (event.getX() >= (etVehicle.getWidth() - etVehicle.getCompoundDrawables()[2].getBounds().width()))
                    {
                        // clear edittext
                        etVehicle.setText("");
                        if (selectedvehicle != null)
                            selectedvehicle = null;

                        // Consuming the event keeps the same tap from also opening the drop-down.
                        return true;
                    }
                }
                // Any other touch opens the suggestion list, and returning false lets the view
                // handle the touch as usual.
                etVehicle.showDropDown();
                return false;
            }
        });

        ImageView imgSync = (ImageView) findViewById(R.id.img_sync);
        imgSync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Fetches the list again from the server, overwriting the cached copy.
                GetVehicleMasterList();
            }
        });

        btnCalcel=(Button)findViewById(R.id.btn_cancel);
        btnSave=(Button)findViewById(R.id.btn_save);
        tv_progress=(TextView)findViewById(R.id.tv_progress);
        // A "Type" extra of 0, which is also the value when the extra is missing, hides cancel so
        // the user must save a vehicle; any other value allows leaving without one.
        if(getIntent().getIntExtra("Type",0)==0)
        {
            btnCalcel.setVisibility(View.GONE);
        }else
        {
            btnCalcel.setVisibility(View.VISIBLE);
        }
        List<Vehicle> vehicles=loginPreference.getVehicle();
        // The cached list is used only when it is non-empty; otherwise it is fetched, and login
        // expiry is then learned from the response rather than from preferences.
        if(vehicles==null || vehicles.isEmpty())
        {
            GetVehicleMasterList();
        }else {
            if(loginPreference.getIsLoginExpired())
            {
                loginPreference.logout();
                Intent homeIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // Close all views before loading login.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                // Returning skips wiring the listeners below, since the activity is already
                // finishing.
                return;
            }else
            {
                setVehicleAdapter(vehicles);


            }

        }

        btnCalcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedvehicle==null)
                {
                    Toast.makeText(VehicleDetailActivity.this,""+ getResources().getString(R.string.select_vehicle), Toast.LENGTH_SHORT).show();
                }else
                {
                    // VehicleMasterID is held as text and converted here to the int the request
                    // takes.
                    SetVehicleMaster(Integer.parseInt(selectedvehicle.VehicleMasterID));
                }
            }
        });

        etVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked item becomes the selection and the field shows its VehicleNo; text
                // typed without clicking an item leaves selectedvehicle unchanged.
                selectedvehicle= (Vehicle) adapterView.getItemAtPosition(position);
                etVehicle.setText(""+selectedvehicle.VehicleNo);
            }
        });

        etVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs whenever the field becomes empty, including after the clear icon sets it to
                // "".
                if(etVehicle.getText().toString().equals("")){
                    hideSoftKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view nothing happens.
     */
    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Overridden without calling super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    private void GetVehicleMasterList() {
        String selectedlng = "";


        // Maps the stored language code to the locale string sent to the service, ignoring case:
        // "hi" gives "hi-IN", "en" gives "en-US", and any other value, "gu" included, gives
        // "gu-IN".
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            selectedlng = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            selectedlng = "en-US";
        } else {
            selectedlng = "gu-IN";
        }
        tv_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClientString("https://service.example/WS/");
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // The request carries the driver's login log ID as a string along with the locale.
        Call<String> call = apiService.GetVehicleMasterList(String.valueOf(loginPreference.getDriverRegLoginLogsID()), selectedlng);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body skips parsing entirely; the finally block still hides the
                    // progress label.
                    if (response.body() != null) {
                        JSONObject objRoot = new JSONObject(response.body().toString());
                        // A missing IsLoginExpired or ResponseMessage key throws a JSONException,
                        // which the catch below absorbs.
                        boolean isLoginExpired = objRoot.getBoolean("IsLoginExpired");
                        String ResponseMessage = objRoot.getString("ResponseMessage");
                        if (!isLoginExpired) {
                            JSONArray arrayRows = objRoot.getJSONArray("Rows");
                            Type type = new TypeToken<List<Vehicle>>() {
                            }.getType();
                            // The Rows array is turned back into a string and parsed by Gson, with
                            // the TypeToken supplying the generic List<Vehicle> type.
                            List<Vehicle> vehicleList = new Gson().fromJson(arrayRows.toString(), type);
                            // The parsed list is cached even when empty, but bound only when
                            // non-empty, so an empty response leaves the current adapter in place.
                            loginPreference.setVehicleL(vehicleList);
                            if (vehicleList != null && !vehicleList.isEmpty()) {
                                setVehicleAdapter(vehicleList);
                            }
                        }else
                        {
                            Toast.makeText(VehicleDetailActivity.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                            loginPreference.logout();
                            // Alongside logout, the stored HCF version is reset to 0.
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            Intent homeIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            // Close all views before loading login.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tv_progress.setVisibility(View.GONE);
                } finally {
                    // Runs on every response path, so the progress label is always hidden once a
                    // reply arrives.
                    tv_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed

                Log.e("on Failure", t.toString());
                // A network failure only logs and hides progress; any list already shown stays
                // usable.
                tv_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * vml is the VehicleMasterID of the selected vehicle.
     */
    private void SetVehicleMaster(int vml) {

        tv_progress.setVisibility(View.VISIBLE);
        // Offline, the ID is stored under a separate offline key together with the vehicle number
        // and the current date, and the screen closes without contacting the server.
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            tv_progress.setVisibility(View.GONE);
            new SettingPreferences(getApplicationContext()).setOflineVehicle(vml);
            new SettingPreferences(getApplicationContext()).setVehicle("" + selectedvehicle.VehicleNo);
            String date =DateUtil.getCurDate();
            new SettingPreferences(getApplicationContext()).setDateForVehicleSet(""+date);
            finish();
        } else {
            String selectedlng;
            if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
                selectedlng = "hi-IN";
            } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
                selectedlng = "en-US";
            } else {
                selectedlng = "gu-IN";
            }
            // Save stays disabled while the request runs, blocking repeat submissions; it is
            // enabled again in finally and in onFailure.
            btnSave.setEnabled(false);
            Retrofit retrofit = ApiClient.getClientString("https://service.example/WS/");
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            // Sends the login log ID, the vehicle ID, Constant.AuthKey and the locale string.
            Call<String> call = apiService.SetVehicleMaster(String.valueOf(loginPreference.getDriverRegLoginLogsID()), vml, Constant.AuthKey, selectedlng);


            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.body() != null) {
                            JSONObject objRoot = new JSONObject(response.body().toString());
                            boolean IsSucceeded = objRoot.getBoolean("IsSucceeded");
                            String ResponseMessage = objRoot.getString("ResponseMessage");
                            // Only a successful result stores the vehicle number and date and
                            // closes the screen; on failure the user stays to retry.
                            if (IsSucceeded) {
                                new SettingPreferences(getApplicationContext()).setVehicle("" + selectedvehicle.VehicleNo);
                                String date = DateUtil.getCurDate();
                                new SettingPreferences(getApplicationContext()).setDateForVehicleSet("" + date);
                                finish();
                            }
                            // The server message is shown on both success and failure.
                            Toast.makeText(VehicleDetailActivity.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tv_progress.setVisibility(View.GONE);
                        btnSave.setEnabled(true);
                    } finally {
                        tv_progress.setVisibility(View.GONE);
                        btnSave.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Log error here since request failed

                    Log.e("on Failure", t.toString());
                    tv_progress.setVisibility(View.GONE);
                    btnSave.setEnabled(true);
                }
            });
        }
    }

    private void setVehicleAdapter(List<Vehicle> vehicleList)
    {
        // Each call builds a new VehicleArrayAdapter on the custom_hospital_list row layout,
        // replacing whatever adapter the field had.
        VehicleArrayAdapter adapterVehicle = new VehicleArrayAdapter(getApplicationContext(), R.layout.custom_hospital_list, vehicleList);
        etVehicle.setAdapter(adapterVehicle);

    }

}
