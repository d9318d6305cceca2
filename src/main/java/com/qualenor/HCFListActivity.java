/*
 * Shows HCF records from the local database, optionally filtered by route status, and returns the
 * chosen record's HCFID to the calling activity. onCreate starts a GPS-only location tracker whose
 * callback stores the latest fix in driverCurLoc, which fachingGPS later reads. Tapping a row's
 * map button waits up to 20 seconds for a fix and then opens directions from the current position
 * to the record's coordinates. Tapping anywhere else in the row finishes with RESULT_OK.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.app.adapter.HCFAdapter;
import com.app.collection.HCFInfo;
import com.app.db.DbHelper;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.location_new.CurrentLocationListener;
import com.app.location_new.CurrentLocationReceiver;
import com.app.location_new.LocationTracker;
import com.distromed.ep.R;

import java.util.ArrayList;
import java.util.List;

public class HCFListActivity extends BaseActivity implements RecyclerItemClickSupport.OnItemClickListener<HCFInfo> {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.tv_of_data_count) TextView tv_of_data_count;
  private LocationTracker locationTracker;
  private CurrentLocationReceiver locationReceiver;
  /**
   * 30000 ms, the update interval passed to the location tracker: (15 * 2) * 1000.
   */
  private int LOC_UPDATE_INTERVAL = (15 * 2) * 1000;
  private static final int REQUEST_CODE_LIST = 4371;

  /**
   * Shared between fachingGPS and the timer's own callbacks, which cancel it through this field.
   */
  CountDownTimer countDownTimer;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hcf_list);

    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getResources().getString(R.string.ins_list));
    showBackOnToolbar();

    // Configured with GPS on, network off and the 30-second interval; fixes arrive through the
    // CurrentLocationListener below.
    locationTracker = new LocationTracker("my.action").setInterval(LOC_UPDATE_INTERVAL)
            .setGps(true).setNetWork(false).currentLocation(locationReceiver = new CurrentLocationReceiver(new CurrentLocationListener() {
              @Override public void onCurrentLocation(Location driverCurLoc) {
                Log.d("callback", ":onCurrentLocation" + driverCurLoc.getLongitude());
                // driverCurLoc is not declared in this class, so it comes from BaseActivity;
                // fachingGPS polls the value stored here.
                HCFListActivity.this.driverCurLoc = driverCurLoc;
              }

              @Override public void onPermissionDiened() {
                // On denial the screen closes only when isLocationEnabled returns false; otherwise
                // it stays open and receives no fixes.
                if (!ValidationManager.isLocationEnabled(getApplicationContext())) {
                  showToast("Permission denied by user.");
                  finish();
                }
              }
            }));

    // The count label shows the number of rows from getHCFCollectionDetail, not the number of
    // records listed below.
    List list= DbHelper.getHCFCollectionDetail();
    tv_of_data_count.setText(""+ list.size());

    // Started only after the tracker is fully configured; fixes may arrive at any time after this.
    locationTracker.start(getApplicationContext(),this);
    // recycler view
    recyclerView.setHasFixedSize(true);
    ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2);
    recyclerView.addItemDecoration(itemOffsetDecoration);
    // use a linear layout manager
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(mLayoutManager);

    List uploadedhcf = null;
    // Uploaded-HCF info is loaded only when the intent's "IsRoute" extra is true; otherwise the
    // adapter receives null.
    if (getIntent().getBooleanExtra("IsRoute",false)){
      uploadedhcf = new SettingPreferences(getApplicationContext()).getUploadedHCFDataInfo();
    }
    // Any failure while loading or filtering is only printed, which leaves the list without an
    // adapter.
    try {
      List<HCFInfo> hcfInfoList = DbHelper.getAllData("TblHCF", null, HCFInfo.class);
      // "Route" selects the filter: 1 keeps records with RouteStatus "1", 2 keeps RouteStatus "2",
      // and any other value (0 when absent) shows all records under the default title.
      int route = getIntent().getIntExtra("Route", 0);
      List<HCFInfo> listdata = new ArrayList<>();
      if (route == 1) {
        getSupportActionBar().setTitle(getResources().getString(R.string.hcf_route));
        for (HCFInfo hcfinfo : hcfInfoList) {
          if (hcfinfo.RouteStatus.equals("1")) {
            listdata.add(hcfinfo);
          }
        }
        hcfInfoList = listdata;
      }else if (route == 2) {
        getSupportActionBar().setTitle(getResources().getString(R.string.hcf_unroute));
        for (HCFInfo hcfinfo : hcfInfoList) {
          if (hcfinfo.RouteStatus.equals("2")) {
            listdata.add(hcfinfo);
          }
        }
        hcfInfoList = listdata;
      }

      HCFAdapter adapter = new HCFAdapter(getApplicationContext(), this, hcfInfoList,uploadedhcf);
      recyclerView.setAdapter(adapter);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The map button inside a row reports through the same click callback, so the view id decides
   * between navigating and selecting.
   */
  @Override public void onItemClicked(RecyclerView recyclerView, int position, View v, HCFInfo item) {
    if (v.getId()==R.id.btn_map){
      fachingGPS(item.Latitude,item.Longitude);
    }else {
      // The caller receives the chosen record's HCFID in the result intent's "HCFID" extra.
      Intent intent = new Intent();
      intent.putExtra("HCFID",item.HCFID);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Shows a waiting dialog and polls once a second for up to 20 seconds; the first tick that finds
   * a fix ends the wait early by calling onFinish directly.
   */
  public void fachingGPS(final String Lat, final String Lng) {
    showFetchingGPSDialog();

        countDownTimer = new CountDownTimer(1000 * 20, 1000) {
          @Override public void onTick(long millisUntilFinished) {

            if (driverCurLoc != null) {
              countDownTimer.onFinish();
            }
          }

          // Reached either from onTick or at the 20-second timeout; cancel stops further ticks in
          // the early case. If no fix has arrived by then, the dialog just closes and no map
          // opens.
          @Override public void onFinish() {
            countDownTimer.cancel();
            dismissFetchingGPSdialog();
            if (driverCurLoc != null) {
              // Directions run from the current fix as the start address to the given Lat/Lng as
              // the destination, e.g. saddr=12.9,77.5&daddr=13.0,77.6.
              Intent mapInt =
                  new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
                      + driverCurLoc.getLatitude()
                      + ","
                      + driverCurLoc.getLongitude()
                      + "&daddr="
                      + Lat
                      + ","
                      + Lng));
              startActivity(mapInt);
            }
          }
        }.start();
  }

  /**
   * Only this screen's receiver is removed: the location service it shares with HomeActivity's
   * tracker keeps running for Home.
   */
  @Override protected void onDestroy() {
    try {
      getApplicationContext().unregisterReceiver(locationReceiver);
    } catch (IllegalArgumentException e) {
      // never registered: the location permission was not held when the tracker started
    }
    super.onDestroy();
  }
}
