/*
 * Shows the detail rows of one collection, chosen by the Name and ID extras of the starting intent
 * and fetched from a web service into a RecyclerView. onCreate sets up the list and starts
 * GetBMWCollectionDetailList. The adapter reports edit and delete taps through the
 * OnItemClickListener methods, which open a weight dialog or a confirm dialog, and both can end in
 * UpdateAll. A successful UpdateAll fetches the list again, so the screen is redrawn from server
 * data after each change. In both service calls an expired login logs the user out and returns to
 * LoginActivity, and the two Call fields are kept so onDestroy can cancel pending requests.
 */
package com.qualenor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.app.adapter.CollectionDetailAdapter;
import com.app.collection.CollectionDetail;
import com.app.db.DbHelper;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.OnItemClickListener;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionDetailActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.tv_of_data_count)
    TextView tv_of_data_count;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text)
    TextView text;

    private CollectionDetailAdapter collectionDetailAdapter;
    /**
     * Set from the Name and ID intent extras in onCreate; CollectionID is the key sent to the
     * detail service.
     */
    public String strName, CollectionID;
    /**
     * Each new request overwrites its field, so onDestroy can cancel only the most recent call of
     * each kind.
     */
    Call<String> callCollectionDetail, callUpdateEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        setSupportActionBar(toolbar);
        showBackOnToolbar();

        // The count shown comes from the local database's HCF collection detail rows, not from the
        // list fetched below, so the two can differ.
        List hcf = DbHelper.getHCFCollectionDetail();
        tv_of_data_count.setText(hcf.size() + "");
        strName = getIntent().getStringExtra("Name");
        CollectionID = getIntent().getStringExtra("ID");

        getSupportActionBar().setTitle(strName);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2);
        recyclerView.addItemDecoration(itemDecoration);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        collectionDetailAdapter = new CollectionDetailAdapter(this, this);
        recyclerView.setAdapter(collectionDetailAdapter);

        GetBMWCollectionDetailList();
    }

    /**
     * Requests the detail rows for CollectionID and the current login id, then decides what to
     * show. Rows that arrive are shown as the list; an empty list or a service message shows the
     * empty-state text; an expired login logs out. The progress bar shown here is dismissed on
     * every path, including failures.
     */
    private void GetBMWCollectionDetailList() {
        showProgressBar();
        String strLang = "";
        // Maps the saved language to a locale tag: "hi" gives hi-IN, "en" gives en-US, and any
        // other value gives gu-IN.
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            strLang = "hi-IN";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            strLang = "en-US";
        } else {
            strLang = "gu-IN";
        }
        callCollectionDetail = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class)
                .GetBMWCollectionDetailList(CollectionID, String.valueOf(loginPreferences.getDriverRegLoginLogsID()), strLang);

        callCollectionDetail.enqueue(new Callback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body, as for an error status, changes nothing on screen; only the
                    // progress bar is dismissed in finally.
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());

                        // A missing ResponseMessage, IsLoginExpired or Rows key throws
                        // JSONException, which the catch below only logs.
                        JSONObject jsonRootObject = new JSONObject(response.body());
                        String strResponseMessage = jsonRootObject.getString("ResponseMessage");
                        boolean IsLoginExpired = jsonRootObject.getBoolean("IsLoginExpired");

                        if (!IsLoginExpired) {

                            // An empty ResponseMessage means success; any other text is shown as a
                            // toast along with the empty-state view.
                            if (strResponseMessage.equals("") || strResponseMessage == null) {

                                final JSONArray jsonArray = jsonRootObject.getJSONArray("Rows");

                                // The TypeToken keeps the element type so Gson builds
                                // CollectionDetail objects rather than generic maps.
                                Type collectionType = new TypeToken<List<CollectionDetail>>() {}.getType();
                                List<CollectionDetail> list = new Gson().fromJson(jsonArray.toString(), collectionType);

                                // Both null and an empty list show the empty-state text in place
                                // of the list.
                                if (list != null && !list.isEmpty()) {
                                    text.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    collectionDetailAdapter.updateAll(list);

                                } else {
                                    text.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                text.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                showToast(strResponseMessage);
                            }

                        } else {
                            // Expired login: clears the login, resets the stored HCF version to 0,
                            // clears the vehicle, then opens LoginActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dismissProgressBar();
                }

            }

            // Retrofit also reports a call cancelled in onDestroy here, so this path runs for
            // cancellation as well as for network errors.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
            }
        });
    }

    /**
     * Sends one change for a detail row: falg true edits the row's colour and weight, false
     * deletes it. On success the list is fetched again, on IsSucceeded false the service message
     * is toasted, and an expired login logs out the same way as the list fetch.
     */
    private void UpdateAll(final boolean falg, String strColor, String id, String gorWeight) {
        showProgressBar();
        String strLang;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            strLang = "hi";
        } else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) {
            strLang = "en";
        } else {
            strLang = "en";
        }

        JSONObject parent = new JSONObject();

        try {
            parent.put("DriverReg_LoginLogsID_Common", loginPreferences.getDriverRegLoginLogsID());
            // TableName differs between edit and delete; P1 carries the row id in both cases.
            parent.put("TableName", (falg) ? "AUAD_BMWCollectionDetail" : "AUAD_BMWCollectionDetail_Delete");
            parent.put("P1", id);

            // A delete sends only P1, so the empty colour and weight passed by ShowDeleteAlert are
            // never sent.
            if (falg) {
                parent.put("P2", strColor);
                parent.put("P3", gorWeight);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON object goes to the service as one string argument.
        callUpdateEdit = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class).UpdateAll(parent.toString());
        callUpdateEdit.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonRootObject = new JSONObject(response.body());
                        boolean IsLoginExpired = jsonRootObject.getBoolean("IsLoginExpired");
                        boolean IsSucceeded = jsonRootObject.getBoolean("IsSucceeded");

                        String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                        if (!IsLoginExpired) {
                            // Reloading after success keeps the list in step with the server
                            // instead of changing the adapter locally.
                            if (IsSucceeded) {
                                GetBMWCollectionDetailList();
                            } else {
                                showToast(ResponseMessage);
                            }

                        } else {
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception ex) {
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

    /**
     * Cancelling pending calls keeps a response that arrives later from being applied to a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callCollectionDetail != null) {
            callCollectionDetail.cancel();
        }

        if (callUpdateEdit != null) {
            callUpdateEdit.cancel();
        }
    }

    /**
     * View, print and share taps have no action on this screen.
     */
    @Override
    public void onViewDetailClick(String url, String id) {
    }

    /**
     * An edit tap from the adapter opens the weight dialog prefilled with the row's colour and
     * weight.
     */
    @Override
    public void onEeditClick(String color, String weight, String id) {
        showScanDialog(color, weight, id);
    }

    @Override
    public void onDeleteClick(String id) {
        ShowDeleteAlert(id);
    }

    @Override
    public void onPrintClicK(View view, Object obj) {
    }

    @Override
    public void onShareClicK(View view, Object obj) {

    }

    /**
     * Asks for confirmation before deleting. No only closes the dialog; Yes sends the delete for
     * id through UpdateAll and closes the dialog at once, without waiting for the reply.
     */
    public void ShowDeleteAlert(final String id) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.ttv_text);
        text.setText(getResources().getString(R.string.delete_msg));

        TextView dialogNo = (TextView) dialog.findViewById(R.id.btn_no);
        TextView dialogOk = (TextView) dialog.findViewById(R.id.btn_yes);

        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAll(false, "", id, "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the edit dialog for one row. The stored weight is split into kilograms and grams for
     * two fields and the colour swatch is set from strColor. Update validates both fields before
     * calling UpdateAll with the rebuilt weight string.
     */
    public void showScanDialog(String strColor, String weight, String fkbmwId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_data_dialog);

        String kg = "";
        String gm = "";
        // Splits at the dot: "12.500" fills kg "12" and gm "500". A weight without a dot, such as
        // "7", keeps "7" in the kilogram field and shows "00" grams.
        if (weight.contains(".")) {
            String[] tokens = weight.replace(".", "-").split("-");
            kg = tokens[0].toString();
            gm = tokens[1].toString();
            weight = kg;
        } else {
            gm = "00";
        }

        final EditText et_weight = (EditText) dialog.findViewById(R.id.et_weight);
        final EditText et_weight_grm = (EditText) dialog.findViewById(R.id.et_weight_in_grm);
        TextView view = (TextView) dialog.findViewById(R.id.view_);

        et_weight.setText(weight + "");
        et_weight_grm.setText(gm + "");

        // Colour names are matched exactly and case-sensitively; an unmatched name leaves the
        // swatch with its layout defaults.
        switch (strColor) {
            case "Blue":
                view.setBackgroundColor(getResources().getColor(R.color.blue));
                view.setText(R.string.blue);
                view.setTextColor(getResources().getColor(R.color.white));
                break;
            case "White":
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setText(R.string.white);
                view.setTextColor(getResources().getColor(R.color.primary_text));
                break;
            case "Red":
                view.setBackgroundColor(getResources().getColor(R.color.red));
                view.setText(R.string.red);
                view.setTextColor(getResources().getColor(R.color.white));
                break;
            case "Yellow":
                view.setBackgroundColor(getResources().getColor(R.color.yellow));
                view.setText(R.string.yellow);
                view.setTextColor(getResources().getColor(R.color.primary_text));
                break;
            case "YellowC":
                view.setBackgroundColor(getResources().getColor(R.color.gray));
                view.setText(R.string.yellow_c);
                view.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }

        Button btnGo = (Button) dialog.findViewById(R.id.btn_update);
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order, and each failure returns without closing the dialog; first,
                // both fields empty, or both exactly "0", is rejected.
                if (et_weight.getText().toString().equals("") && et_weight_grm.getText().toString().equals("")) {
                    et_weight.setError(getResources().getString(R.string.enter_waight));
                    return;
                }

                if (et_weight.getText().toString().equals("0") && et_weight_grm.getText().toString().equals("0")) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    return;
                }

                // An empty field is filled with "0" and the tap ends there, so the user must tap
                // Update again; for example, kg "5" with empty grams becomes grams "0", and the
                // next tap submits.
                if (et_weight.getText().toString().equals("")) {
                    et_weight.setText("0");
                    return;
                }

                if (et_weight_grm.getText().toString().equals("")) {
                    et_weight_grm.setText("0");
                    return;
                }

                // Kilograms above 9999 are rejected; parseInt is applied to the field text
                // directly.
                if (Integer.parseInt(et_weight.getText().toString()) > 9999) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    return;
                }

                // Grams above 999 are rejected, and so is a zero total that got past the "0"
                // check, such as kg "00" with grams "0".
                if (Integer.parseInt(et_weight_grm.getText().toString()) > 999 ||
                        Integer.parseInt(et_weight_grm.getText().toString()) + Integer.parseInt(et_weight.getText().toString()) == 0) {
                    et_weight_grm.setError(getResources().getString(R.string.correct_weight));
                    return;

                } else {
                    String kg = "", gm = "";
                    if (et_weight.getText().toString().equals(""))
                        kg = "00";
                    else
                        kg = et_weight.getText().toString();

                    if (et_weight_grm.getText().toString().equals(""))
                        gm = "00";
                    else
                        gm = et_weight_grm.getText().toString();

                    // Grams are zero-padded to three digits: kg "5" with grams "50" gives "5.050",
                    // and grams "0" gives "5.000".
                    String goralweight = kg + "." + String.format(Locale.ROOT, "%03d", Integer.parseInt(gm));

                    // The dialog closes only after a valid weight has been handed to UpdateAll.
                    UpdateAll(true, strColor, fkbmwId, goralweight);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
