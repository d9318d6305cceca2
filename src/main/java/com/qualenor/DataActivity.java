/*
 * Shows server collection records for a chosen date and an optional facility, and lets the user
 * print or share a PDF for each record. onCreate fills an autocomplete field from local TblHCF
 * rows, prefills today's date and attaches SyncedDataAdapter. onResume, the fetch button and each
 * date pick call GetBMWCollectionOfHCF, which fills the adapter and the grand totals.
 * selectedHospital is shared state: autocomplete picks and QR scans set it, and the clear icon or
 * an empty field resets it. Sharing runs GetChallanPrintFileURL, then download, then the
 * DownloadFile task, then share, and reuses a cached PDF when one exists.
 */
package com.qualenor;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CodesArrayAdapter;
import com.app.adapter.SyncedDataAdapter;
import com.app.collection.CollectionDetailInfo;
import com.app.collection.HCFInfo;
import com.app.collection.SyncedData;
import com.app.db.DbHelper;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.LoginPreferences;
import com.app.helper.OnItemClickListener;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.printer.PrintHelper;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemClickListener so the adapter, built with this activity as its listener, can
 * send detail, print and share taps back here; the delete and edit callbacks do nothing.
 */
public class DataActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;
    @BindView(R.id.et_hospital_name)
    AutoCompleteTextView et_hospital_name;
    @BindView(R.id.et_date)
    TextView etDate;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.lay_data)
    LinearLayout lay_data;
    @BindView(R.id.lay_bottum_total)
    LinearLayout lay_bottum_total;
    @BindView(R.id.tv_grand_total_qty)
    TextView tv_grand_total_qty;
    @BindView(R.id.tv_weight_grand_total)
    TextView tv_weight_grand_total;
    @BindView(R.id.lay_pdf)
    LinearLayout lay_pdf;
    SyncedDataAdapter syncedDataAdapter;
    /**
     * Holds the most recent Retrofit call from either fetch method, since both assign it, so
     * onDestroy cancels only whichever call started last.
     */
    Call<String> callSyncedData;
    /**
     * Facility rows read from TblHCF in onCreate; it stays null if that read throws, and the QR
     * match loop iterates it.
     */
    private List<HCFInfo> allHospitalInfos = null;
    /**
     * Facility currently chosen; null means no filter and is sent as hcfId 0 by
     * GetBMWCollectionOfHCF.
     */
    private HCFInfo selectedHospital = null;
    /**
     * Request code that onActivityResult checks to recognise the barcode reader's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private static final int REQUEST_CODE_LIST = 4371;
    private PrintHelper printHelper;
    /**
     * Request code passed to EasyPermissions when storage write permission is missing.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Download directory path ending in a slash, so file names are appended directly, e.g. folder
     * + "Print-42.pdf".
     */
    private String folder;
    private SettingPreferences settingPreferences;
    /**
     * Read from the launching intent; it selects the toolbar title and is passed through to the
     * list request.
     */
    boolean isOurSyncedData=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synced_data);
        printHelper = new PrintHelper(this);
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/epc/";
        setSupportActionBar(toolbar);
        showBackOnToolbar();
        settingPreferences=new SettingPreferences(getApplicationContext());
        // Shows the count of locally stored collection detail rows, which does not depend on the
        // server list below.
        List listInfo = DbHelper.getHCFCollectionDetail();
        tv_of_data_count.setText("" + listInfo.size());

        // Suggestions appear only after two characters have been typed.
        et_hospital_name.setThreshold(2);
        et_hospital_name.setOnTouchListener(new View.OnTouchListener() {
            // Index 2 of getCompoundDrawables is the right drawable, because the array is ordered
            // left, top, right, bottom.
            final int DRAWABLE_RIGHT = 2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on every touch event, before testing whether the tap hit the
                // clear icon.
                hideSoftKeyboard();
                // Only the finger-up event is tested; the hit test compares the touch's raw screen
                // X with the field's right edge minus the right drawable's width.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // tap on the right-hand drawable clears the selection
                    if (event.getRawX() >= (et_hospital_name.getRight() - et_hospital_name.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        et_hospital_name.setText("");
                        selectedHospital = null;
                        // Returning true consumes the tap, so the field's own touch handling does
                        // not run; every other touch returns false and behaves normally.
                        return true;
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
                // Clearing the text by hand drops the selection, so the next fetch is not filtered
                // by a facility whose name is no longer shown.
                if (et_hospital_name.getText().toString().length() == 0) {
                    selectedHospital = null;
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_hospital_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftKeyboard();
                // The adapter item is an HCFInfo; the field then shows it as "Name (Code)".
                selectedHospital = (HCFInfo) adapterView.getItemAtPosition(i);
                // For any language other than "en", HCFNameInHindi is shown when it is non-null
                // and non-empty; otherwise HCFName is used.
                if (settingPreferences.getLanguage().equals("en"))
                    et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                else
                    et_hospital_name.setText(((selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals(""))? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");
            }
        });

        //TblHCF
        try {
            // The read is wrapped so a database failure leaves allHospitalInfos null and the field
            // without suggestions, instead of stopping the screen.
            allHospitalInfos = DbHelper.getAllData("TblHCF", null,
                    HCFInfo.class);
            setHospitalListAdapter(allHospitalInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The PDF and grand-total sections are shown only for company master IDs "11" or "12"; for
        // any other ID they are hidden.
        if (new LoginPreferences(getApplicationContext()).getSAASCompanyMasterID().equals("11") || new LoginPreferences(getApplicationContext()).getSAASCompanyMasterID().equals("12")){
            lay_pdf.setVisibility(View.VISIBLE);
            lay_bottum_total.setVisibility(View.VISIBLE);

        }else {
            lay_pdf.setVisibility(View.GONE);
            lay_bottum_total.setVisibility(View.GONE);
        }

        // Defaults to false when the extra is absent.
        isOurSyncedData=getIntent().getBooleanExtra("isOurSyncedData",false);
        if (!isOurSyncedData){
            getSupportActionBar().setTitle(getResources().getString(R.string.bmw_data));
        }else {
            getSupportActionBar().setTitle(getResources().getString(R.string.our_synced_data));
        }
        // Prefills the date; GetBMWCollectionOfHCF later reads this text and swaps its dashes for
        // slashes.
        etDate.setText(""+DateUtil.getCurDate());

        // Tells RecyclerView that item changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        syncedDataAdapter = new SyncedDataAdapter(this, this);
        recyclerView.setAdapter(syncedDataAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the list each time the screen returns to the front, e.g.
        // after CollectionDetailActivity closes, using the date and facility currently set.
        GetBMWCollectionOfHCF();
    }

    @OnClick(R.id.et_date)
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.et_date) {
            DatePopup(etDate);
        }
    }

    public void setHospitalListAdapter(List<HCFInfo> list) {
        // A null or empty list leaves any earlier adapter in place.
        if (list != null && !list.isEmpty()) {
            CodesArrayAdapter myAdapter = new CodesArrayAdapter(
                    getApplicationContext(), R.layout.custom_hospital_list, list);
            et_hospital_name.setAdapter(myAdapter);

        }
    }

    @OnClick({R.id.btn_scan_qr})
    public void onScanQrButtonClick(View view) {
        launchBarCodeActivity();
    }

    @OnClick(R.id.btn_get_bmw)
    public void onGetBMWClick(View v) {
        GetBMWCollectionOfHCF();
    }

    private void launchBarCodeActivity() {
        Intent launchIntent = BarcodeReaderActivity
                .getLaunchIntent(this, true, false);
        startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancelled scan, shows a toast and stops.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (resultCode == RESULT_OK && data != null) {
                Barcode barcode = data
                        .getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                boolean isMatched = false;
                String serialNumber = barcode.rawValue;
                // A scanned value is used only if it starts with "H" and ends with "QR"; any other
                // barcode is ignored without a message.
                if (serialNumber.startsWith("H")
                        && serialNumber.endsWith("QR")) {
                    // Every facility whose Search text contains the scanned value is checked, and
                    // the loop does not stop early, so when several match, the last one wins.
                    for (HCFInfo hcfl : allHospitalInfos) {
                        if (hcfl.Search.contains(serialNumber)) {
                            selectedHospital = hcfl;
                            isMatched = true;
                            if (settingPreferences.getLanguage().equals("en"))
                                et_hospital_name.setText(selectedHospital.HCFName + " (" + selectedHospital.HCFCode + ")");
                            else
                                et_hospital_name.setText(((selectedHospital.HCFNameInHindi != null && !selectedHospital.HCFNameInHindi.equals(""))? selectedHospital.HCFNameInHindi : selectedHospital.HCFName) + " (" + selectedHospital.HCFCode + ")");

                        }
                    }
                    // With no match, the raw scanned text stays in the field and the selection
                    // stays cleared, so the next fetch is unfiltered.
                    if (!isMatched) {
                        selectedHospital = null;
                        et_hospital_name.setText("" + serialNumber);
                        et_hospital_name.requestFocus();
                    }
                }

            }
        }
    }

    public void DatePopup(final TextView textView) {
        // Sets the process-wide default locale to English, which also affects later default-locale
        // formatting anywhere in the app.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        // The dialog opens on today's date, not on the date currently shown.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, R.style.myDatePicker,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth,
                                          int selectedday) {
                        int day = datepicker.getDayOfMonth();
                        int month = datepicker.getMonth();
                        // Date's deprecated constructor counts years from 1900, so a picked year Y
                        // is passed as Y - 1900.
                        int year = datepicker.getYear() - 1900;

                        Date today = new Date(year, month, day);
                        // Produces day, short month name and four-digit year joined by dashes,
                        // which GetBMWCollectionOfHCF turns into slashes.
                        SimpleDateFormat sf = new SimpleDateFormat("dd-MMM-yyyy");
                        String date = sf.format(today);
                        textView.setText(date);
                        // Each date change starts a new fetch at once.
                        GetBMWCollectionOfHCF();
                    }
                }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    private void GetBMWCollectionOfHCF() {

        // The progress bar is dismissed in both callbacks; in onResponse the dismiss sits in the
        // finally block, so parse errors also clear it.
        showProgressBar();
        String lang="";
        // Maps the language setting to a culture tag: "hi" gives hi-IN, "en" gives en-US, and
        // anything else gives gu-IN.
        if(new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")){
            lang="hi-IN";
        }else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")){
            lang="en-US";
        }else {
            lang="gu-IN";
        }
        // 0 means all facilities; HCFID is a string, and parseInt throws if it is not numeric.
        int hcfId = 0;
        if (selectedHospital != null) {
            hcfId = Integer.parseInt(selectedHospital.HCFID);
        }
        // Text in dd-MMM-yyyy form is sent as dd/MMM/yyyy.
        String date=etDate.getText().toString().replace("-", "/");
        // The response arrives as a raw string and is parsed as JSON by hand below.
        callSyncedData = ApiClient.getClientString("https://portal.example/WS/")
                .create(ApiInterface.class).GetBMWCollectionList(String.valueOf(loginPreferences.getDriverRegLoginLogsID()),date,hcfId,isOurSyncedData,lang);
        callSyncedData.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body, as Retrofit gives for an error HTTP status, leaves the list as
                    // it was and only dismisses the progress bar.
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        String ResponseMessage = jsonObject.getString("ResponseMessage");
                        jsonObject.getBoolean("IsLoginExpired");
                        // An empty ResponseMessage counts as success; any other text is shown as a
                        // toast, and the empty-state text replaces the list.
                        if (ResponseMessage.equals("") || ResponseMessage == null) {
                            JSONArray Rows = jsonObject.getJSONArray("Rows");
                            // TypeToken captures the generic List<SyncedData> type so Gson can
                            // build typed elements from the Rows array.
                            Type listType = new TypeToken<List<SyncedData>>() {
                            }.getType();
                            List<SyncedData> yourList = new Gson().fromJson(Rows.toString(), listType);
                            // For an empty Rows array only the visibility changes: the adapter and
                            // the totals are not updated, just hidden.
                            if (yourList != null && !yourList.isEmpty()) {
                                text.setVisibility(View.GONE);
                                lay_data.setVisibility(View.VISIBLE);
                                syncedDataAdapter.updateAll(yourList);
                                // Totals are recomputed from the same rows given to the adapter.
                                setTotalcCollectionData(yourList);

                            } else {
                                text.setVisibility(View.VISIBLE);
                                lay_data.setVisibility(View.GONE);
                            }
                        } else {
                            text.setVisibility(View.VISIBLE);
                            lay_data.setVisibility(View.GONE);
                            showToast(ResponseMessage);
                        }

                    }
                } catch (Exception ex) {
                    // Malformed JSON or missing keys end up here, and the list is left as it was.
                    ex.printStackTrace();
                } finally {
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

    private void GetChallanPrintFileURL(final int ID) {

        // The request follows the list-fetch pattern and reassigns callSyncedData, so onDestroy
        // cancels this call only if it is the latest one.
        showProgressBar();
        String lang="";
        if(new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")){
            lang="hi-IN";
        }else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")){
            lang="en-US";
        }else {
            lang="gu-IN";
        }
        callSyncedData = ApiClient.getClientString("https://portal.example/WS/")
                .create(ApiInterface.class).GetChallanPrintFileURL(ID, String.valueOf(loginPreferences.getDriverRegLoginLogsID()),Constant.AuthKey,lang);
        callSyncedData.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        // IsError, ResponseMessage and BMWChallanFilePath are all read with
                        // getters that throw when a key is missing, and that error is caught
                        // below.
                        boolean IsError = jsonObject.getBoolean("IsError");
                        final String ResponseMessage = jsonObject.getString("ResponseMessage");
                        final String BMWChallanFilePath = jsonObject.getString("BMWChallanFilePath");
                        if (!IsError) {
                            dismissProgressBar();
                            // The returned path is relative and is appended to the portal base
                            // address.
                            final String filePath = "https://portal.example/"+BMWChallanFilePath;
                            // The record ID, not the server's file name, names the cached local
                            // copy that download looks for.
                            download(filePath, ID);

                        } else {
                            showToast(ResponseMessage);
                            dismissProgressBar();
                        }

                    } else {
                        dismissProgressBar();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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

    public void download(String fileURL,int ID) {
        // Without connectivity nothing is downloaded or shared, even when a cached PDF exists,
        // because this check comes first.
        if(!ValidationManager.isInternetConnected(getApplicationContext())){
            Toast.makeText(getApplicationContext(),R.string.connection_error,Toast.LENGTH_LONG).show();
            return;
        }
        File direct = new File(folder);
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Cache key: ID 42 gives folder + "Print-42.pdf". DownloadFile saves under the name taken
        // from the URL, so this cached file is found only when that name is Print-<ID>.pdf.
        File f =new File(folder+"Print-"+ID+".pdf");

        if(f.exists()) {
            share(f);
        } else  if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.execute(fileURL);
        } else {
            // Without permission, the request dialog is shown with this rationale and
            // WRITE_REQUEST_CODE, and nothing is downloaded in this call.
            EasyPermissions.requestPermissions(this, "This app needs access to your file " +
                            "storage so that it can write files.", WRITE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    public void share(File file){
        Intent share = new Intent(Intent.ACTION_SEND);

        // Builds a content URI through the app's FileProvider, whose authority is the package name
        // plus ".fileprovider"; the file must lie under a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // Grants the receiving app read access to that URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The wildcard MIME type lets the chooser offer every app that accepts ACTION_SEND with
        // any type.
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Share using"));

    }
    /**
     * Downloads one URL into folder on a background thread, shows percent progress in a horizontal
     * dialog, then shares the saved file on the UI thread.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground from the URL's last path segment and read in onPostExecute to
         * build the saved path.
         */
        private String fileName;
        private ProgressDialog progressDialog;
        private boolean isDownloaded;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DataActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            // The dialog cannot be cancelled, so the user waits until the task finishes or fails.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Content length from the response headers, used as the divisor for the progress
                // percentage.
                int lenghtOfFile = connection.getContentLength();


                // A second stream is opened on the URL for the body; the first connection only
                // supplied the length.
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                //Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
                // Makes sure the target directory exists before the output file is created.
                File direct = new File(folder);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                OutputStream output = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks; total counts bytes so far, so 512000 of 1024000 bytes
                // publishes "50".
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("Download Activity", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    //writing data to file
                    output.write(data, 0, count);
                }

                //flushing output
                output.flush();

                //closing streams
                output.close();
                input.close();

                // The returned text starts with "Downloaded", which onPostExecute tests to decide
                // whether to scan and share.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // Any failure falls through to the generic message, so nothing is shared.
                Log.e("Error: ", e.getMessage());
            }

            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog
            progressDialog.dismiss();

            // Display the result message
            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_LONG).show();

            // Success is recognised by the message text, not by a flag.
            if (message.contains("Downloaded")) {
                String[] files = {folder + fileName};
                // Registers the new file with the media scanner so other apps can list it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(DataActivity.this, files, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });
                // Shares the file saved under the URL-derived name, which can differ from the
                // Print-ID.pdf name that download checks.
                DataActivity.this.share(new File(folder + fileName));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest pending request when the activity is destroyed.
        if (callSyncedData != null)
            callSyncedData.cancel();
    }
    @Override
    public void onViewDetailClick(String Id, String Name) {
        // Passes the record id and name as extras keyed "ID" and "Name".
        Intent intent = new Intent(getApplicationContext(),
                CollectionDetailActivity.class);
        intent.putExtra("ID", Id);
        intent.putExtra("Name", Name);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(String Id) {
    }

    @Override
    public void onEeditClick(String value1, String value2, String value3) {
    }

    @Override
    public void onPrintClicK(View v, Object object) {
        // Builds one print line per colour whose quantity is all digits; null, empty or
        // non-numeric quantities are skipped, while "0" still matches and is printed.
        SyncedData syncedData1=(SyncedData)object;
        List<CollectionDetailInfo> list=new ArrayList<>();
        if (syncedData1.Red_Qty != null && syncedData1.Red_Qty.matches("\\d+")) {
            CollectionDetailInfo info0=new CollectionDetailInfo();
            info0.color="Red";
            // The barcode field carries the quantity prefixed with "Q", so Red_Qty "3" gives "Q3".
            info0.barCode="Q"+syncedData1.Red_Qty;
            info0.weight=syncedData1.Red_Weight;
            list.add(info0);
        }
        if (syncedData1.Yellow_Qty != null && syncedData1.Yellow_Qty.matches("\\d+")) {
            CollectionDetailInfo info1=new CollectionDetailInfo();
            info1.color="Yellow";
            info1.barCode="Q"+syncedData1.Yellow_Qty;
            info1.weight=syncedData1.Yellow_Weight;
            list.add(info1);
        }
        if (syncedData1.White_Qty != null && syncedData1.White_Qty.matches("\\d+")) {
            CollectionDetailInfo info2=new CollectionDetailInfo();
            info2.color="White";
            info2.barCode="Q"+syncedData1.White_Qty;
            info2.weight=syncedData1.White_Weight;
            list.add(info2);
        }
        if (syncedData1.Blue_Qty != null && syncedData1.Blue_Qty.matches("\\d+")) {
            CollectionDetailInfo info4=new CollectionDetailInfo();
            info4.color="Blue";
            info4.barCode="Q"+syncedData1.Blue_Qty;
            info4.weight=syncedData1.Blue_Weight;
            list.add(info4);
        }
        if (syncedData1.YellowC_Qty != null && syncedData1.YellowC_Qty.matches("\\d+")) {
            CollectionDetailInfo info5=new CollectionDetailInfo();
            info5.color="YellowC";
            info5.barCode="Q"+syncedData1.YellowC_Qty;
            info5.weight=syncedData1.YellowC_Weight;
            list.add(info5);
        }

        // EntryDate is reformatted to day-month-year with 12-hour time before it goes to the print
        // dialog with HCFName and ChallanNo.
        String dateStr=DateUtil.getDate(syncedData1.EntryDate,"dd-MMM-yyyy hh:mm:ss a");
        printHelper.showPrintAlert(syncedData1.HCFName,syncedData1.ChallanNo,list,dateStr);


    }
    @Override
    public void onShareClicK(View v, Object object) {
        SyncedData syncedData=(SyncedData)object;
        // BMWCollectionID arrives as a string, and parseInt throws NumberFormatException for a
        // non-numeric id.
        GetChallanPrintFileURL(Integer.parseInt(syncedData.BMWCollectionID));
    }
    public void setTotalcCollectionData(List<SyncedData> list){
        // Weights are shown with three decimals, so 2.5 becomes "2.500".
        DecimalFormat df = new DecimalFormat("#0.000");
        int redQty = 0, yellowQty = 0, blueQty = 0,whiteQty = 0,YellowCQty=0;
        double redWeight = 0, yellowWeight = 0, blueWeight = 0,whiteWeight = 0,YellowCWeight = 0;
        for (SyncedData syncedData : list) {
            // A colour counts only when its quantity is non-null, non-empty, and neither "null" in
            // any case nor "0". Its weight is then parsed too, so a valid quantity with a missing
            // weight throws NumberFormatException, which the fetch callback catches.
            if (syncedData.Red_Qty != null && !syncedData.Red_Qty.equals("") && !syncedData.Red_Qty.toLowerCase().equals("null") && !syncedData.Red_Qty.toLowerCase().equals("0")) {
                redQty = redQty + Integer.parseInt(syncedData.Red_Qty);
                redWeight = redWeight + Double.parseDouble(syncedData.Red_Weight);

            }
            if (syncedData.Blue_Qty != null && !syncedData.Blue_Qty.equals("") && !syncedData.Blue_Qty.toLowerCase().equals("null") && !syncedData.Blue_Qty.toLowerCase().equals("0")) {
                blueQty = blueQty + Integer.parseInt(syncedData.Blue_Qty);
                blueWeight = blueWeight + Double.parseDouble(syncedData.Blue_Weight);
            }
            if (syncedData.Yellow_Qty != null && !syncedData.Yellow_Qty.equals("") && !syncedData.Yellow_Qty.toLowerCase().equals("null") && !syncedData.Yellow_Qty.toLowerCase().equals("0")) {
                yellowQty = yellowQty + Integer.parseInt(syncedData.Yellow_Qty);
                yellowWeight = yellowWeight + Double.parseDouble(syncedData.Yellow_Weight);
            }
            if (syncedData.White_Qty != null && !syncedData.White_Qty.equals("") && !syncedData.White_Qty.toLowerCase().equals("null") && !syncedData.White_Qty.toLowerCase().equals("0")) {
                whiteQty = whiteQty + Integer.parseInt(syncedData.White_Qty);
                whiteWeight = whiteWeight + Double.parseDouble(syncedData.White_Weight);
            }
            if (syncedData.YellowC_Qty != null && !syncedData.YellowC_Qty.equals("") && !syncedData.YellowC_Qty.toLowerCase().equals("null") && !syncedData.YellowC_Qty.toLowerCase().equals("0")) {
                YellowCQty = YellowCQty + Integer.parseInt(syncedData.YellowC_Qty);
                YellowCWeight = YellowCWeight + Double.parseDouble(syncedData.YellowC_Weight);
            }
        }
        // Red 2 and Yellow 3 give a quantity of 5, and weights 1.2 and 0.35 are shown as 1.550.
        int total_qv=redQty+yellowQty+whiteQty+blueQty+YellowCQty;
        tv_grand_total_qty.setText(""+total_qv);
        double total_weight=redWeight+yellowWeight+whiteWeight+blueWeight+YellowCWeight;
        tv_weight_grand_total.setText(""+df.format(total_weight));
    }
}
