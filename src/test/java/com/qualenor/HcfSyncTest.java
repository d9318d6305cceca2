package com.qualenor;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;

import com.app.collection.HCFInfo;
import com.app.db.DbHelper;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HcfSyncTest extends AppTest {

    /** The next started activity of that class, passing over the ones started before it. */
    static Intent started(Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        fail("no " + cls.getSimpleName() + " started");
        return null;
    }

    /** Picks the drawer item on Home and returns the screen it opens. */
    static Intent drawer(HomeActivity home, int item, Class<? extends Activity> cls) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return cls == null ? null : started(cls);
    }

    /** Scans an HCF's QR code through the screen's scan button, as the reader returns it. */
    static void scanQr(Activity screen, String code) {
        screen.findViewById(R.id.btn_scan_qr).performClick();
        idle();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeReaderActivity.class.getName(), scan.getComponent().getClassName());
        handBack(screen, scan, Activity.RESULT_OK,
                new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, new Barcode(code)));
    }

    @Test
    public void hcfListIsStoredAndSuggested() throws Exception {
        login(MOBILE, PASSWORD);
        HomeActivity home = openHome();
        List<HCFInfo> stored = DbHelper.getAllData("TblHCF", null, HCFInfo.class);
        assertEquals(5, stored.size());
        assertEquals(4, new SettingPreferences(app).getHcfVersion());
        ListAdapter suggestions = home.et_hospital_name.getAdapter();
        assertEquals(5, suggestions.getCount());
        home.et_hospital_name.setText("ahd233");
        waitUntil("the suggestion", () -> suggestions.getCount() == 1);
        assertEquals("Sanjivani Nursing Home (AHD233)", suggestions.getItem(0).toString());
        home.et_hospital_name.setText("");
        drawer(home, R.id.nav_sync, null);
        runStartedService(ServerVersion.class);
        waitUntil("the list again", () -> home.et_hospital_name.getAdapter() != suggestions);
        assertEquals(5, home.et_hospital_name.getAdapter().getCount());
    }

    /** Runs the ServerVersion the app started and waits until its calls are answered. */
    private void runSync() {
        runStartedService(ServerVersion.class);
        waitUntil("the sync", HomeTest::settled);
    }

    /** A failed HCF list download keeps the stored list, and the next sync fetches it again. */
    @Test
    public void failedListDownloadIsFetchedAgain() throws Exception {
        // the client with the app's long timeouts makes the calls
        assertEquals(120_000, ((OkHttpClient) ApiClient.getClientString(ApiClient.SERVICE_URL).callFactory()).readTimeoutMillis());
        login(MOBILE, PASSWORD);
        StandIn.failNext("GetListOfHCF_Mobile");
        HomeActivity home = start(HomeActivity.class, null);
        runSync();
        assertEquals(0, DbHelper.getRowCount("TblHCF"));
        drawer(home, R.id.nav_sync, null);
        runSync();
        assertEquals(5, DbHelper.getRowCount("TblHCF"));
        new SettingPreferences(app).setHcfVersion(3);
        StandIn.failNext("GetListOfHCF_Mobile");
        drawer(home, R.id.nav_sync, null);
        runSync();
        assertEquals(5, DbHelper.getRowCount("TblHCF"));
    }
}
