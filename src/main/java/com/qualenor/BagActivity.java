/*
 * Records the colored waste bags collected at the one facility passed in the intent, stores each
 * bag locally and uploads the finished collection. Tapping a color card opens showScanDialog.
 * There the user scans or types a barcode, or enters a quantity, and gives a weight. Entries that
 * pass validation go through UploadBMWCollection into DbHelper tables keyed by collectionId, and
 * setListView then redraws the list and the per-color counts. Completing or pressing back can
 * first send the user to UploadSignatureActivity. Completing can also call SetVehicleMaster when a
 * stored vehicle id is pending, before uploadBMWCollection builds the payload and
 * SyncBMWCollection posts it. finishCurActivity closes the screen and returns flags to the caller.
 */
package com.qualenor;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CollectionAdapter;
import com.app.collection.BarCode;
import com.app.collection.CollectionDetailInfo;
import com.app.collection.HCFInfo;
import com.app.collection.InsCollectionInfo;
import com.app.collection.TblInsCollection;
import com.app.collection.UploadedHCFDataInfo;
import com.app.db.DbHelper;
import com.app.helper.AlertDialogUtil;
import com.app.helper.AppUtil;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for one facility visit; it also listens for list row taps, and any tap offers to delete
 * that bag.
 */
public class BagActivity extends BaseActivity implements RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> {

    /**
     * Request code for the barcode scanner; the signature screen uses request code 1, and
     * onActivityResult tells the two results apart by these codes.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in onPostCreate, so setListView can only run from that point on.
     */
    private CollectionAdapter collectionAdapter;
    private HCFInfo hospitalInfo;
    private Location driverLoc;
    private SettingPreferences settingPreferences;
    /**
     * Id of the TblInsCollection row that groups this visit's bag rows; 0 means no group yet, and
     * onPostCreate then obtains one from DbHelper.getGroupId.
     */
    private int collectionId = 0;

    @BindView(R.id.color_y_count)
    TextView color_y_count;
    @BindView(R.id.color_r_count)
    TextView color_r_count;
    @BindView(R.id.color_w_count)
    TextView color_w_count;
    @BindView(R.id.color_b_count)
    TextView color_b_count;
    @BindView(R.id.color_yc_count)
    TextView color_yc_count;
    @BindView(R.id.tv_total_bag_weight)
    TextView tv_total_bag_weight;
    @BindView(R.id.on_complete)
    TextView on_complete;
    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;

    /**
     * Id of the last tapped color card, kept so that a scanner result can reopen the dialog for
     * the same color; -1 until a card is tapped.
     */
    public int selectedViewID = -1;
    public String BMWCollectionID;
    /**
     * Set by showScanDialog from the chosen card and read both by the save validation and by
     * onActivityResult when it checks a scanned color digit; 0 until a dialog has been opened.
     */
    int ColorCode = 0;
    /**
     * A field rather than a local, so the last barcode or quantity choice carries over to the next
     * dialog; starts in barcode mode.
     */
    public boolean isWithBarcode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        // hospitalInfo is dereferenced later without a null check, so the caller has to supply the
        // HOSPITAL extra.
        hospitalInfo = (HCFInfo) getIntent().getSerializableExtra("HOSPITAL");
        driverLoc = getIntent().getParcelableExtra("DRIVER_LOCATION");
        BMWCollectionID = getIntent().getStringExtra("BMWCollectionID");
        // A nonzero CollectionID reopens an existing group; when the extra is absent the default 0
        // lets onPostCreate create one.
        collectionId = getIntent().getIntExtra("CollectionID", 0);
        settingPreferences = new SettingPreferences(getApplicationContext());
        // English shows HCFName; any other language prefers HCFNameInHindi and falls back to
        // HCFName when it is null or empty.
        if (settingPreferences.getLanguage().equals("en")) {
            getSupportActionBar().setTitle(hospitalInfo.HCFName);
        } else {
            getSupportActionBar().setTitle((hospitalInfo.HCFNameInHindi != null && !hospitalInfo.HCFNameInHindi.equals("")) ? hospitalInfo.HCFNameInHindi : hospitalInfo.HCFName);
        }
        // The subtitle shows the passed date after DateUtil conversion, or today's date when none
        // was passed.
        String date = getIntent().getStringExtra("date");
        if (date != null && !date.equals("")) {
            getSupportActionBar().setSubtitle(DateUtil.convertDateFormat(date) + "");
        } else {
            getSupportActionBar().setSubtitle(AppUtil.getCurrentDate());
        }

