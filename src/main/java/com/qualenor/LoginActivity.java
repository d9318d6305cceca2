/*
 * Validates the mobile number and password input, posts them with device details to the login web
 * service, stores the returned driver profile, and then fetches the vehicle list before opening
 * HomeActivity. The chain runs onLoginEvent, then performLoginAction, then GetVehicleMasterList,
 * then pushNextActivity, and each network step runs asynchronously through Retrofit callbacks. The
 * request language follows the saved language setting. A failed login shows the server message in
 * tv_error and stays on this screen, while any failure in the vehicle step still moves on to
 * HomeActivity.
 */
package com.qualenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.collection.Vehicle;
import com.app.db.DbHelper;
import com.app.helper.AppUtil;
import com.app.helper.Constant;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
  @BindView(R.id.input_username) EditText et_mobile;
  @BindView(R.id.et_password) ShowHidePasswordEditText et_password;
  @BindView(R.id.tv_error) TextView tv_error;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    getSupportActionBar().setTitle(getString(R.string.login));
  }

  /**
   * Checks run in order and stop at the first failure: connectivity, empty mobile, empty password,
   * then a password shorter than 5 characters, so "1234" gets the digit-password error. The HCF
   * version is reset to 0 on every tap, before validation.
   */
  @OnClick(R.id.btn_login) public void onLoginEvent(View view) {
    new SettingPreferences(getApplicationContext()).setHcfVersion(0);
    if (!ValidationManager.isInternetConnected(getApplicationContext())) {
      Toast.makeText(getApplicationContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
    } else if (et_mobile.getText().toString().trim().equals("")) {
      et_mobile.setError(getResources().getString(R.string.enter_your_mobile_no));
    } else if (et_password.getText().toString().trim().equals("")) {
      et_password.setError(getResources().getString(R.string.enter_password));
    } else if (et_password.getText().length() < 5) {
      et_password.setError(getResources().getString(R.string.enter_digit_password));
    } else {
      // Clears any previous server message before a new attempt.
      tv_error.setText("");
      performLoginAction();
    }
  }

  private void performLoginAction() {
    String deviceInfo = AppUtil.getDeviceInfo(getApplicationContext());
    String did = AppUtil.getDeviceID(getApplicationContext());
    JSONObject jsonObjectParam = new JSONObject();
    try {
      jsonObjectParam.put("MobileNo", et_mobile.getText().toString());
      jsonObjectParam.put("Password", et_password.getText().toString());
      jsonObjectParam.put("DeviceId", did);
      jsonObjectParam.put("DeviceInfo", deviceInfo);
      // IsHCF is always false in this request.
      jsonObjectParam.put("IsHCF", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    //en-US,gu-IN or hi-IN
    String langCode = "hi-IN";
    if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
      langCode = "hi-IN";
    } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
      langCode = "en-US";
    } else {
      langCode = "gu-IN";
    }

    // The progress bar is dismissed in both callbacks, and in finally on a response, so a parse
    // error cannot leave it showing.
    showProgressBar();
    ApiInterface apiService =
        ApiClient.getClientString("https://server.example/WS/").create(ApiInterface.class);
    Call<String> call  = apiService.login(jsonObjectParam.toString(), Constant.AuthKey, langCode);
    call.enqueue(new Callback<String >() {
      @Override
      public void onResponse(Call<String > call, Response<String > response) {
        try {
          // A null body, as Retrofit returns for a non-success HTTP status, ends with only the
          // progress bar closing.
          if (response.body() != null) {
            Log.e("onResponse", "login response received");
            JSONObject jo = new JSONObject(response.body());

            String responseMessage = jo.getString("ResponseMessage");
            if (!jo.getBoolean("IsLoggedIn")) {
              tv_error.setText(responseMessage + "");
            } else {
              // When a different driver logs in, all local tables and the uploaded-HCF info are
              // wiped, so the previous driver's data is not carried over.
              if (loginPreferences.getDriverId() != jo.getInt("DriverRegID")) {
                DbHelper.clearAllTable();
                new SettingPreferences(getApplicationContext()).setUploadedHCFDataInfo(null);
              }
              // Every key read here must be present, because getInt and getString throw on a
              // missing key, and the catch then skips both the vehicle fetch and navigation.
              loginPreferences.setDriverId(jo.getInt("DriverRegID"));
              loginPreferences.setDriverName(jo.getString("FullName"));
              loginPreferences.setIsHCF(jo.getBoolean("IsHCF"));
              loginPreferences.setDriverRegLoginLogsID(jo.getString("DriverRegLoginLogsID"));
              loginPreferences.setSAASCompanyMasterID(jo.getString("SAASCompanyMasterID"));
              loginPreferences.setChallanNumber(jo.getInt("DeviceAutoIncrementNo"));
              loginPreferences.setDeviceSrNo(jo.getInt("DeviceSrNo"));

              // The home screen is reached only through this call; the login callback never
              // navigates itself.
              GetVehicleMasterList();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          dismissProgressBar();
        }
      }

      @Override
      public void onFailure(Call<String > call, Throwable t) {
        // Log error here since request failed
        Log.e("on Failure", t.toString());
        dismissProgressBar();
        showToast(getString(R.string.connection_error));
      }
    });
  }

  private void GetVehicleMasterList(){
    //en-US,gu-IN or hi-IN
    String langCode = "hi-IN";
    if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
      langCode = "hi-IN";
    } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
      langCode = "en-US";
    } else {
      langCode = "gu-IN";
    }

    ApiInterface apiService =
        ApiClient.getClientString("https://server.example/WS/").create(ApiInterface.class);
    // Identifies the session with the DriverRegLoginLogsID that was stored during login.
    Call<String> call  = apiService.GetVehicleMasterList(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), langCode);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        try {
          // A null body, like the error paths below, still moves on to the home screen.
          if (response.body() == null) {
            pushNextActivity();
            return;
          }
          JSONObject jo = new JSONObject(response.body().toString());
          boolean isLoginExpired;
          String resMsg;
          isLoginExpired = jo.getBoolean("IsLoginExpired");
          resMsg = jo.getString("ResponseMessage");
          // Only a session that has not expired has its "Rows" array parsed into Vehicle objects
          // with Gson and saved before moving on; an expired session shows the message and stays
          // here.
          if (!isLoginExpired) {
            JSONArray result = jo.getJSONArray("Rows");
            Type listType = new TypeToken<List<Vehicle>>() {
            }.getType();
            List<Vehicle> list = new Gson().fromJson(result.toString(), listType);
            loginPreferences.setVehicleL(list);
            pushNextActivity();
          } else {
            Toast.makeText(LoginActivity.this, "" + resMsg, Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          // A parse failure still opens the home screen, without updating the saved vehicle list.
          e.printStackTrace();
          pushNextActivity();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Log error here since request failed
        Log.e("on Failure", t.toString());
        // A network failure also proceeds to the home screen, so login does not depend on the
        // vehicle list.
        pushNextActivity();
      }
    });
  }

  /**
   * finish removes the login screen, so Back from HomeActivity does not return here.
   */
  public void pushNextActivity() {
    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    finish();
  }
}
