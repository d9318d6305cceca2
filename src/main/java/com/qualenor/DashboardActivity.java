/*
 * Shows a driver's collection dashboard for a chosen day: bag counts and weights per colour,
 * totals, visited HCF and collection counts, plus the number of locally stored HCF collection
 * rows. onCreate fills the date field with the current date and fetches once. Picking a new date
 * in the dialog rewrites the field and fetches again, so the date TextView is the shared state
 * every request reads. GetDriverDashboard sends the login log id, date and a language tag. On
 * success it hands the parsed Dashboard to setData; otherwise it zeroes the figures through
 * ClearData and shows the fallback text. An expired login clears stored session data and returns
 * to LoginActivity, and onDestroy cancels the latest pending request.
 */
package com.qualenor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.collection.Dashboard;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;

    @BindView(R.id.et_red_qty)
    TextView et_red_qty;
    @BindView(R.id.et_red_weight)
    TextView et_red_weight;
    @BindView(R.id.et_blue_qty)
    TextView et_blue_qty;
    @BindView(R.id.et_blue_weight)
    TextView et_blue_weight;
    @BindView(R.id.et_yellow_qty)
    TextView et_yellow_qty;
    @BindView(R.id.et_yellow_weight)
    TextView et_yellow_weight;
    @BindView(R.id.et_white_qty)
    TextView et_white_qty;
    @BindView(R.id.et_white_weight)
    TextView et_white_weight;
    @BindView(R.id.et_yellow_c_qty)
    TextView et_yellow_c_qty;
    @BindView(R.id.et_yellow_c_weight)
    TextView et_yellow_c_weight;
    @BindView(R.id.et_total_qty)
    TextView et_total_qty;
    @BindView(R.id.et_total_weight)
    TextView et_total_weight;
    @BindView(R.id.et_date)
    TextView etDate;
    @BindView(R.id.hcf_visited)
    TextView hcf_visited;
    @BindView(R.id.collection)
    TextView collection;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.lay_dashboard)
    LinearLayout lay_dashboard;

    /**
     * Holds only the most recent dashboard request; each fetch replaces it, and onDestroy cancels
     * whatever it points to at that moment.
     */
    Call<String> callDashboard;
    private static final int REQUEST_CODE_LIST = 4371;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar(toolbar);
        showBackOnToolbar();

        // Counts HCF collection records in the local database; this value is independent of the
        // server figures and is not refreshed when the date changes.
        List list = DbHelper.getHCFCollectionDetail();
        tv_of_data_count.setText("" + list.size());

        // getSupportActionBar returns the toolbar only after setSupportActionBar above has run;
        // called earlier it would be null.
        getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));

        // The date must be in the field before the fetch, because GetDriverDashboard builds its
        // request date from etDate's text.
        etDate.setText("" + DateUtil.getCurDate());
        GetDriverDashboard();
    }


    @OnClick({R.id.et_date})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.et_date:
                DatePopup(etDate);
                break;

        }
    }

    /**
     * Opens a date picker preset to today and, on confirmation, writes the picked day into
     * textView and refetches the dashboard. The SimpleDateFormat below has no explicit locale, so
     * setting English as the process-wide default keeps month abbreviations in English; the change
     * affects the whole process, not just this dialog.
     */
    public void DatePopup(final TextView textView) {
        final Locale locale = new Locale("en");
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.myDatePicker, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                int d = view.getDayOfMonth();
                // Month is zero-based here, which is also what the Date constructor expects, so it
                // is passed unchanged.
                int m = view.getMonth();
                // Date(int, int, int) expects the year as an offset from 1900
                int y = view.getYear() - 1900;

                final Date mDate = new Date(y, m, d);
                // This pattern must stay in step with GetDriverDashboard, which swaps every dash
                // for a slash, so dd-MMM-yyyy reaches the server as dd/MMM/yyyy.
                DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                String text = format.format(mDate);
                textView.setText("" + text);
                GetDriverDashboard();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void GetDriverDashboard() {
        // The progress bar shown here is dismissed in finally when a response arrives, and in
        // onFailure otherwise.
        showProgressBar();
        String lang = "hi-IN";
        // The stored language is compared case-insensitively: "hi" gives hi-IN, "en" or "EN" gives
        // en-US, and any other value falls through to gu-IN.
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            lang = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            lang = "en-US";
        } else {
            lang = "gu-IN";
        }
        String date = etDate.getText().toString();
        date = date.replace("-", "/");
        ApiInterface apiService = ApiClient.getClientString("https://collection-service.example/WS/").create(ApiInterface.class);
        // The login log id is turned into a string by concatenation. The response is read as a raw
        // String and parsed by hand below.
        callDashboard = apiService.GetDriverDashboard("" + loginPreferences.getDriverRegLoginLogsID(), date, lang);
        callDashboard.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit leaves body null for a non-2xx status; in that case nothing changes
                    // on screen apart from finally dismissing the progress bar.
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());

                        JSONObject jsonResponse = new JSONObject(response.body());
                        // getBoolean and getString throw if a key is missing or has the wrong
                        // type. The catch below absorbs that, and the screen keeps its previous
                        // figures.
                        boolean IsSucceeded = jsonResponse.getBoolean("IsSucceeded");
                        String ResponseMessage = jsonResponse.getString("ResponseMessage");
                        boolean IsLoginExpired = jsonResponse.getBoolean("IsLoginExpired");
                        // Expiry is checked before IsSucceeded, so it wins even when the response
                        // also reports success. Session data, the HCF version and the vehicle are
                        // reset before LoginActivity starts with CLEAR_TOP and this screen
                        // finishes.
                        if (IsLoginExpired) {
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (IsSucceeded) {
                            Type dashboardType = new TypeToken<Dashboard>() {
                            }.getType();
                            // Gson maps the whole response object, status keys included, onto
                            // Dashboard by matching JSON keys to field names; keys with no
                            // matching field are ignored.
                            Dashboard dashboard = new Gson().fromJson(jsonResponse.toString(), dashboardType);
                            // A null parse result is handled like a failed request: the figures
                            // are reset to zero and the fallback text replaces the layout.
                            if (dashboard != null) {
                                text.setVisibility(View.GONE);
                                lay_dashboard.setVisibility(View.VISIBLE);
                                setData(dashboard);
                            } else {
                                ClearData();
                                text.setVisibility(View.VISIBLE);
                                lay_dashboard.setVisibility(View.GONE);
                            }
                        } else {
                            ClearData();
                            text.setVisibility(View.VISIBLE);
                            lay_dashboard.setVisibility(View.GONE);
                            // Only this branch shows the server's ResponseMessage; the null-parse
                            // branch resets without a message.
                            showToast(ResponseMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors arrive here, as does the cancellation from onDestroy; the figures
                // on screen are left as they were.
                Log.e("on Failure", t.toString());
                dismissProgressBar();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callDashboard != null) {
            // Retrofit reports a cancelled call through onFailure rather than onResponse, so no
            // view update follows destruction for this request.
            callDashboard.cancel();
        }
    }

    /**
     * Copies each Dashboard value into its view through string concatenation, so values appear in
     * their default Java text form. It fills exactly the fourteen views that ClearData zeroes and
     * leaves tv_of_data_count alone.
     */
    public void setData(Dashboard dashboard) {
        et_red_weight.setText("" + dashboard.R_Weight);
        et_red_qty.setText("" + dashboard.R_Count);
        et_blue_weight.setText("" + dashboard.B_Weight);
        et_blue_qty.setText("" + dashboard.B_Count);
        et_yellow_weight.setText("" + dashboard.Y_Weight);
        et_yellow_qty.setText("" + dashboard.Y_Count);
        et_white_weight.setText("" + dashboard.W_Weight);
        et_white_qty.setText("" + dashboard.W_Count);
        et_yellow_c_weight.setText("" + dashboard.YC_Weight);
        et_yellow_c_qty.setText("" + dashboard.YC_Count);
        et_total_qty.setText("" + dashboard.TotalBag_Count);
        et_total_weight.setText("" + dashboard.TotalBag_Weight);
        hcf_visited.setText("" + dashboard.VisitedHCF_Count);
        collection.setText("" + dashboard.Collection_Count);
    }

    /**
     * Resets every figure setData writes to "0", so an error for a new date never leaves the
     * previous day's numbers showing.
     */
    public void ClearData() {
        et_red_weight.setText("0");
        et_red_qty.setText("0");
        et_blue_weight.setText("0");
        et_blue_qty.setText("0");
        et_yellow_weight.setText("0");
        et_yellow_qty.setText("0");
        et_white_weight.setText("0");
        et_white_qty.setText("0");
        et_yellow_c_weight.setText("0");
        et_yellow_c_qty.setText("0");
        hcf_visited.setText("0");
        collection.setText("0");


        et_total_qty.setText("0");
        et_total_weight.setText("0");
    }
}
