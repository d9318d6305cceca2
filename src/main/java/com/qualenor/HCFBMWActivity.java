/*
 * Lets the user choose a hospital (an HCFInfo) from a locally stored list, either through an
 * autocomplete box or by scanning a QR code. It then fetches that hospital's pending BMW
 * quantities and weights from a web service and submits the shown values back. onPostCreate loads
 * the list and wires the selection listeners, and both selection paths write the shared
 * selectedHospital field. btn_get_bmw runs GetBMWCollectionOfHCF, which fills the form through
 * setData and remembers BMWCollectionIDs. btn_submit builds a JSON payload for
 * SubmitBMWCollectionOfHCF_ByDriver, which on success clears the form, opens BagActivity and
 * finishes this screen. Both buttons refuse to act while no hospital is selected, and onDestroy
 * cancels any request still in flight.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CodesArrayAdapter;
import com.app.collection.HCFBMWData;
import com.app.collection.HCFInfo;
import com.app.db.DbHelper;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HCFBMWActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult recognise the result coming back from the barcode
     * scanner.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private static final int IsLoginExpired_Request = 10;
    /**
     * Filled in onPostCreate from the TblHCF table. It stays null if loading throws or returns
     * null. QR matching searches this list.
     */
    private List<HCFInfo> allHospitalInfos = null;
    /**
     * Null means no hospital is chosen. It is set by a dropdown pick or a QR match, and cleared by
     * the clear icon or an unmatched scan.
     */
    private HCFInfo selectedHospital = null;
    /**
     * Collection IDs from the last successful fetch. They are echoed back in the submit payload,
     * and ClearData resets them to an empty string.
     */
    String BMWCollectionIDs = "";
    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;
    @BindView(R.id.et_hospital_name)
    AutoCompleteTextView et_hospital_name;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.lay_data)
    LinearLayout lay_data;

    /**
     * Weights are editable EditTexts, while each quantity is a read-only TextView. Quantities
     * therefore only change through setData or ClearData.
     */
    @BindView(R.id.et_red_weight)
    EditText et_red_weight;
    @BindView(R.id.et_red_qty)
    TextView et_red_qty;
    @BindView(R.id.et_blue_weight)
    EditText et_blue_weight;
    @BindView(R.id.et_blue_qty)
    TextView et_blue_qty;
    @BindView(R.id.et_yellow_weight)
    EditText et_yellow_weight;
    @BindView(R.id.et_yellow_qty)
    TextView et_yellow_qty;
    @BindView(R.id.et_white_weight)
    EditText et_white_weight;
    @BindView(R.id.et_white_qty)
    TextView et_white_qty;
    @BindView(R.id.et_yellow_c_weight)
    EditText et_yellow_c_weight;
    @BindView(R.id.et_yellow_c_qty)
    TextView et_yellow_c_qty;


    private SettingPreferences settingPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcfbmw);
        showBackOnToolbar();
        getSupportActionBar().setTitle("HCF BMW");
        settingPreferences = new SettingPreferences(getApplicationContext());

        // Shows how many HCF collection detail records are held in the local database.
        List hcfCollectionDetail = DbHelper.getHCFCollectionDetail();
        tv_of_data_count.setText("" + hcfCollectionDetail.size());

    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Suggestions start appearing once two characters have been typed.
        et_hospital_name.setThreshold(2);

        et_hospital_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden on every touch of the box, not only on taps of the clear
                // icon.
                hideSoftKeyboard();
                // getCompoundDrawables returns the left, top, right and bottom drawables in that
                // order, so index 2 is the right-hand icon. For example, with getRight at 1000 and
                // an icon 60 wide, any release at raw X 940 or beyond counts as a tap on the icon.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (et_hospital_name.getRight() - et_hospital_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        et_hospital_name.setText("");
                        selectedHospital = null;
                        // Returning true consumes the tap so it does not also move the cursor or
                        // open suggestions. Returning false below lets normal touch handling
                        // continue.
                        return true;
                    }
                }
                return false;
            }
        });

        // Typing alone never changes selectedHospital. It keeps the last pick until the clear
        // icon, a scan or a new pick replaces it.
        et_hospital_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_hospital_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideSoftKeyboard();
                // The adapter's items are HCFInfo objects, so the picked row becomes the selection
                // directly.
                selectedHospital = (HCFInfo) adapterView.getItemAtPosition(position);
                // The label is the name followed by the code in brackets. For any language other
                // than exactly "en", HCFNameInHindi is used when it is non-null and non-empty,
                // with HCFName as the fallback. For example, an empty HCFNameInHindi gives
                // "HCFName (HCFCode)".
                if (settingPreferences.getLanguage().equals("en")) {
                    et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                } else {
                    et_hospital_name.setText(
                            (selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals("") ? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
                }
            }
        });

        try {
            // Any exception is only printed and leaves allHospitalInfos null, so no suggestions
            // are offered.
            allHospitalInfos = DbHelper.getAllData("TblHCF", null, HCFInfo.class);
            if (allHospitalInfos != null) {
                setHospitalListAdapter(allHospitalInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHospitalListAdapter(List<HCFInfo> hospitalInfos) {
        // A null or empty list leaves the box without an adapter, so it shows no suggestions.
        if (hospitalInfos != null && !hospitalInfos.isEmpty()) {
            CodesArrayAdapter hcfCodesArrayAdapter = new CodesArrayAdapter(getApplicationContext(),
                    R.layout.custom_hospital_list, hospitalInfos);
            et_hospital_name.setAdapter(hcfCodesArrayAdapter);
        }
    }

    @OnClick(R.id.btn_scan_qr)
    public void onScanQrButtonClick(View v) {
        // launch barcode activity.
        launchBarCodeActivity();
    }

    private void launchBarCodeActivity() {
        Intent intent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST) {
            // Any result other than RESULT_OK, including the user backing out of the scanner,
            // shows the error toast and leaves the selection unchanged.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                final Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                String code = barcode.rawValue;

                // Only codes that start with "H" and end with "QR" are processed. For example,
                // "H123QR" is checked against the list, while "X123QR" is ignored with no message.
                if (code.startsWith("H") && code.endsWith("QR")) {
                    boolean isMatched = false;

                    // The loop does not stop at the first hit and matches by substring of
                    // hcf.Search. If several hospitals contain the code, the last one in list
                    // order becomes the selection.
                    for (HCFInfo hcf : allHospitalInfos) {
                        if (hcf.Search.contains(code)) {
                            isMatched = true;
                            selectedHospital = hcf;

                            if (settingPreferences.getLanguage().equals("en")) {
                                et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                            } else {
                                et_hospital_name.setText(
                                        (selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals("") ? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
                            }
                        }
                    }
                    // With no match, the raw code is left in the box and the box is focused so the
                    // user can correct it and pick from the suggestions.
                    if (!isMatched) {
                        selectedHospital = null;
                        et_hospital_name.setText("" + code);
                        et_hospital_name.requestFocus();
                    }
                }
            }
        }
    }

    @OnClick({R.id.btn_get_bmw, R.id.btn_submit})
    public void onclickEvent(View view) {
        // Both buttons share this handler. Each branch first requires a selected hospital.
        switch (view.getId()) {
            case R.id.btn_get_bmw:
                if (selectedHospital == null) {
                    showToast(getString(R.string.error_hospital));
                    return;
                }
                GetBMWCollectionOfHCF();
                break;
            case R.id.btn_submit:
                if (selectedHospital == null) {
                    showToast(getString(R.string.error_hospital));
                    return;
                }
                // Disabled before any work to stop repeated submits. Every exit path below
                // re-enables it, either here or when the network call finishes.
                btn_submit.setEnabled(false);

                // The quantity views only hold what setData or ClearData wrote, so integer text is
                // expected there. Any other text throws NumberFormatException here.
                int qtyR = Integer.parseInt(et_red_qty.getText().toString());
                int qtyB = Integer.parseInt(et_blue_qty.getText().toString());
                int qtyY = Integer.parseInt(et_yellow_qty.getText().toString());
                int qtyW = Integer.parseInt(et_white_qty.getText().toString());
                int qtyC = Integer.parseInt(et_yellow_c_qty.getText().toString());

                // For example, red 2 and all others 0 gives a total of 2, and the submit goes
                // ahead. If every count is 0, the button is re-enabled and only a toast is shown.
                int totalQty = qtyR + qtyB + qtyY + qtyW + qtyC;

                if (totalQty == 0) {
                    btn_submit.setEnabled(true);
                    Toast.makeText(this, "Nothing for upload !", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("BMWCollectionIDs", BMWCollectionIDs);
                    // Each value is the trimmed text, with an empty string or a lone "." replaced
                    // by "0". A half-typed weight of "." is therefore sent as "0", and every value
                    // is sent as a string.
                    jsonObject.put("Yellow_Qty", (!et_yellow_qty.getText().toString().trim().equals("") && !et_yellow_qty.getText().toString().trim().equals(".") ? et_yellow_qty.getText().toString().trim() : "0"));
                    jsonObject.put("Yellow_Weight", (!et_yellow_weight.getText().toString().trim().equals("") && !et_yellow_weight.getText().toString().trim().equals(".") ? et_yellow_weight.getText().toString().trim() : "0"));

                    jsonObject.put("Red_Qty", (!et_red_qty.getText().toString().trim().equals("") && !et_red_qty.getText().toString().trim().equals(".") ? et_red_qty.getText().toString().trim() : "0"));
                    jsonObject.put("Red_Weight", (!et_red_weight.getText().toString().trim().equals("") && !et_red_weight.getText().toString().trim().equals(".") ? et_red_weight.getText().toString().trim() : "0"));

                    jsonObject.put("Blue_Qty", (!et_blue_qty.getText().toString().trim().equals("") && !et_blue_qty.getText().toString().trim().equals(".") ? et_blue_qty.getText().toString().trim() : "0"));
                    jsonObject.put("Blue_Weight", (!et_blue_weight.getText().toString().trim().equals("") && !et_blue_weight.getText().toString().trim().equals(".") ? et_blue_weight.getText().toString().trim() : "0"));

                    jsonObject.put("White_Qty", (!et_white_qty.getText().toString().trim().equals("") && !et_white_qty.getText().toString().trim().equals(".") ? et_white_qty.getText().toString().trim() : "0"));
                    jsonObject.put("White_Weight", (!et_white_weight.getText().toString().trim().equals("") && !et_white_weight.getText().toString().trim().equals(".") ? et_white_weight.getText().toString().trim() : "0"));

                    jsonObject.put("YellowC_Qty", (!et_yellow_c_qty.getText().toString().trim().equals("") && !et_yellow_c_qty.getText().toString().trim().equals(".") ? et_yellow_c_qty.getText().toString().trim() : "0"));
                    jsonObject.put("YellowC_Weight", (!et_yellow_c_weight.getText().toString().trim().equals("") && !et_yellow_c_weight.getText().toString().trim().equals(".") ? et_yellow_c_weight.getText().toString().trim() : "0"));
                    // The coordinates come from saved preferences, not from a fresh location
                    // reading.
                    jsonObject.put("Longitude", new SettingPreferences(getApplicationContext()).getLng());
                    jsonObject.put("Latitude", new SettingPreferences(getApplicationContext()).getLat());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SubmitBMWCollectionOfHCF_ByDriver(jsonObject.toString());
                break;
        }
    }

    /**
     * Fetches the pending quantities and weights for selectedHospital. It shows the form only when
     * at least one quantity differs from "0".
     */
    private void GetBMWCollectionOfHCF() {
        showProgressBar();

        // The saved language maps case-insensitively: "hi" becomes "hi-IN", "en" becomes "en-US",
        // and anything else becomes "gu-IN".
        String language = "gu-IN";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            language = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            language = "en-US";
        } else {
            language = "gu-IN";
        }

        ApiInterface apiService = ApiClient.getClientString("https://bmw-service.example/WS/").create(ApiInterface.class);
        // HCFID is held as a string and parsed to int for this call. The call is kept in
        // callHCFBMW so onDestroy can cancel it.
        callHCFBMW = apiService.GetBMWCollectionOfHCF(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), Integer.parseInt(selectedHospital.HCFID), language);
        callHCFBMW.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        jsonObject.getString("ResponseMessage");
                        // A missing key makes getBoolean throw JSONException. It is caught below,
                        // and the finally block still dismisses the progress bar.
                        boolean isLoginExpired = jsonObject.getBoolean("IsLoginExpired");
                        boolean isSucceeded = jsonObject.getBoolean("IsSucceeded");
                        // An expired login is handled first. In that case the success flag is not
                        // looked at.
                        if (!isLoginExpired) {
                            if (isSucceeded) {
                                Type dataType = new TypeToken<HCFBMWData>() {
                                }.getType();
                                // The whole response object is mapped onto HCFBMWData by Gson, so
                                // its field names must match the JSON keys.
                                HCFBMWData f = new Gson().fromJson(jsonObject.toString(), dataType);
                                if (f != null) {
                                    // The comparison is on strings, so only an exact "0" counts as
                                    // empty. For example, "0.0" or "00" would show the form.
                                    if (f.Blue_Qty.equals("0") && f.Red_Qty.equals("0") && f.White_Qty.equals("0") && f.YellowC_Qty.equals("0") && f.Yellow_Qty.equals("0")) {
                                        btn_submit.setVisibility(View.GONE);
                                        lay_data.setVisibility(View.GONE);
                                        showToast(getResources().getString(R.string.no_data));
                                    } else {
                                        setData(f);
                                        // HCF has data , show allowed options
                                        btn_submit.setVisibility(View.VISIBLE);
                                        lay_data.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                showToast(getResources().getString(R.string.no_data));
                            }
                        } else {
                            // On an expired login, the user is logged out, the HCF version is
                            // reset to 0 and the vehicle is cleared. The login screen then opens
                            // with CLEAR_TOP and this screen finishes.
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent main = new Intent(getApplicationContext(), LoginActivity.class);
                            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(main);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path through onResponse, including exceptions, so the progress
                    // bar never stays up after a response.
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
            }
        });
    }

    private void SubmitBMWCollectionOfHCF_ByDriver(String jsonObjectString) {
        // With no connection, the button is re-enabled and nothing is sent. No message is shown.
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            btn_submit.setEnabled(true);
            return;
        }
        showProgressBar();
        String language = "gu-IN";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            language = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            language = "en-US";
        } else {
            language = "gu-IN";
        }
        ApiInterface apiService = ApiClient.getClientString("https://bmw-service.example/WS/").create(ApiInterface.class);
        // Unlike the fetch call, HCFID is passed here as its string value.
        callHCFBMWSubmit = apiService.SubmitBMWCollectionOfHCF_ByDriver(jsonObjectString, loginPreferences.getDriverRegLoginLogsID(), selectedHospital.HCFID, language);
        callHCFBMWSubmit.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        boolean isSucceeded = jsonObject.getBoolean("IsSucceeded");
                        String responseMessage = jsonObject.getString("ResponseMessage");
                        // The server's message is shown whether or not the submit succeeded.
                        Toast.makeText(HCFBMWActivity.this, responseMessage + "", Toast.LENGTH_SHORT).show();

                        if (isSucceeded) {
                            // The device counter returned by the server is stored as the next
                            // challan number.
                            int DeviceAutoIncrementNo = jsonObject.getInt("DeviceAutoIncrementNo");
                            loginPreferences.setChallanNumber(DeviceAutoIncrementNo);

                            ClearData();

                            // ClearData does not reset selectedHospital, so after a success
                            // BagActivity opens for the same hospital.
                            if (selectedHospital != null) {
                                ScanBMWCollection();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_submit.setEnabled(true);
                } finally {
                    dismissProgressBar();
                    // Re-enables the button on every response path, success included, because this
                    // screen finishes right after a success anyway.
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                btn_submit.setEnabled(true);
                dismissProgressBar();
            }
        });
    }

    /**
     * Opens BagActivity with the selected hospital, the driver location and a collection ID of
     * "0". It then finishes this screen so Back does not return here.
     */
    public void ScanBMWCollection() {
        Intent intent = new Intent(getApplicationContext(), BagActivity.class);
        intent.putExtra("HOSPITAL", selectedHospital);
        intent.putExtra("DRIVER_LOCATION", driverCurLoc);
        intent.putExtra("BMWCollectionID", "0");
        // Home started this screen for REQUEST_CODE_BAG; BagActivity's result goes there.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * Kept as fields so onDestroy can cancel a request that is still running.
     */
    Call<String> callHCFBMW;
    Call<String> callHCFBMWSubmit;

    /**
     * Copies the fetched values into the form and keeps the IDs for the submit. The + "" turns a
     * null field into the text "null".
     */
    public void setData(HCFBMWData f) {
        BMWCollectionIDs = f.BMWCollectionIDs + "";

        et_red_weight.setText(f.Red_Weight + "");
        et_red_qty.setText(f.Red_Qty + "");

        et_blue_weight.setText(f.Blue_Weight + "");
        et_blue_qty.setText(f.Blue_Qty + "");

        et_yellow_weight.setText(f.Yellow_Weight + "");
        et_yellow_qty.setText(f.Yellow_Qty + "");

        et_white_weight.setText(f.White_Weight + "");
        et_white_qty.setText(f.White_Qty + "");

        et_yellow_c_weight.setText(f.YellowC_Weight + "");
        et_yellow_c_qty.setText(f.YellowC_Qty + "");
    }

    /**
     * Resets every quantity and weight to "0", empties the IDs and the hospital text, and keeps
     * selectedHospital as it is.
     */
    public void ClearData() {
        BMWCollectionIDs = "";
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
        et_hospital_name.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops late responses from updating the views of an activity that has been
        // destroyed.
        if (callHCFBMW != null) {
            callHCFBMW.cancel();
        }
        if (callHCFBMWSubmit != null) {
            callHCFBMWSubmit.cancel();
        }
    }
}