        showBackOnToolbar();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter receives this activity as its row click listener, which routes taps to
        // onItemClicked.
        collectionAdapter = new CollectionAdapter(getApplicationContext(), this);
        recyclerView.setAdapter(collectionAdapter);

        String date = DateUtil.getCurDate();
        String time = DateUtil.getCurTime();
        int ChallanNo = loginPreferences.getChallanNumber();
        // Only when the intent gave no id, getGroupId is called with the driver, the device, the
        // facility, the route status, the current date and time, the coordinates (empty strings
        // without a location), BMWCollectionID, 0 and the challan number. Its return value becomes
        // the key for every detail row saved here.
        if (collectionId == 0) {
            collectionId = DbHelper.getGroupId(getBaseContext(), "" + loginPreferences.getDriverId(), "" + loginPreferences.getDeviceSrNo(), hospitalInfo.HCFID,
                    hospitalInfo.RouteStatus, date, time,
                    driverLoc == null ? "" : "" + driverLoc.getLatitude(), driverLoc == null ? "" : "" + driverLoc.getLongitude(), BMWCollectionID, 0, ChallanNo);
        }
        // Fills the list from any rows already stored for this group, for example when an existing
        // CollectionID was passed.
        setListView();
    }

    @OnClick({R.id.card_view_yellow, R.id.card_view_white, R.id.card_view_red, R.id.card_view_blue, R.id.card_view_yellow_c})
    public void OnPickColorEvent(View v) {
        selectedViewID = v.getId();
        showScanDialog(v.getId(), "");
    }

    /**
     * color is the card view id, not ColorCode; getColorName maps it to the stored name, e.g.
     * card_view_red becomes "Red", which setListView then counts.
     */
    public void UploadBMWCollection(String barcode, int color, String weight) {
        int groupId2 = DbHelper.saveCollectionDetail(collectionId, barcode, getColorName(color), weight);
        // A -1 from saveCollectionDetail skips the barcode row, the toast and the refresh.
        // Otherwise the returned id links the barcode row to the detail row, which ShowDeleteAlert
        // relies on when it deletes TblbarCode rows by groupId2.
        if (groupId2 != -1) {
            saveBarCode(barcode, groupId2);
            showToast(getString(R.string.data_saved));
            setListView();
        }
    }

    /**
     * Quantity entries arrive as "Q" plus the count, e.g. "Q12". They get no TblbarCode row and
     * this returns 0, so the duplicate checks only ever see real barcodes.
     */
    public int saveBarCode(String barcode, int id) {
        if (!barcode.startsWith("Q")) {
            return DbHelper.saveBarCode(collectionId, id, barcode);
        } else {
            return 0;
        }
    }

    @OnClick(R.id.on_complete)
    public void onClickEvent(View v) {
        // Disabled at once so a second tap cannot start a parallel upload; the empty and offline
        // branches below re-enable it directly, and the network callbacks re-enable it when they
        // finish.
        on_complete.setEnabled(false);
        try {
            // Reads the group row first and then its detail rows; a group without bags only shows
            // a toast.
            List<TblInsCollection> Collection = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            List<CollectionDetailInfo> collectionDetailInfo = DbHelper.getAllData(
                    "TblCollectionDetail", "where groupId = " + Collection.get(0).id, CollectionDetailInfo.class);
            if (collectionDetailInfo == null || collectionDetailInfo.isEmpty() || collectionDetailInfo.size() == 0) {
                showToast(getString(R.string.nothing_for_upload));
                on_complete.setEnabled(true);
            } else {
                // With signatures on, the upload waits for the UploadSignatureActivity result,
                // which onActivityResult handles under request code 1 with ONBACK false.
                if (settingPreferences.getIsSignatureEnable()) {
                    checkSignature(false);
                } else {
                    if (ValidationManager.isInternetConnected(getApplicationContext())) {
                        // A positive stored vehicle id means a vehicle choice still has to reach
                        // the server; SetVehicleMaster sends it first and then continues with the
                        // upload.
                        int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                        if (oflineVehicle > 0) {
                            SetVehicleMaster(oflineVehicle);
                        } else {
                            uploadBMWCollection();
                        }
                    } else {
                        // Completing while offline closes the screen with IsPrint true and
                        // IsUploaded false; the rows stay in the local database.
                        finishCurActivity(true, false, false);
                        on_complete.setEnabled(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Connectivity is checked again here because this method is also reached from onActivityResult
     * after the signature step.
     */
    private void SetVehicleMaster(int vehicleId) {
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            finishCurActivity(true, false, false);
            on_complete.setEnabled(true);
            return;
        }
        // Maps the stored language to the header value the service receives: "hi" becomes "hi-IN",
        // "en" becomes "en-US", and anything else becomes "gu-IN".
        String langcode = "";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi"))
            langcode = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en"))
            langcode = "en-US";
        else
            langcode = "gu-IN";
        showProgressBar();
        // The client returns the raw response body as a string, which is parsed as JSON below.
        ApiInterface apiService = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
        Call<String> call = apiService.SetVehicleMaster(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), vehicleId, Constant.AuthKey, langcode);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        // The body has to carry IsSucceeded and ResponseMessage; a missing key
                        // throws and lands in the catch.
                        JSONObject jObj = new JSONObject(response.body().toString());
                        boolean imsucceded = jObj.getBoolean("IsSucceeded");
                        String responseMessage = jObj.getString("ResponseMessage");
                        // On success the stored id is reset to 0 so the next completion skips this
                        // step, and control passes to uploadBMWCollection. The early return leaves
                        // the button disabled while the upload runs.
                        if (imsucceded) {
                            dismissProgressBar();
                            SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                            settingPreferences.setOflineVehicle(0);
                            uploadBMWCollection();
                            return;
                        }
                        showToast(responseMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressBar();
                } finally {
                    dismissProgressBar();
                }
                // Reached after a refusal (shown as a toast), a null body or a parse error; each
                // of these leaves the user on the screen to retry.
                on_complete.setEnabled(true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                on_complete.setEnabled(true);
                showToast(getResources().getString(R.string.technical_prblm));
            }
        });
    }

    /**
     * Rebuilds the list, the per-color counts and the total weight from the database each time; it
     * is called on start, after a save and after a delete.
     */
    private void setListView() {
        try {
            // The data count label shows the size of DbHelper.getHCFCollectionDetail rather than
            // this group's size, except when this group is empty and the label is overwritten with
            // "0".
            List<InsCollectionInfo> uploadedHCFD = DbHelper.getHCFCollectionDetail();
            tv_of_data_count.setText(uploadedHCFD.size() + "");
            List<CollectionDetailInfo> collectionDetailInfos = DbHelper.getAllData("TblCollectionDetail", "where groupId=" + collectionId, CollectionDetailInfo.class);
            collectionAdapter.updateAll(collectionDetailInfos);
            double total_weight = 0;
            int list_blue = 0;
            int list_red = 0;
            int list_white = 0;
            int list_yellow = 0;
            int list_yellowcc = 0;
            DecimalFormat decimalFormat = new DecimalFormat("#0.000");
            if (collectionDetailInfos != null && !collectionDetailInfos.isEmpty()) {
                for (CollectionDetailInfo collectionDetailInfo : collectionDetailInfos) {
                    // Weights are stored as text and parsed here; rows of "2.35" and "1.2" add up
                    // to 3.55, which the #0.000 pattern shows as "3.550".
                    total_weight += Double.parseDouble(collectionDetailInfo.weight);
                    // The case labels have to match the strings from getColorName; any other color
                    // still adds to the total weight but to no counter.
                    switch (collectionDetailInfo.color) {
                        case "Blue":
                            list_blue++;
                            break;
                        case "Red":
                            list_red++;
                            break;
                        case "White":
                            list_white++;
                            break;
                        case "Yellow":
                            list_yellow++;
                            break;
                        case "YellowC":
                            list_yellowcc++;
                            break;

                    }
                }
                tv_total_bag_weight.setText(getResources().getString(R.string.total_weight) + " " + decimalFormat.format(total_weight));
                tv_total_bag_weight.setVisibility(View.VISIBLE);
            } else {
                tv_total_bag_weight.setVisibility(View.GONE);
                tv_of_data_count.setText("0");
            }

            // The counters stay at 0 for an empty group, so all five labels are reset too.
            color_y_count.setText(list_yellow + "");
            color_r_count.setText(list_red + "");
            color_w_count.setText(list_white + "");
            color_b_count.setText(list_blue + "");
            color_yc_count.setText(list_yellowcc + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the scanner with autofocus on and flash off; its result comes back in onActivityResult
     * under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        boolean autoFocus = true;
        boolean useFlash = false;
        Intent intent = BarcodeReaderActivity.getLaunchIntent(this, autoFocus, useFlash);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);

    }

    /**
     * colorCode is the tapped card's view id; barcode_No prefills the barcode field and is empty
     * for a fresh entry or after a rejected scan.
     */
    public void showScanDialog(int colorCode, String barcode_No) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        ImageView scan_barcode = dialog.findViewById(R.id.scan_barcode);
        final EditText et_barcode = dialog.findViewById(R.id.et_barcode);
        final EditText et_weight = dialog.findViewById(R.id.et_weight);
        final EditText et_weight_grm = dialog.findViewById(R.id.et_weight_in_grm);
        final TextView tv_color_name = dialog.findViewById(R.id.view_);
        final EditText et_qty = dialog.findViewById(R.id.et_qty);
        RelativeLayout lay_barcode = dialog.findViewById(R.id.lay_barcode);
        LinearLayout lay_without_barcode = dialog.findViewById(R.id.lay_without_barcode);
        RadioButton rb_yes = dialog.findViewById(R.id.rb_yes);
        RadioButton rb_no = dialog.findViewById(R.id.rb_no);
        // Yes shows the barcode area and hides the quantity field, No does the reverse; the choice
        // is stored in isWithBarcode for later dialogs.
        rb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_qty.setVisibility(View.GONE);
                    lay_barcode.setVisibility(View.VISIBLE);
                } else {
                    lay_barcode.setVisibility(View.GONE);
                    et_qty.setVisibility(View.VISIBLE);
                }
                isWithBarcode = b;
            }
        });
        // The barcode or quantity choice is offered only when BarcodeStatus is "1" or "3";
        // otherwise it is hidden and the dialog stays in whatever mode isWithBarcode holds.
        if (hospitalInfo.BarcodeStatus.equals("1") || hospitalInfo.BarcodeStatus.equals("3")) {
            lay_without_barcode.setVisibility(View.VISIBLE);
        } else {
            lay_without_barcode.setVisibility(View.GONE);
        }

        // Restores the previous mode, setting both the visibility and the radio pair to match.
        if (isWithBarcode) {
            et_qty.setVisibility(View.GONE);
            lay_barcode.setVisibility(View.VISIBLE);
            rb_yes.setChecked(true);
            rb_no.setChecked(false);
        } else {
            lay_barcode.setVisibility(View.GONE);
            et_qty.setVisibility(View.VISIBLE);
            rb_yes.setChecked(false);
            rb_no.setChecked(true);
        }

        // ColorCode is the digit a barcode carries at position 6 for this bag color
        switch (colorCode) {
            case R.id.card_view_yellow:
                tv_color_name.setBackgroundColor(getResources().getColor(R.color.yellow));
                tv_color_name.setText(R.string.yellow);
                tv_color_name.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 1;
                break;
            case R.id.card_view_white:
                tv_color_name.setBackgroundColor(getResources().getColor(R.color.white));
                tv_color_name.setText(R.string.white);
                tv_color_name.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 3;
                break;
            case R.id.card_view_red:
                tv_color_name.setBackgroundColor(getResources().getColor(R.color.red));
                tv_color_name.setText(R.string.red);
                tv_color_name.setTextColor(getResources().getColor(R.color.white));
                ColorCode = 2;
                break;
            case R.id.card_view_blue:
                tv_color_name.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_color_name.setText(R.string.blue);
                tv_color_name.setTextColor(getResources().getColor(R.color.white));
                ColorCode = 4;
                break;
            case R.id.card_view_yellow_c:
                tv_color_name.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_color_name.setText(R.string.yellow_c);
                tv_color_name.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 5;
                break;
        }
        et_barcode.setText(barcode_No);

        // This watcher only logs each edit and does not change any value.
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("beforeTextChanged", charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("onTextChanged", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("afterTextChanged", editable.toString());
            }
        });

        final Button brn_save = dialog.findViewById(R.id.btn_save);
        // Scanning closes this dialog; onActivityResult then opens a new one with the scanned
        // value, so anything typed here, such as the weight, is not carried over.
        scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBarCodeActivity();
                dialog.dismiss();
            }
        });
        brn_save.setEnabled(true);
        brn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled during validation, and each rejection below re-enables it
                // before returning.
                brn_save.setEnabled(false);
                // Quantity mode needs a value that is not empty, not "0" and at most 500; "501" is
                // rejected, and "12" is saved as "Q12".
                if (rb_no.isChecked()) {
                    if (et_qty.getText().toString().equals("") || et_qty.getText().toString().equals("0")) {
                        et_qty.setError(getResources().getString(R.string.plz_enter_qty));
                        brn_save.setEnabled(true);
                        return;
                    } else if (Integer.parseInt(et_qty.getText().toString()) > 500) {
                        et_qty.setError(getResources().getString(R.string.plz_enter_valid_qty));
                        brn_save.setEnabled(true);
                        return;
                    }
                } else {
                    // Barcode mode needs a value; for status "2" or "3" the only further rule is a
                    // length of at least 8.
                    if (et_barcode.getText().toString().equals("")) {
                        et_barcode.setError(getResources().getString(R.string.enter_barcode));
                        brn_save.setEnabled(true);
                        return;
                    } else if ((hospitalInfo.BarcodeStatus.equals("2") || hospitalInfo.BarcodeStatus.equals("3")) && et_barcode.getText().toString().length() < 8) {
                        et_barcode.setError("Invalid barcode, please rescan");
                        brn_save.setEnabled(true);
                        return;
                    } else {
                        // For status "1" or the text "null", the barcode has to be 10 to 14
                        // characters long, start with six digits, have its first five digits equal
                        // HCFID as integers, and have a sixth digit of 0 or ColorCode. With HCFID
                        // "12345" and the yellow card (ColorCode 1), "1234510001" passes,
                        // "1234520001" fails the color check, and "1234500001" passes because 0 is
                        // accepted for any color.
                        if (hospitalInfo.BarcodeStatus == null || hospitalInfo.BarcodeStatus.toLowerCase().equals("null") ||
                                hospitalInfo.BarcodeStatus.toLowerCase().equals("1")) {
                            if (et_barcode.getText().toString().length() < 10 || et_barcode.getText().toString().length() > 14) {
                                et_barcode.setError("Invalid barcode, please rescan");
                                brn_save.setEnabled(true);
                                return;
                            } else if (!et_barcode.getText().toString().matches("\\d{6}.*") || Integer.parseInt(et_barcode.getText().toString().substring(0, 5)) != Integer.parseInt(hospitalInfo.HCFID)) {
                                // the first five digits of the barcode are the HCF id
                                et_barcode.setError("Invalid barcode for selected hcf!");
                                et_barcode.requestFocus();
                                brn_save.setEnabled(true);
                                return;
                            } else {
                                int color = 0;
                                color = Integer.parseInt(et_barcode.getText().toString().substring(5, 6));
                                if (color != 0 && color != ColorCode) {
                                    et_barcode.setError("Invalid barcode for selected Color!");
                                    et_barcode.requestFocus();
                                    brn_save.setEnabled(true);
                                    return;
                                }
                            }
                        }
                    }
                }

                // Both weight fields empty is rejected, and both "0" is rejected. With kilograms
                // empty but grams given, kilograms is filled with "0" and the method returns
                // without saving, so the user has to tap save again.
                if (et_weight.getText().toString().equals("") && et_weight_grm.getText().toString().equals("")) {
                    et_weight.setError(getResources().getString(R.string.enter_waight));
                    brn_save.setEnabled(true);
                    return;
                } else if (et_weight.getText().toString().equals("0") && et_weight_grm.getText().toString().equals("0")) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    brn_save.setEnabled(true);
                    return;
                } else if (et_weight.getText().toString().equals("")) {
                    et_weight.setText("0");
                    brn_save.setEnabled(true);
                    return;
                }
                // Empty grams become "0" so that the integer parse below succeeds.
                if (et_weight_grm.getText().toString().trim().equals("")) {
                    et_weight_grm.setText("0");
                }
                // Kilograms are capped at 10000 and grams at 999 before the two are combined.
                int kilos = Integer.parseInt(et_weight.getText().toString());
                if (kilos > 10000) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    brn_save.setEnabled(true);
                    return;
                }
                if (Integer.parseInt(et_weight_grm.getText().toString()) > 999) {
                    et_weight_grm.setError(getResources().getString(R.string.correct_weight));
                    brn_save.setEnabled(true);
                    return;
                }
                // 2 kg and 350 g give 2 + 350/1000 = 2.35, stored as the text "2.35". A combined
                // value over 10000 is rejected, e.g. 10000 kg and 1 g gives 10000.001.
                double gm = Double.parseDouble(et_weight_grm.getText().toString());
                double kg = Integer.parseInt(et_weight.getText().toString());
                kg = kg + (gm / 1000.0);
                if (kg > 10000) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    brn_save.setEnabled(true);
                    return;
                }
                String netWT = (String.valueOf(kg));

                try {
                    // The duplicate check compares the entered text with every TblbarCode row,
                    // across all groups; a read error is printed and the save goes ahead.
                    List<BarCode> barCodeList = DbHelper.getAllData("TblbarCode", null, BarCode.class);
                    for (BarCode barCode : barCodeList) {
                        if (barCode.barCode.equals(et_barcode.getText().toString())) {
                            et_barcode.setError(getResources().getString(R.string.barcode_scaned));
                            et_barcode.requestFocus();
                            brn_save.setEnabled(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Saves "Q" plus the quantity in quantity mode and the barcode text otherwise,
                // together with the card id and the weight text.
                dialog.dismiss();
                UploadBMWCollection(rb_no.isChecked() ? "Q" + et_qty.getText().toString() : et_barcode.getText().toString(), colorCode, netWT);
            }
        });
        dialog.show();
    }

    /**
     * isonBack is true from the back key and false from the complete button; it is forwarded as
     * ONBACK so onActivityResult knows whether to upload or only close.
     */
    public void checkSignature(boolean isonBack) {
        try {
            List<TblInsCollection> collections = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            List<CollectionDetailInfo> collectionDetailInfo = DbHelper.getAllData(
                    "TblCollectionDetail", "where groupId = " + collections.get(0).id, CollectionDetailInfo.class);
            // With no bags in the group, leaving works like a normal back press.
            if (collectionDetailInfo == null || collectionDetailInfo.isEmpty() || collectionDetailInfo.size() == 0) {
                super.onBackPressed();
                return;
            }
            // A stored FilePath means a signature is already attached, so the screen finishes
            // without setting a result intent.
            if (collections.get(0).FilePath != null && !collections.get(0).FilePath.equals("")) {
                finish();
            } else {
                if (settingPreferences.getIsSignatureEnable()) {
                    Intent intent = new Intent(getApplicationContext(), UploadSignatureActivity.class);
                    intent.putExtra("collectionId", collectionId);
                    intent.putExtra("ONBACK", isonBack);
                    // Request code 1 is matched in onActivityResult to continue after signing.
                    startActivityForResult(intent, 1);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through checkSignature so that a group with bags can get a signature
        // before the screen is left.
        checkSignature(true);
    }

    /**
     * Strips leading '0' characters, e.g. "00123" becomes "123".
     */
    public static String removeZero(String str) {
        int i = 0;
        while (str.charAt(i) == '0')
            i++;
        StringBuffer sb = new StringBuffer(str);
        sb.replace(0, i, "");
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty rawValue is ignored. A duplicate or a barcode that fails the facility or color
        // checks shows a toast and reopens an empty dialog for the same card, and a valid one
        // reopens the dialog prefilled.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                String barcode_No = barcode.rawValue;
                if (barcode_No != null && !barcode_No.equals("")) {
                    try {
                        List<BarCode> barCodeList = DbHelper.getAllData("TblbarCode", null, BarCode.class);
                        for (BarCode code : barCodeList) {
                            if (code.barCode.equals(barcode_No)) {
                                showToast(getResources().getString(R.string.barcode_scaned));
                                showScanDialog(selectedViewID, "");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status "2" or "3" checks only for a length of at least 8. Other statuses
                    // check the facility prefix and the color digit as the save does, while the 10
                    // to 14 length range is applied only when saving.
                    if (hospitalInfo.BarcodeStatus.equals("2") || hospitalInfo.BarcodeStatus.equals("3")) {
                        if (barcode_No.toString().length() < 8) {
                            showToast("Invalid barcode for selected hcf!");
                            showScanDialog(selectedViewID, "");
                            return;
                        }
                    } else {
                        if (!barcode_No.matches("\\d{6}.*") || Integer.parseInt(barcode_No.substring(0, 5)) != Integer.parseInt(hospitalInfo.HCFID)) {
                            showToast("Invalid barcode for selected hcf!");
                            showScanDialog(selectedViewID, "");
                            return;
                        } else {
                            int color = Integer.parseInt(barcode_No.substring(5, 6));
                            if (color != 0 && color != ColorCode) {
                                showToast("Invalid barcode for selected Color!");
                                showScanDialog(selectedViewID, "");
                                return;
                            }
                        }
                    }

                    // The dialog is prefilled with the scanned value, and pressing save validates
                    // it again.
                    showScanDialog(selectedViewID, barcode_No);
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("ONBACK", false)) {
                finishCurActivity(true, false, false);
                return;
            } else if (ValidationManager.isInternetConnected(getApplicationContext())) {
                int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                if (oflineVehicle > 0) {
                    SetVehicleMaster(oflineVehicle);
                } else {
                    uploadBMWCollection();
                }
            } else {
                on_complete.setEnabled(true);
                finishCurActivity(true, false, false);
            }
        }
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View v, final CollectionDetailInfo collectionDetailInfo) {
        // Any row tap asks whether to delete that bag by its detail row id.
        ShowDeleteAlert(collectionDetailInfo.id);
    }

    public void ShowDeleteAlert(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);

        TextView textView = dialog.findViewById(R.id.ttv_text);
        textView.setText(getResources().getString(R.string.delete_msg));

        TextView btn_no = dialog.findViewById(R.id.btn_no);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the detail row and the barcode row linked to it through groupId2 (the id
                // saveCollectionDetail returned), then refreshes the counts.
                DbHelper.deleteRecord("TblCollectionDetail", "where id=" + id);
                DbHelper.deleteRecord("TblbarCode", "where groupId2=" + id);
                setListView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the upload from the stored group row: a JSON object with the location, the login log
     * id, the facility insId, the current date and time, the status, the challan number and the
     * route status, plus a details string.
     */
    public void uploadBMWCollection() {
        try {
            // Offline at this point closes with IsPrint false, unlike the other offline paths,
            // which pass true.
            if (!ValidationManager.isInternetConnected(getApplicationContext())) {
                finishCurActivity(false, false, false);
                on_complete.setEnabled(true);
                return;
            }
            List<TblInsCollection> collections = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            if (!collections.isEmpty()) {
                List<CollectionDetailInfo> collectionDetailInfo = DbHelper.getAllData(
                        "TblCollectionDetail", "where groupId = " + collections.get(0).id, CollectionDetailInfo.class);
                if (collectionDetailInfo == null || collectionDetailInfo.isEmpty()) {
                    showToast(getString(R.string.nothing_for_upload));
                    on_complete.setEnabled(true);
                    return;
                }
            }
            String date = DateUtil.getCurDate();
            String time = DateUtil.getCurTime();
            Map<String, Object> mParams = new HashMap<>();
            // Empty strings are sent when no driver location was passed.
            mParams.put("Latitude", String.valueOf(driverLoc == null ? "" : "" + driverLoc.getLatitude()));
            mParams.put("Longitude", String.valueOf(driverLoc == null ? "" : "" + driverLoc.getLongitude()));
            mParams.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
            mParams.put("HCFID", String.valueOf(collections.get(0).insId));
            mParams.put("EntryDate", date + " " + time);
            mParams.put("CollectionStatus", String.valueOf(collections.get(0).CollectionStatus));
            mParams.put("ChallanNo", "" + collections.get(0).ChallanNo);
            mParams.put("TargetType", "" + hospitalInfo.RouteStatus);

            JSONObject collectionObject = new JSONObject(mParams);
            List<CollectionDetailInfo> collectionDetailInfo = DbHelper.getAllData(
                    "TblCollectionDetail", "where groupId = " + collections.get(0).id, CollectionDetailInfo.class);
            if (collectionDetailInfo != null && !collectionDetailInfo.isEmpty()) {
                int i = 0;
                String Details = "";
                // Each row is written as color,weight,barCode with "~" between rows, e.g.
                // "Yellow,2.35,1234510001~Red,1.2,Q3".
                for (CollectionDetailInfo detailInfo : collectionDetailInfo) {
                    if (i > 0 && i < collectionDetailInfo.size()) {
                        Details = Details + "~";
                    }
                    i++;
                    Details = Details + detailInfo.color + "," + detailInfo.weight + "," + detailInfo.barCode;
                }
                // Sends the signature FilePath, or an empty string when the group has none.
                SyncBMWCollection(date, collectionObject.toString(),
                        collections.get(0).FilePath == null ? "" : collections.get(0).FilePath, Details,
                        collections.get(0).id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EntryDate is used only in the response, to check that the day has not changed since the
     * payload was built.
     */
    public void SyncBMWCollection(final String EntryDate, final String Collection, String FilePath, String Details, final int id) {
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            finishCurActivity(true, false, false);
            on_complete.setEnabled(true);
            return;
        }

        String langcode = "";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi"))
            langcode = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en"))
            langcode = "en-US";
        else
            langcode = "gu-IN";
        showProgressBar();

        ApiInterface apiService = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
        Call<String> call = apiService.SyncBMWCollection(Collection, FilePath, Details, Constant.AuthKey, langcode);

        call.enqueue(new retrofit2.Callback<String>() {
            boolean isException = false;

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jObj = new JSONObject(response.body());
                        // IsLoginExpired true shows the message and closes with the IsLoginExpired
                        // flag and IsPrint false.
                        if (!jObj.getBoolean("IsLoginExpired")) {
                            boolean isSucceded = jObj.getBoolean("IsSucceeded");
                            if (isSucceded) {
                                showToast(jObj.getString("ResponseMessage"));
                                // Marks the facility as uploaded today only when the response
                                // arrives on the same date the payload was built.
                                if (DateUtil.getCurDate().equals(EntryDate)) {
                                    List<UploadedHCFDataInfo> uploadedHCFDataInfos = settingPreferences.getUploadedHCFDataInfo();
                                    if (uploadedHCFDataInfos == null)
                                        uploadedHCFDataInfos = new ArrayList<>();
                                    UploadedHCFDataInfo info = new UploadedHCFDataInfo();
                                    info.HCFID = hospitalInfo.HCFID;
                                    info.Date = DateUtil.getCurDate();
                                    uploadedHCFDataInfos.add(info);
                                    settingPreferences.setUploadedHCFDataInfo(uploadedHCFDataInfos);
                                }
                                // A successful upload closes with IsPrint and IsUploaded both
                                // true.
                                finishCurActivity(true, false, true);
                            } else {
                                // On refusal the message is shown in a dialog and saved on the
                                // group row; the screen stays open, and the finally block
                                // re-enables the button.
                                AlertDialogUtil.showErrorDialog(BagActivity.this, jObj.getString("ResponseMessage"));
                                DbHelper.updateResponseMessage("TblInsCollection", "id=" + id, jObj.getString("ResponseMessage"));
                            }
                        } else {
                            showToast(jObj.getString("ResponseMessage"));
                            finishCurActivity(false, true, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    on_complete.setEnabled(true);
                } finally {
                    dismissProgressBar();
                    on_complete.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProgressBar();
                on_complete.setEnabled(true);
                Log.e("on Failure", t.toString());
                showToast(getResources().getString(R.string.technical_prblm));
            }
        });
    }

    /**
     * Result extras for the caller: the three flags, the group id and the text form of
     * hospitalInfo.
     */
    private void finishCurActivity(boolean isPrint, boolean isLoginExpired, boolean isUploaded) {
        Intent intent = new Intent();
        intent.putExtra("IsLoginExpired", isLoginExpired);
        intent.putExtra("IsPrint", isPrint);
        intent.putExtra("IsUploaded", isUploaded);
        intent.putExtra("COLLECTION_ID", collectionId);
        intent.putExtra("INS_INFO", hospitalInfo.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps card view ids to the color names that are stored and counted; any other id gives null.
     */
    private String getColorName(int i) {
        switch (i) {
            case R.id.card_view_yellow:
                return "Yellow";
            case R.id.card_view_white:
                return "White";
            case R.id.card_view_red:
                return "Red";
            case R.id.card_view_blue:
                return "Blue";
            case R.id.card_view_yellow_c:
                return "YellowC";
            default:
                return null;
        }
    }
}
