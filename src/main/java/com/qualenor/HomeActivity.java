/*
 * Runs the driver's main screen: choosing a healthcare facility, recording a collection, no-waste,
 * no-barcode or closed status for it, and sending the locally stored collection rows to the web
 * service. Hospital data comes back over EventBus after startHospitalService launches
 * ServerVersion; onEvent then fills the autocomplete and calls setListView, which rebuilds the
 * pending list from DbHelper and starts an automatic upload when online. A status action runs
 * ShowAlert, then fachingGPS, then SetCollectionStatus_Mobile, then an optional signature or photo
 * activity whose result lands in onActivityResult, then SetVehicleMaster when an offline vehicle
 * number is pending, then uploadHCFClose, and finally SyncBMWCollection. The fields
 * selectedHospital, isNoBMWHCFClose, isLast and Constant.rowID carry state across these
 * asynchronous steps. The enabled flags of the action buttons act as the guard against submitting
 * twice, and they are switched back on along several paths.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CodesArrayAdapter;
import com.app.adapter.HomeListAdapter;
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
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.Util;
import com.app.helper.ValidationManager;
import com.app.location_new.CurrentLocationListener;
import com.app.location_new.CurrentLocationReceiver;
import com.app.location_new.LocationTracker;
import com.app.printer.BluetoothOperation;
import com.app.printer.PrintHelper;
import com.app.receiver.BootReceiver;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives drawer menu clicks through onNavigationItemSelected and clicks on pending-collection
 * rows through onItemClicked, which HomeListAdapter reports with the InsCollectionInfo of the row.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, RecyclerItemClickSupport.OnItemClickListener<InsCollectionInfo> {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Turns location tracking on and off; scanBtnEvent refuses to start a bag scan while it is
     * unchecked.
     */
    @BindView(R.id._switch)
    SwitchCompat switchCompat;

    /**
     * Shows the chosen facility as "name (code)"; the real choice is selectedHospital, so typed
     * text alone selects nothing.
     */
    @BindView(R.id.et_hospital_name)
    AutoCompleteTextView et_hospital_name;

    @BindView(R.id.btn_scan_qr)
    ImageButton btn_scan_qr;

    @BindView(R.id.btn_no_bmw)
    Button btn_no_bmw;

    @BindView(R.id.btn_hcf_close)
    Button btn_hcf_close;

    @BindView(R.id.btn_no_barcode)
    Button btn_no_barcode;

    @BindView(R.id.btn_upload)
    Button btn_upload;

    /**
     * Shows how many collection rows are still stored locally, counted before the date header rows
     * are added.
     */
    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Request code for the speech recognizer, whose result onActivityResult handles.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Set only by onEvent, so it is empty until the first hospital list arrives; the QR and list
     * results in onActivityResult loop over it.
     */
    private List<HCFInfo> allHospitalInfos = new ArrayList<>();
    /**
     * Null means no facility is chosen; the scan and status buttons check it, and
     * SetCollectionStatus_Mobile reads its HCFID and RouteStatus.
     */
    private HCFInfo selectedHospital = null;
    /**
     * ScanBMWCollection sets this to "0", and SetCollectionStatus_Mobile passes it to
     * DbHelper.getGroupId, so after the first scan it stays "0".
     */
    private String BMWCollectionID = "";
    /**
     * True while a status flow (no BMW, no barcode, closed) or a bag collection is running;
     * onRestart then skips refreshing the list, and printer results for request codes 1 and 2 are
     * ignored.
     */
    boolean isNoBMWHCFClose = false;
    /**
     * Tracker update interval in milliseconds, 30 seconds.
     */
    private int LOC_UPDATE_INTERVAL = 30000;
    /**
     * Time of the last hospital fetch; onRestart compares it with now to decide whether to fetch
     * again. onPostCreate overwrites the initial text.
     */
    public String updateListTime = "10:21:51 PM";
    private LocationTracker locationTracker;
    private PrintHelper printHelper;

    /**
     * Request code for the camera result, which is stored on the collection row before upload.
     */
    private static final int CAPTURE_IMAGE = 12344;
    /**
     * Request code for UploadSignatureActivity.
     */
    private static final int Signature = 123;

    private SettingPreferences settingPreferences;
    /**
     * The 20-second location wait from fachingGPS; its own callbacks refer to it to stop early.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The receiver is registered before anything else, so Bluetooth link changes reach
        // printHelper from the start.
        registerBTReceiver();

        // Created before the language, vehicle and feature checks below, which all read it.
        settingPreferences = new SettingPreferences(getApplicationContext());
        printHelper = new PrintHelper(HomeActivity.this);


        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's menu icon to the drawer, and syncState draws the icon for
        // the current drawer state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_menu = navigationView.getMenu();
        View headerView = navigationView.getHeaderView(0);
        TextView userName = (TextView) headerView.findViewById(R.id.user_name);
        // The drawer header shows the logged-in driver's name from loginPreferences.
        userName.setText(loginPreferences.getDriverName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);


        TextView version = (TextView) navigationView.findViewById(R.id.tv_version);
        version.setText("Version : " + AppUtil.getVersion(getApplicationContext()));

        // With no vehicle saved, VehicleDetailActivity opens on top with Type 0; the drawer entry
        // opens it with Type 1.
        if (settingPreferences.getVehicle().equals("")) {
            startActivity(new Intent(getApplicationContext(), VehicleDetailActivity.class).putExtra("Type", 0));
        }
        // For this one company master id, photo and signature steps are switched on and the
        // settings entry is hidden; every other company instead loses the two route-list entries.
        if (loginPreferences.getSAASCompanyMasterID().equals("12")) {
            settingPreferences.isHCFImage(true);
            settingPreferences.isSignatureEnable(true);
            nav_menu.findItem(R.id.nav_app_setting).setVisible(false);
        } else {
            nav_menu.findItem(R.id.nav_hcf_route_list).setVisible(false);
            nav_menu.findItem(R.id.nav_hcf_unroute_list).setVisible(false);
        }


    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Suggestions appear after two typed characters.
        et_hospital_name.setThreshold(2);
        et_hospital_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch handling applies only when loginPreferences.getIsHCF() is false; in that
                // case the keyboard is hidden on each touch.
                if (!loginPreferences.getIsHCF()) {
                    hideSoftKeyboard();
                    final int DRAWABLE_RIGHT = 2;

                    // a tap on the right-hand drawable clears the selected hospital
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                        // right icon. A release at or past the right edge minus that icon's width
                        // counts as a tap on it; for example, with a right edge of 1000 and an
                        // icon 60 wide, any x of 940 or more clears the choice.
                        if (event.getRawX() >= (et_hospital_name.getRight() - et_hospital_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            et_hospital_name.setText("");
                            selectedHospital = null;
                            return true;
                        }
                    }
                }
                return false;
            }
        });


        et_hospital_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });


        et_hospital_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion is the only typed path that sets selectedHospital; the text
                // is then rewritten to the "name (code)" form.
                selectedHospital = (HCFInfo) adapterView.getItemAtPosition(i);
                if (settingPreferences.getLanguage().equals("en")) {
                    et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                } else {
                    // For any language other than "en", the Hindi name is shown, falling back to
                    // the English name when it is null or empty.
                    et_hospital_name.setText((selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals("") ? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
                }
            }
        });


        // The tracker uses GPS only with the 30-second interval. Every fix is stored in
        // driverCurLoc, which fachingGPS polls and which BagActivity and
        // SetCollectionStatus_Mobile receive.
        locationTracker = new LocationTracker("my.action").setInterval(LOC_UPDATE_INTERVAL).setGps(true).setNetWork(false).currentLocation(new CurrentLocationReceiver(new CurrentLocationListener() {
            @Override
            public void onCurrentLocation(Location location) {
                Log.d("callback", ":onCurrentLocation" + location.getLongitude());
                driverCurLoc = location;

            }

            @Override
            public void onPermissionDiened() {
                if (!ValidationManager.isLocationEnabled(getApplicationContext())) {
                    switchCompat.setChecked(true);
                    showToast("Permission denied by user.");
                    finish();
                } else {
                    switchCompat.setChecked(true);
                }

            }
        }));

        // Checking the switch starts the tracker and sets the BootReceiver alarm; unchecking stops
        // both, which is how the logout paths stop tracking.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if (state) {
                    locationTracker.start(getApplicationContext(), HomeActivity.this);
                    BootReceiver.setAlarm(getApplicationContext());
                } else {
                    locationTracker.stopLocationService(getApplicationContext());
                    BootReceiver.cancelAlarm(getApplicationContext());

                }
            }
        });
        // This comes after the listener is attached, so the change reaches the listener and
        // tracking starts.
        switchCompat.setChecked(true);

        // The fetch time is stamped before the service starts; onRestart measures from it.
        updateListTime = DateUtil.getCurTime();
        startHospitalService(false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The uploaded-facility list lasts one day. If the date of its first entry is not today,
        // the whole list is cleared; for example, entries from yesterday are dropped on the first
        // resume today.
        List<UploadedHCFDataInfo> uploadedHCFDataInfo = settingPreferences.getUploadedHCFDataInfo();
        if (uploadedHCFDataInfo != null && !uploadedHCFDataInfo.isEmpty()) {
            String date = uploadedHCFDataInfo.get(0).Date;
            if (!DateUtil.getCurDate().equals(date)) {
                settingPreferences.setUploadedHCFDataInfo(null);
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // While a status flow or a bag collection is open, returning to the screen does not rebuild
        // the list, because that could start an upload in the middle of the flow; a bag
        // collection's result rebuilds it once its uploaded rows are gone.
        if (!isNoBMWHCFClose)
            setListView(false);

        // Any non-zero difference reported by DateUtil.TimeDifference since the last fetch
        // triggers a new hospital fetch.
        int timeDiffInMin = DateUtil.TimeDifference(updateListTime);

        if (timeDiffInMin != 0) {
            updateListTime = DateUtil.getCurTime();
            startHospitalService(false);

        }
    }


    /**
     * Rebuilds the pending list from the database, adds a header row for each date and a bag count
     * for each row, then starts an automatic upload when rows exist and the device is online,
     * unless the list is rebuilt after an upload's answer.
     */
    private void setListView(boolean isUploaded) {

        // Empty status-0 groups are removed first, so they are neither counted nor listed.
        deleteEmptyRecords();
        try {
            List<InsCollectionInfo> hcfList = DbHelper.getHCFCollectionDetail();

            tv_of_data_count.setText("" + hcfList.size());
            List<InsCollectionInfo> hCFInfos = new ArrayList<>();
            String prevDate = "";
            int bagCount;
            for (InsCollectionInfo insCollectionInfo : hcfList) {
                // a header row starts every new date
                if (!prevDate.equals(insCollectionInfo.currentDate)) {
                    InsCollectionInfo header = new InsCollectionInfo(true);
                    header.currentDate = insCollectionInfo.currentDate;
                    hCFInfos.add(header);
                }
                // The facility name is looked up per row by insId in the local TblHCF table, in
                // the current display language.
                HCFInfo hcfInfo = DbHelper.getData("TblHCF", "where HCFID=" + insCollectionInfo.insId, HCFInfo.class);

                if (settingPreferences.getLanguage().equals("en")) {
                    insCollectionInfo.insNAme = hcfInfo.HCFName;
                } else {
                    // Unlike the text field, the list uses the Hindi name here without falling
                    // back to the English one.
                    insCollectionInfo.insNAme = hcfInfo.HCFNameInHindi;
                }

                List<CollectionDetailInfo> collectionDetailInfos = DbHelper.getAllData("TblCollectionDetail", "where groupId=" + insCollectionInfo.id, CollectionDetailInfo.class);
                bagCount = 0;
                // a "Q" barcode carries a bag quantity, any other barcode is one bag
                for (CollectionDetailInfo tblCollectionDetail : collectionDetailInfos) {
                    // A barcode containing "Q" carries a quantity: every "Q" is removed and the
                    // rest is parsed, so "Q5" adds 5 bags, while any other barcode adds 1. A
                    // remainder that is not a number throws, and the outer catch then ends the
                    // whole rebuild.
                    if (tblCollectionDetail.barCode.contains("Q")) {
                        int i = Integer.parseInt(tblCollectionDetail.barCode.replace("Q", ""));
                        bagCount = bagCount + i;
                    } else {
                        bagCount = bagCount + 1;
                    }
                }
                insCollectionInfo.bagCount = bagCount;

                hCFInfos.add(insCollectionInfo);

                prevDate = insCollectionInfo.currentDate;
            }


            // The adapter gets this activity as its click listener, which routes row clicks to
            // onItemClicked.
            HomeListAdapter hospitalListAdapter = new HomeListAdapter(hCFInfos, getApplicationContext(), this);
            recyclerView.setAdapter(hospitalListAdapter);

            // The list is not empty only when there are stored rows. A pending offline vehicle
            // number is sent first; with collectionId 0, SetVehicleMaster then calls
            // uploadBMWCollectionNew itself.
            if (!hCFInfos.isEmpty() && !isUploaded) {
                if (!ValidationManager.isInternetConnected(getApplicationContext())) {
                    return;
                }

                int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                if (vehicleNo > 0) {
                    SetVehicleMaster(vehicleNo, 0);
                    return;
                }
                uploadBMWCollectionNew();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes status-0 groups that have no scanned bags. Status 1 and 2 rows never have detail
     * rows, so they are kept.
     */
    private void deleteEmptyRecords() {
        List<InsCollectionInfo> hcfList = DbHelper.getHCFCollectionDetail();
        for (InsCollectionInfo insCollectionInfo : hcfList) {
            if (insCollectionInfo.CollectionStatus == 0) {
                int count = DbHelper.getHCFCollectionCount(insCollectionInfo.id);
                if (count == 0) {
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + insCollectionInfo.id);
                }
            }
        }
    }

    private void performLogoutAction() {
        // Maps the stored language to the request code: "hi" becomes hi-IN, "en" becomes en-US,
        // and anything else, "gu" included, becomes gu-IN. SetVehicleMaster and SyncBMWCollection
        // use the same mapping.
        String lang = "gu-IN";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            lang = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            lang = "en-US";
        }
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);

        Call<String> responseCall = apiInterface.Logout(loginPreferences.getDriverRegLoginLogsID(), Constant.AuthKey, lang);
        responseCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());

                        boolean isSuccess = jsonObject.getBoolean("IsSucceeded");
                        String message = jsonObject.getString("ResponseMessage");

                        // On success the switch is unchecked, which stops tracking and the alarm.
                        // The login is cleared, the hospital data version is reset to 0 and the
                        // vehicle is forgotten. The login screen then opens with CLEAR_TOP and
                        // this activity finishes.
                        if (isSuccess) {

                            switchCompat.setChecked(false);

                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();


                            Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(login);
                            finish();
                        }
                        // The server message is shown for both success and failure; the progress
                        // bar is closed in finally on every path.
                        Toast.makeText(HomeActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure only shows the connection error, so the user stays logged in.
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                showToast(getString(R.string.connection_error));
            }
        });


    }

    /**
     * Shows the progress bar and starts ServerVersion with the "Sync" flag. The bar is closed in
     * onEvent, which receives the result only while the activity is registered between onStart and
     * onStop.
     */
    private void startHospitalService(boolean isSync) {
        showProgressBar();
        Intent intent = new Intent(getApplicationContext(), ServerVersion.class);
        intent.putExtra("Sync", isSync);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_printer) {

            // The connection is closed before connecting again, so a stale printer link does not
            // remain open.
            printHelper.closeConnection();
            printHelper.connect();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Manual sync restarts the fetch timer and asks the service for a full sync.
        if (id == R.id.nav_sync) {
            updateListTime = DateUtil.getCurTime();
            startHospitalService(true);
        } else if (id == R.id.nav_list) {
            Intent intent = new Intent(getApplicationContext(), HCFListActivity.class);
            // The list screens return the picked HCFID under REQUEST_CODE_LIST. The plain list
            // sends IsRoute false, and the two route lists send IsRoute true with Route 1 or 2.
            intent.putExtra("IsRoute", false);
            startActivityForResult(intent, REQUEST_CODE_LIST);

        } else if (id == R.id.nav_hcf_route_list) {
            Intent intent = new Intent(getApplicationContext(), HCFListActivity.class);
            intent.putExtra("IsRoute", true);
            intent.putExtra("Route", 1);
            startActivityForResult(intent, REQUEST_CODE_LIST);
        } else if (id == R.id.nav_hcf_unroute_list) {
            Intent intent = new Intent(getApplicationContext(), HCFListActivity.class);
            intent.putExtra("IsRoute", true);
            intent.putExtra("Route", 2);
            startActivityForResult(intent, REQUEST_CODE_LIST);
        } else if (id == R.id.nav_submited_by_hcf) {
            // HCFBMWActivity hands its BagActivity on, whose result then comes back here.
            isNoBMWHCFClose = true;
            startActivityForResult(new Intent(getApplicationContext(), HCFBMWActivity.class), REQUEST_CODE_BAG);
        } else if (id == R.id.nav_dashboard) {
            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        } else if (id == R.id.nav_colected_bmw_data) {
            startActivity(new Intent(getApplicationContext(), DataActivity.class).putExtra("isOurSyncedData", false));
        } else if (id == R.id.nav_language) {
            showLanguageAlert();
        } else if (id == R.id.nav_vehicle_detail) {
            startActivity(new Intent(getApplicationContext(), VehicleDetailActivity.class).putExtra("Type", 1));
        } else if (id == R.id.nav_logout) {
            ShowLogoutAlert();
        } else if (id == R.id.nav_share) {
            shareApplication();
        } else if (id == R.id.nav_app_setting) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        }

        // The drawer closes after any item, including ones that open a dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    private static final int REQUEST_CODE_LIST = 4371;
    private static final int REQUEST_CODE_BAG = 8723;
    /**
     * Request code for the QR scan in BarcodeReaderActivity.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches every activity result. Request codes 1 and 2 are not started in this class;
        // their results go to printHelper, unless a no-BMW or close flow is running.
        switch (requestCode) {
            case PrintHelper.REQUEST_ENABLE_BT:
                if (!isNoBMWHCFClose) {
                    if (resultCode == Activity.RESULT_OK) {
                        printHelper.chooseDevice();
                    } else {
                        Toast.makeText(HomeActivity.this, R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BluetoothOperation.REQUEST_CHOOSE_DEVICE:
                if (!isNoBMWHCFClose) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The dialog is shown before the connection starts on a separate thread,
                        // because opening the printer connection blocks.
                        dialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                printHelper.openConnection(data);
                            }
                        }).start();
                    }
                }
                break;
            case BARCODE_READER_ACTIVITY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean isFound = false;
                        Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                        // Only codes that start with "H" and end with "QR" are matched; other
                        // codes are ignored without a message. Every facility whose Search text
                        // contains the code is checked with no break, so the last match becomes
                        // the selection.
                        if (barcode.rawValue.startsWith("H") && barcode.rawValue.endsWith("QR")) {
                            for (HCFInfo info : allHospitalInfos) {
                                if (info.Search.contains(barcode.rawValue)) {
                                    isFound = true;
                                    selectedHospital = info;
                                    if (settingPreferences.getLanguage().equals("en")) {
                                        et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                                    } else {
                                        et_hospital_name.setText((selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals("") ? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
                                    }
                                }
                            }
                            // With no match, the raw code stays in the field for the user to see,
                            // and selectedHospital is cleared.
                            if (!isFound) {
                                selectedHospital = null;
                                et_hospital_name.setText(barcode.rawValue + "");
                                et_hospital_name.requestFocus();
                            }

                        }
                    }

                } else {
                    Toast.makeText(HomeActivity.this, "error in  scanning", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_CODE_SPEECH_INPUT:
                // The first recognition guess goes into the field as plain text; it does not set
                // selectedHospital, so the user still has to pick a suggestion.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && !result.isEmpty())
                        et_hospital_name.setText(result.get(0));
                }
                break;

            case Signature:

                // Once the signature is saved, the row in Constant.rowID is uploaded at once when
                // online; a pending vehicle number goes first. Offline, buttonEnabled unlocks the
                // buttons after 10 seconds and the row waits for a later upload.
                if (resultCode == RESULT_OK) {
                    try {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {

                            int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            if (vehicleNo > 0) {
                                SetVehicleMaster(vehicleNo, Constant.rowID);
                                return;
                            }
                            uploadHCFClose(Constant.rowID);
                        } else {
                            buttonEnabled();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(HomeActivity.this, "Error....", Toast.LENGTH_SHORT).show();
                    buttonEnabled();
                }
                break;

            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    String signatureBit = "";
                    try {

                        // The camera returns only a small bitmap in the "data" extra.
                        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                        // wide images are scaled down to 200 px width, keeping the aspect ratio
                        if (thumbnail.getWidth() > 200) {
                            double iWidth = 200;
                            double iHeight = thumbnail.getHeight();
                            double iWidth1 = thumbnail.getWidth();
                            double iPer = iWidth / iWidth1;
                            iHeight = iHeight * iPer;
                            int iHeight1 = (int) iHeight;
                            thumbnail = Bitmap.createScaledBitmap(thumbnail, (int) iWidth, iHeight1, false);
                            if (thumbnail != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                signatureBit = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            }
                        } else {
                            if (thumbnail != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();
                                signatureBit = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            }
                        }


                        // The Base64 PNG text is written into the collection row; the upload goes
                        // ahead only if that write succeeds.
                        boolean isUpdate = DbHelper.updateSignature("TblInsCollection", "id=" + Constant.rowID, signatureBit);

                        if (isUpdate) {
                            if (ValidationManager.isInternetConnected(getApplicationContext())) {

                                int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                                if (vehicleNo > 0) {
                                    SetVehicleMaster(vehicleNo, Constant.rowID);
                                    return;
                                }
                                uploadHCFClose(Constant.rowID);
                            } else {
                                buttonEnabled();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "error in  Capture Image", Toast.LENGTH_SHORT).show();


                    // When a facility photo is required and the capture fails, the just-created
                    // collection and its detail rows are deleted, so no row without a photo stays
                    // queued.
                    if (settingPreferences.getIsHCFImage() && Constant.rowID > 0) {
                        DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + Constant.rowID);
                        DbHelper.deleteRecord("TblInsCollection", "where id = " + Constant.rowID);
                    }


                    // The buttons are unlocked at once here, unlike the 10-second delay in
                    // buttonEnabled.
                    btn_upload.setEnabled(true);
                    btn_no_bmw.setEnabled(true);
                    btn_hcf_close.setEnabled(true);
                    btn_no_barcode.setEnabled(true);
                    isNoBMWHCFClose = false;
                }
                break;
            case REQUEST_CODE_BAG:
                isNoBMWHCFClose = false;
                if (data != null) {

                    // If BagActivity reports an expired login, this runs the same logout sequence
                    // as performLogoutAction and skips everything else.
                    if (data.getBooleanExtra("IsLoginExpired", false)) {
                        switchCompat.setChecked(false);

                        loginPreferences.logout();
                        new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                        new SettingPreferences(getApplicationContext()).clearVehicle();


                        Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                        finish();

                        return;
                    }

                    // The default of 0 means no collection id was returned, and printing is
                    // skipped in that case.
                    int collectionId = data.getIntExtra("COLLECTION_ID", 0);
                    if (data.getBooleanExtra("IsPrint", false)) {
                        if (collectionId != 0) {
                            try {
                                String hcf_name = data.getStringExtra("INS_INFO");
                                InsCollectionInfo insCollectionInfo = DbHelper.getCollectionDetail(collectionId);

                                List<CollectionDetailInfo> detailInfos = DbHelper.getAllData("TblCollectionDetail", "where groupId=" + collectionId, CollectionDetailInfo.class);
                                // Util.getDataForPrint prepares the detail rows before printHelper
                                // shows the print prompt with name, challan number and the stored
                                // date and time. Any failure here is ignored.
                                detailInfos = Util.getDataForPrint(detailInfos);

                                printHelper.showPrintAlert(hcf_name, insCollectionInfo.ChallanNo, detailInfos, insCollectionInfo.currentDate + " " + insCollectionInfo.currentTime);
                            } catch (Exception e) {
                            }
                        }


                    }
                    // After BagActivity has uploaded, the local rows for that id are deleted.
                    if (data.getBooleanExtra("IsUploaded", false)) {
                        DbHelper.deleteRecord("TblNoBMWCollection", "where id = " + collectionId);
                        DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + collectionId);

                    }
                }
                setListView(false);
                break;
            case REQUEST_CODE_LIST:
                if (data != null) {
                    // The selection changes only if an HCFID in allHospitalInfos equals the
                    // returned one; otherwise the previous choice stays.
                    String hospitalId = data.getStringExtra("HCFID");
                    for (HCFInfo info : allHospitalInfos) {
                        if (info.HCFID.equals(hospitalId)) {
                            selectedHospital = info;
                            if (settingPreferences.getLanguage().equals("en")) {
                                et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                            } else {
                                et_hospital_name.setText((selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals("") ? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread when ServerVersion posts the hospital list. An expired login logs
     * out; otherwise the list is stored, the pending list is rebuilt and the autocomplete is
     * refilled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<HCFInfo> allHospitalInfos) {
        if (loginPreferences.getIsLoginExpired()) {
            Toast.makeText(HomeActivity.this, "" + loginPreferences.getResponseMessage(), Toast.LENGTH_SHORT).show();
            switchCompat.setChecked(false);
            loginPreferences.logout();
            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
            new SettingPreferences(getApplicationContext()).clearVehicle();


            Intent login = new Intent(getApplicationContext(), LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
        } else {
            dismissProgressBar();
            this.allHospitalInfos = allHospitalInfos;
            setListView(false);
            setHospitalListAdapter(allHospitalInfos);
        }
    }


    /**
     * A null or empty result leaves the current autocomplete adapter in place.
     */
    public void setHospitalListAdapter(List<HCFInfo> resulthospitalList) {
        if (resulthospitalList != null && !resulthospitalList.isEmpty()) {

            CodesArrayAdapter adapter = new CodesArrayAdapter(getApplicationContext(), R.layout.custom_hospital_list, resulthospitalList);
            et_hospital_name.setAdapter(adapter);

        }
    }

    @OnClick(R.id.btn_speech)
    public void onSpeechButtonClick(View view) {

        // Recognition uses English only when the app language is "en"; Hindi is used for every
        // other language, including Gujarati.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (settingPreferences.getLanguage().equals("en"))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        else
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi");

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            showToast(getString(R.string.speech_not_supported));
        }

    }

    @OnClick(R.id.btn_scan_qr)
    public void onScanQrButtonClick(View view) {
        launchBarCodeActivity();
    }


    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false), BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * A scan needs tracking on and a facility chosen; fachingGPS with 1 then opens BagActivity
     * once a location is known or the user agrees to go on without one.
     */
    @OnClick(R.id.btn_scan)
    public void scanBtnEvent(View view) {
        if (!switchCompat.isChecked()) {
            showToast(getString(R.string.error_gps));
        } else if (selectedHospital == null) {
            showToast(getString(R.string.error_hospital));
        } else {
            fachingGPS(1, "");
        }


    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v, InsCollectionInfo data) {
        if (v.getId() == R.id.delete) {
            ShowDeleteAlert(data);
        } else if (v.getId() == R.id.info_responce) {
            AlertDialogUtil.showErrorDialog(HomeActivity.this, "" + data.ResponseMessage);

        } else {
            switch (data.CollectionStatus) {
                // A status-0 row opens BagActivity to add more bags to that collection. It is
                // started without a request code, so the REQUEST_CODE_BAG branch does not run for
                // it.
                case 0:
                    try {
                        HCFInfo hcfInfo = DbHelper.getData("TblHCF", "where HCFID=" + data.insId, HCFInfo.class);
                        startActivity(new Intent(getApplicationContext(), BagActivity.class).putExtra("HOSPITAL", hcfInfo).putExtra("CollectionID", data.id).putExtra("DRIVER_LOCATION", driverCurLoc).putExtra("date", data.currentDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_bmw), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.hcf_closed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    @OnClick(R.id.btn_upload)
    public void uploadDataOnServer(View view) {
        // The button is disabled first to block double taps; it comes back on the offline path,
        // when nothing is left to upload, or through buttonEnabled after the requests finish.
        btn_upload.setEnabled(false);
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            showToast(getString(R.string.connection_error));
            btn_upload.setEnabled(true);
            return;
        }
        int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
        if (vehicleNo > 0) {
            SetVehicleMaster(vehicleNo, 0);
            return;
        }
        uploadBMWCollectionNew();
    }

    /**
     * Sends the vehicle number stored while offline. On success it clears the number and goes on:
     * collectionId 0 uploads every stored row, and any other id uploads that one closed row. On
     * failure the number stays stored, buttonEnabled unlocks the buttons, and the next upload
     * attempt sends it again.
     */
    private void SetVehicleMaster(int vehicleNo, final int collectionId) {
        String lang = "gu-IN";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            lang = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            lang = "en-US";
        }
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);

        Call<String> responseCall = apiInterface.SetVehicleMaster(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), vehicleNo, Constant.AuthKey, lang);
        responseCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        boolean isSucceeded = jsonObject.getBoolean("IsSucceeded");
                        String responseMessage = jsonObject.getString("ResponseMessage");

                        if (isSucceeded) {
                            // The progress bar is closed before the next upload step, which shows
                            // its own.
                            dismissProgressBar();
                            new SettingPreferences(getApplicationContext()).setOflineVehicle(0);

                            if (collectionId == 0) {
                                uploadBMWCollectionNew();
                            } else {
                                uploadHCFClose(collectionId);
                            }
                            return;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressBar();
                } finally {
                    dismissProgressBar();
                }
                buttonEnabled();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                buttonEnabled();
            }
        });
    }

    /**
     * Callbacks of SyncBMWCollection read this when they run, not when they were queued. The loop
     * in uploadBMWCollectionNew queues every request before any response arrives, so callbacks see
     * the value from the last loop pass.
     */
    boolean isLast;

    /**
     * Sends every stored TblInsCollection row in its own asynchronous SyncBMWCollection call. An
     * empty table shows a message and unlocks the upload button.
     */
    public void uploadBMWCollectionNew() {
        try {
            List<TblInsCollection> bmwList = DbHelper.getAllData("TblInsCollection", null, TblInsCollection.class);
            if (bmwList.isEmpty()) {
                showToast(getString(R.string.nothing_for_upload));
                btn_upload.setEnabled(true);
                return;
            }
            if (bmwList != null && !bmwList.isEmpty()) {
                int count = 0;
                for (TblInsCollection data : bmwList) {
                    // The counter marks the last row: with 3 rows, isLast becomes true only on the
                    // third pass.
                    count++;
                    isLast = false;
                    if (count == bmwList.size()) {
                        isLast = true;
                    }
                    Map<String, Object> mapRequest = new HashMap<>();

                    mapRequest.put("Latitude", String.valueOf(data.Latitude));
                    mapRequest.put("Longitude", String.valueOf(data.Longitude));
                    mapRequest.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
                    mapRequest.put("HCFID", String.valueOf(data.insId));
                    // The entry date is sent as the row's stored date and time joined by a space,
                    // not the time of upload.
                    mapRequest.put("EntryDate", data.currentDate + " " + data.currentTime);
                    mapRequest.put("CollectionStatus", String.valueOf(data.CollectionStatus));
                    mapRequest.put("ChallanNo", data.ChallanNo + "");
                    mapRequest.put("TargetType", data.RouteStatus + "");


                    String collectionDetail = "";
                    JSONObject jsonReq = new JSONObject(mapRequest);
                    // Only status-0 rows carry bag detail; status 1, 2 and 3 rows are sent with an
                    // empty detail string.
                    if (data.CollectionStatus == 0) {

                        List<CollectionDetailInfo> collectionDetailInfos = DbHelper.getAllData("TblCollectionDetail", "where groupId = " + data.id, CollectionDetailInfo.class);
                        if (collectionDetailInfos != null && !collectionDetailInfos.isEmpty()) {
                            int index = 0;
                            // entries "color,weight,barCode" joined by "~"
                            for (CollectionDetailInfo info : collectionDetailInfos) {
                                // A "~" goes before every entry except the first. Two bags give
                                // "c1,w1,b1~c2,w2,b2".
                                if (index > 0 && index < collectionDetailInfos.size()) {
                                    collectionDetail += "~";
                                }
                                index++;
                                collectionDetail = collectionDetail + info.color + "," + info.weight + "," + info.barCode;
                            }
                        }
                    }
                    // The stored FilePath is sent as the upload file name; SyncBMWCollection turns
                    // null into an empty string.
                    SyncBMWCollection(data.currentDate, jsonReq.toString(), data.FilePath, collectionDetail, data.id, data.insId + "");
                }

            } else {
                btn_upload.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens BagActivity for a new collection at the selected facility with the current location.
     * Its result comes back under REQUEST_CODE_BAG.
     */
    public void ScanBMWCollection() {
        BMWCollectionID = "0";
        isNoBMWHCFClose = true;
        startActivityForResult(new Intent(getApplicationContext(), BagActivity.class).putExtra("HOSPITAL", selectedHospital).putExtra("DRIVER_LOCATION", driverCurLoc).putExtra("BMWCollectionID", BMWCollectionID), REQUEST_CODE_BAG);
    }

    private void showLanguageAlert() {
        // Maps the stored language to the preselected row: "en" is 0, "hi" is 1 and "gu" is 2; any
        // other value leaves row 0.
        int checkedItem = 0;
        switch (new SettingPreferences(getApplicationContext()).getLanguage()) {
            case "en":
                checkedItem = 0;
                break;
            case "hi":
                checkedItem = 1;
                break;
            case "gu":
                checkedItem = 2;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        String[] items = {"English", "Hindi", "Gujarati"};
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String lan = "en";
                switch (which) {
                    case 0:
                        lan = "en";
                        break;
                    case 1:
                        lan = "hi";
                        break;
                    case 2:
                        lan = "gu";
                        break;
                }

                // Each tap saves the language at once. Because the dialog cannot be cancelled, OK
                // is the only way out; it applies the locale and restarts this activity.
                SettingPreferences preferences = new SettingPreferences(getApplicationContext());
                preferences.setLanguage(lan);

            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingPreferences preferences = new SettingPreferences(getApplicationContext());
                String lanCode = preferences.getLanguage();

                //set locale.
                setLanguage(lanCode);
                // Restarting with CLEAR_TOP and finishing this instance reloads every string in
                // the new locale.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.setTitle("Select Language");
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void shareApplication() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String sAux = "\nLet me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            sendIntent.setType("text/plain");

            // Any failure to open the share chooser is ignored.
            startActivity(Intent.createChooser(sendIntent, "choose one"));

        } catch (Exception ex) {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The tracker gets the permission result first, so it can call onPermissionDiened when
        // access is refused.
        locationTracker.onRequestPermission(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here and removal in onStop limit hospital-list delivery to the time the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.btn_no_bmw, R.id.btn_no_barcode, R.id.btn_hcf_close})
    public void onClickEvent(View view) {
        // All three status buttons need a chosen facility.
        if (selectedHospital == null) {
            showToast(getString(R.string.error_hospital));
            return;
        }
        switch (view.getId()) {
            // No BMW is status "1", no barcode is "3" and facility closed is "2". Each button
            // disables itself and marks a flow as running.
            case R.id.btn_no_bmw:
                isNoBMWHCFClose = true;
                btn_no_bmw.setEnabled(false);
                ShowAlert("1");
                break;

            case R.id.btn_no_barcode:
                isNoBMWHCFClose = true;
                btn_no_barcode.setEnabled(false);
                ShowAlert("3");
                break;

            case R.id.btn_hcf_close:
                isNoBMWHCFClose = true;
                btn_hcf_close.setEnabled(false);
                ShowAlert("2");
                break;
        }
    }

    /**
     * Shows the location dialog and waits up to 20 seconds, checking every second. As soon as
     * driverCurLoc is set, the timer ends early. With a location, action 0 records the given status and
     * any other action opens BagActivity. Without one, ShowSaveAlert asks whether to go on anyway.
     */
    public void fachingGPS(final int action, final String collectionStatus) {
        showFetchingGPSDialog();
        // waits up to 20 seconds for a location fix
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Calling onFinish by hand from a tick ends the wait early; onFinish cancels the
                // timer, so it does not fire a second time.
                if (driverCurLoc != null)
                    countDownTimer.onFinish();
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                dismissFetchingGPSdialog();
                if (driverCurLoc != null) {
                    if (action == 0) {
                        SetCollectionStatus_Mobile(collectionStatus);
                    } else {
                        ScanBMWCollection();
                    }
                } else {
                    ShowSaveAlert(action, collectionStatus);
                }
            }
        }.start();

    }

    /**
     * Asks whether to go on without a location. No clears the running flag and unlocks all status
     * buttons. Yes takes the same branch that fachingGPS would have taken.
     */
    public void ShowSaveAlert(final int action, final String collectionStatus) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_save_dialog);
        TextView btnNo = (TextView) dialog.findViewById(R.id.btn_no);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_no_barcode.setEnabled(true);
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action == 0) {
                    SetCollectionStatus_Mobile(collectionStatus);
                } else {
                    ScanBMWCollection();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Saves a status row for the selected facility through DbHelper.getGroupId, with the location
     * as empty strings when none is known. A positive id goes into Constant.rowID for the later
     * signature or photo result. Status "1" then asks for a signature if that is enabled, and any
     * other status asks for a photo if that is enabled. Otherwise the row is uploaded at once when
     * online.
     */
    public void SetCollectionStatus_Mobile(String collectionStatus) {
        String locLat = "";
        String locLng = "";
        try {
            String date = DateUtil.getCurDate();
            String time = DateUtil.getCurTime();

            if (driverCurLoc != null) {
                locLat = "" + driverCurLoc.getLatitude();
                locLng = "" + driverCurLoc.getLongitude();
            }

            int challanNo = loginPreferences.getChallanNumber();

            // collectionStatus must be numeric text, which the three button cases give as "1", "2"
            // or "3".
            int collectionID = DbHelper.getGroupId(getBaseContext(), loginPreferences.getDriverId() + "", loginPreferences.getDeviceSrNo() + "", selectedHospital.HCFID, selectedHospital.RouteStatus, date, time, locLat, locLng, BMWCollectionID, Integer.parseInt(collectionStatus), challanNo);
            if (collectionID > 0) {
                Constant.rowID = collectionID;
                if (collectionStatus.equals("1")) {
                    if (settingPreferences.getIsSignatureEnable()) {
                        startActivityForResult(new Intent(getApplicationContext(), UploadSignatureActivity.class).putExtra("collectionId", collectionID), Signature);
                    } else {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {

                            int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            if (vehicleNo > 0) {
                                SetVehicleMaster(vehicleNo, collectionID);
                                return;
                            }
                            uploadHCFClose(collectionID);
                        } else {
                            buttonEnabled();
                        }

                    }

                } else {
                    if (settingPreferences.getIsHCFImage()) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
                        }
                    } else {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {
                            int vehicleNo = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            if (vehicleNo > 0) {
                                SetVehicleMaster(vehicleNo, collectionID);
                                return;
                            }
                            uploadHCFClose(collectionID);
                        } else {
                            buttonEnabled();
                        }
                    }
                }
            } else {
                // A non-positive id means nothing was saved, so the running flag and buttons are
                // reset at once.
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_no_barcode.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a receipt for the saved status row, then sends it alone with an empty detail string.
     * Setting isLast makes the response rebuild the list. Offline, the row stays stored and the
     * list is rebuilt at once.
     */
    public void uploadHCFClose(final int collectionID) {
        try {
            isLast = true;
            String date = DateUtil.getCurDate();
            String time = DateUtil.getCurTime();

            TblInsCollection tblInsCollection = DbHelper.getData("TblInsCollection", "where id=" + collectionID, TblInsCollection.class);

            // The receipt uses the current date and time, not the time stored on the row.
            printHelper.printReceipt(getResources(), null, selectedHospital.HCFName, tblInsCollection.ChallanNo, date + " " + time);
            if (ValidationManager.isInternetConnected(getApplicationContext())) {
                if (tblInsCollection != null) {
                    Map<String, Object> mapRequest = new HashMap<>();

                    mapRequest.put("Latitude", String.valueOf(tblInsCollection.Latitude));
                    mapRequest.put("Longitude", String.valueOf(tblInsCollection.Longitude));
                    mapRequest.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
                    mapRequest.put("HCFID", String.valueOf(tblInsCollection.insId));
                    mapRequest.put("EntryDate", tblInsCollection.currentDate + " " + tblInsCollection.currentTime);
                    mapRequest.put("CollectionStatus", String.valueOf(tblInsCollection.CollectionStatus));
                    mapRequest.put("ChallanNo", tblInsCollection.ChallanNo + "");
                    mapRequest.put("TargetType", tblInsCollection.RouteStatus + "");

                    JSONObject jsonReq = new JSONObject(mapRequest);

                    String collectionDetail = "";
                    SyncBMWCollection(tblInsCollection.currentDate, jsonReq.toString(), tblInsCollection.FilePath, collectionDetail, tblInsCollection.id, tblInsCollection.insId + "");
                }
            } else {
                showToast(getString(R.string.data_saved));
                setListView(false);

                // The status buttons are unlocked at once here.
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_no_barcode.setEnabled(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one collection row. An expired login logs out. On success, a row dated today is added
     * to the uploaded-facility list, which onResume clears on a new day, and then the local rows
     * are deleted. On failure, the server message is stored on the row for the info icon. Every
     * response ends with the progress bar closed and buttonEnabled.
     */
    public void SyncBMWCollection(final String currentDate, String JsonRequest, String uploadFileName, String detailData, final int rowId, final String insId) {
        // Offline, the request is skipped and the buttons and flag are reset at once, so the row
        // stays stored.
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            btn_upload.setEnabled(true);
            btn_hcf_close.setEnabled(true);
            btn_no_bmw.setEnabled(true);
            btn_no_barcode.setEnabled(true);
            isNoBMWHCFClose = false;
            return;
        }

        String lang = "gu-IN";
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            lang = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            lang = "en-US";
        }

        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);

        // A null file name becomes an empty string before the call.
        if (uploadFileName == null) {
            uploadFileName = "";
        }
        Call<String> responseCall = apiInterface.SyncBMWCollection(JsonRequest, uploadFileName, detailData, Constant.AuthKey, lang);
        responseCall.enqueue(new retrofit2.Callback<String>() {
            boolean IsException = false;

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObj = new JSONObject(response.body());
                        boolean IsLoginExpired = jsonObj.getBoolean("IsLoginExpired");
                        if (IsLoginExpired) {
                            showToast(jsonObj.getString("ResponseMessage"));
                            switchCompat.setChecked(false);

                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();


                            Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(login);
                            finish();
                            return;
                        }
                        boolean IsSucceeded = jsonObj.getBoolean("IsSucceeded");
                        if (IsSucceeded) {

                            String date = DateUtil.getCurDate();
                            // Only rows recorded today are added, so the list in preferences holds
                            // one day's facilities.
                            if (date.equals(currentDate)) {
                                List<UploadedHCFDataInfo> uploadedHCFDataInfos = settingPreferences.getUploadedHCFDataInfo();
                                if (uploadedHCFDataInfos == null) {
                                    uploadedHCFDataInfos = new ArrayList<>();
                                }
                                UploadedHCFDataInfo uploadedHCFDataInfo = new UploadedHCFDataInfo();
                                uploadedHCFDataInfo.HCFID = insId;
                                uploadedHCFDataInfo.Date = DateUtil.getCurDate();
                                uploadedHCFDataInfos.add(uploadedHCFDataInfo);
                                settingPreferences.setUploadedHCFDataInfo(uploadedHCFDataInfos);
                            }

                            // A positive rowId is a stored row. Detail rows are deleted only when
                            // detail was sent, then the row itself is deleted. Row id 0 has no
                            // local row, so the server message is shown instead.
                            if (rowId > 0) {

                                if (!detailData.equals("")) {
                                    DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + rowId);
                                }
                                DbHelper.deleteRecord("TblInsCollection", "where id = " + rowId);

                            } else {
                                showToast(jsonObj.getString("ResponseMessage"));
                            }
                            // The list is rebuilt only when isLast is set; see the field for how
                            // its value is read.
                            if (isLast)
                                setListView(true);
                        } else {
                            if (rowId == 0) {
                                AlertDialogUtil.showErrorDialog(HomeActivity.this, jsonObj.getString("ResponseMessage"));
                            } else {
                                // A rejected row stays queued with the server message stored on
                                // it, so the next upload sends it again.
                                DbHelper.updateResponseMessage("TblInsCollection", "id=" + rowId, jsonObj.getString("ResponseMessage"));
                                if (isLast)
                                    setListView(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    buttonEnabled();
                } finally {
                    dismissProgressBar();

                    // The finally block runs on every path, including the logout return, so
                    // buttonEnabled also starts after an exception, where it has already been
                    // called once.
                    buttonEnabled();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProgressBar();

                Log.e("on Failure", t.toString());
                showToast(getResources().getString(R.string.technical_prblm));
                buttonEnabled();
            }
        });
    }

    /**
     * Confirms a status action; Yes starts the location wait with the status code, and No clears
     * the running flag and unlocks all status buttons.
     */
    public void ShowAlert(final String collectionStatus) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);
        TextView btnNo = (TextView) dialog.findViewById(R.id.btn_no);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_no_barcode.setEnabled(true);
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fachingGPS(0, collectionStatus);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void ShowDeleteAlert(final InsCollectionInfo collectionInfo) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);
        TextView tvText = (TextView) dialog.findViewById(R.id.ttv_text);
        tvText.setText(getResources().getString(R.string.delete_msg));
        TextView btnNo = (TextView) dialog.findViewById(R.id.btn_no);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status-0 group also has detail and barcode rows, and all three tables are
                // cleared for its id; other statuses have only the collection row. Rebuilding the
                // list afterwards may start an upload when online.
                if (collectionInfo.CollectionStatus == 0) {
                    DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + collectionInfo.id);
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + collectionInfo.id);
                    DbHelper.deleteRecord("TblbarCode", "where groupId=" + collectionInfo.id);
                } else {
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + collectionInfo.id);
                }
                setListView(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Waits 10 seconds, then unlocks upload and the three status buttons and clears the running
     * flag.
     */
    private void buttonEnabled() {
        // re-enables the action buttons after 10 seconds
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btn_upload.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_hcf_close.setEnabled(true);
                btn_no_barcode.setEnabled(true);
                isNoBMWHCFClose = false;

            }
        };
        countDownTimer.start();
    }

    /**
     * Confirms logout; Yes sends the logout request, and the local session is cleared only if the
     * server reports success.
     */
    public void ShowLogoutAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_logout_dialog);
        TextView tvText = (TextView) dialog.findViewById(R.id.ttv_text);
        TextView btnNo = (TextView) dialog.findViewById(R.id.btn_no);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performLogoutAction();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The printer connection is closed and the Bluetooth receiver removed before the activity
        // is torn down.
        printHelper.closeConnection();
        unregisterReceiver(BTReceiver);
        super.onDestroy();
    }

    /**
     * Listens for Bluetooth link connected, disconnect-requested and disconnected events.
     */
    private void registerBTReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(BTReceiver, intentFilter);
    }

    /**
     * A connection shows a toast and a disconnection closes the printer connection. The only other
     * registered action, disconnect requested, shows its raw action name.
     */
    private final BroadcastReceiver BTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Toast.makeText(getApplicationContext(), "BT Connected", Toast.LENGTH_SHORT).show();
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                printHelper.closeConnection();
            } else {
                Toast.makeText(getApplicationContext(), action, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
