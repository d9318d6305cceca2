package com.qualenor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import com.app.collection.TblInsCollection;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.location_new.LocationService;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the collection tests share: a driver logged in with a vehicle on HomeActivity, its location
 * tracker running, GPS fixes, an HCF chosen, and what the app stored locally and on the stand-in.
 */
public abstract class HomeTest extends AppTest {
    /** Logs in, then opens HomeActivity and runs the tracker's service and the HCF sync. */
    protected HomeActivity home(String mobile, String password) {
        login(mobile, password);
        return open();
    }

    /** Opens HomeActivity for the logged-in driver with a vehicle kept. */
    protected HomeActivity open() {
        new SettingPreferences(app).setVehicle("1");
        HomeActivity home = keep(Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true));
        Intent service;
        while (!(service = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(ServerVersion.class.getName())) {
            if (service.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
            }
        }
        Robolectric.buildIntentService(ServerVersion.class, service).create().handleIntent();
        waitUntil("the HCF list", () -> home.et_hospital_name.getAdapter() != null);
        waitUntil("the sync", HomeTest::settled);
        return home;
    }

    /** A GPS fix as the device reports it to the tracker (one per test: the tracker holds back a second within 30 s). */
    protected void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** True when no call to the web service runs (every call goes through the app's one Retrofit client) and the main looper has nothing due. */
    protected static boolean settled() {
        Dispatcher d = ((OkHttpClient) ApiClient.getClientString(ApiClient.SERVICE_URL).callFactory()).dispatcher();
        return d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Waits for the activity the app starts for a result and takes it. Robolectric lists the
     * newest start first, and plain starts (request code -1) too; those are passed over.
     */
    protected static ShadowActivity.IntentForResult started(Activity from) {
        waitUntil("an activity started for a result", () -> {
            ShadowActivity.IntentForResult top;
            while ((top = shadowOf(from).peekNextStartedActivityForResult()) != null && top.requestCode < 0) {
                shadowOf(from).getNextStartedActivityForResult();
            }
            return top != null;
        });
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands back the result of the activity the app started for a result, as a device does. */
    protected static void reply(Activity from, int resultCode, Intent data) {
        handBack(from, started(from).intent, resultCode, data);
    }

    /** Chooses the HCF with this QR code through the scanner's result. */
    protected static void scanQr(Activity screen, String code) {
        screen.findViewById(R.id.btn_scan_qr).performClick();
        reply(screen, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, new Barcode(code)));
    }

    /** Picks the one suggestion the typed text leaves, as a tap on the drop-down does. */
    protected static void pickSuggestion(AutoCompleteTextView field) {
        waitUntil("one suggestion", () -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        popup.getListView().layout(0, 0, 500, 500);
        popup.performItemClick(0);
    }

    /** Taps "yes" on the app's latest confirmation dialog. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    /** Draws a stroke on the signature pad that was started and saves it; returns its result. */
    protected static Intent sign(Intent started) {
        UploadSignatureActivity pad = Robolectric.buildActivity(UploadSignatureActivity.class, started).setup().get();
        View sheet = ((ViewGroup) pad.findViewById(R.id.lay_signature)).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40, 0));
        }
        pad.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    /** A camera app on the device, so that the capture intent resolves. */
    protected void cameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** The camera's answer: a 400x300 thumbnail under "data". */
    protected static Intent photo() {
        return new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
    }

    /** The collection rows stored on the device. */
    protected static List<TblInsCollection> rows() throws Exception {
        return DbHelper.getAllData("TblInsCollection", null, TblInsCollection.class);
    }

    /** Today's collections of the logged-in driver as the stand-in stored them. */
    protected JSONArray serverRows() throws Exception {
        String body = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).GetBMWCollectionList(
                new LoginPreferences(app).getDriverRegLoginLogsID(), DateUtil.getCurDate(), 0, false, "en-US").execute().body();
        return new JSONObject(body).getJSONArray("Rows");
    }

    /** The view of item i of a list, laid out as on screen. */
    protected static View item(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
