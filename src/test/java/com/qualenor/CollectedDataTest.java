/*
 * Checks the screens that show collections already on the server: the dashboard for a date, the
 * collected-data list with its totals and PDF share, and the editing of bag weights. store sends a
 * collection through the app's own SyncBMWCollection call and returns the new collection id. Later
 * steps open screens on that id or expect its totals. rows waits for a RecyclerView to reach a row
 * count before the tests read it. The share check follows the chooser intent to the PDF in
 * Downloads/epc and compares it with what the content provider reports.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.collection.SyncedData;
import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTest supplies login, app, StandIn control and the wait helpers used here.
 */
public class CollectedDataTest extends AppTest {

    /**
     * Stores a collection of the logged-in driver on the stand-in with the app's own
     * SyncBMWCollection call, as Home's upload sends it.
     */
    private String store(Calendar when, int challan, String hcfId, String bags) throws Exception {
        LoginPreferences driver = new LoginPreferences(app);
        // The challan is driverId-deviceSrNo-number with the number zero-padded to four digits.
        // For driver 101, device 3 and challan 2 that gives "101-3-0002".
        JSONObject row = new JSONObject().put("DriverRegLoginLogsID", driver.getDriverRegLoginLogsID())
                .put("HCFID", hcfId).put("CollectionStatus", "0")
                .put("EntryDate", new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.ENGLISH).format(when.getTime()))
                .put("ChallanNo", driver.getDriverId() + "-" + driver.getDeviceSrNo() + "-" + String.format("%04d", challan));
        // bags lists entries as "Colour,kg,barcode" joined by "~". "Qn" in place of a barcode
        // gives a quantity n. The call runs synchronously through execute().
        JSONObject answer = new JSONObject(ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class)
                .SyncBMWCollection(row.toString(), "", bags, Constant.AuthKey, "en-US").execute().body());
        // ResponseMessage is the failure message, so a refused store shows the server's reason.
        assertTrue(answer.getString("ResponseMessage"), answer.getBoolean("IsSucceeded"));
        return answer.getString("BMWCollectionID");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Activity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Row views appear after the async load, so the count is polled instead of read once.
        waitUntil(count + " rows", () -> rows.getChildCount() == count);
        return rows;
    }

    /**
     * Shares the challan of the first row and returns the PDF offered to share, once it is in
     * Downloads/epc; a receiving app may read it through the app's content provider.
     */
    private String shareFirst(RecyclerView rows) throws Exception {
        rows.getChildAt(0).findViewById(R.id.btn_share).performClick();
        Intent[] chooser = new Intent[1];
        // Pulls started intents until one is a chooser, discarding the rest. The one-element array
        // lets the lambda hand the intent out.
        waitUntil("the share", () -> Intent.ACTION_CHOOSER.equals((chooser[0] = shadowOf(app).getNextStartedActivity()) == null ? null : chooser[0].getAction()));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The PDF's file name is the URI's last path segment, under Downloads/epc.
        File pdf = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "epc"), uri.getLastPathSegment());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The size the provider reports must match the file on disk.
            assertEquals(pdf.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content.startsWith("%PDF"));
        // Name and content are joined by a newline, so one startsWith checks the name and contains
        // checks the text.
        return pdf.getName() + "\n" + content;
    }

    private static CollectionDetailActivity openDetail(Intent open) {
        return Robolectric.buildActivity(CollectionDetailActivity.class, open).setup().get();
    }

    /** Opens the weight dialog of the first bag. */
    private static Dialog editFirst(RecyclerView bags) {
        // Always edits the first bag row.
        bags.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void update(Dialog edit, String kg, String grams) {
        ((EditText) edit.findViewById(R.id.et_weight)).setText(kg);
        ((EditText) edit.findViewById(R.id.et_weight_in_grm)).setText(grams);
        // The dialog validates on this click, and a refused weight leaves it open with an error on
        // a field.
        edit.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void dashboardForChosenDate() throws Exception {
        login(MOBILE, PASSWORD);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Stored yesterday: red 2.5 + 1.5 = 4.000 over 2 bags, plus white quantity 2. That makes 4
        // items and 4.500 kg in all.
        store(yesterday, 1, "10231", "Red,2.5,1023120001~Red,1.5,1023120002~White,0.5,Q2");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The progress dialog closing marks today's load as done.
        waitUntil("today's dashboard", () -> !dashboard.dialog.isShowing());
        View screen = dashboard.findViewById(R.id.lay_dashboard);
        // Today has no collection, so the count is 0 before the date changes.
        assertEquals("0", text(screen, R.id.collection));
        dashboard.findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date callback run so it can start the reload.
        idle();
        waitUntil("yesterday's dashboard", () -> text(screen, R.id.collection).equals("1"));
        assertEquals("1", text(screen, R.id.hcf_visited));
        assertEquals("2", text(screen, R.id.et_red_qty));
        assertEquals("4.000", text(screen, R.id.et_red_weight));
        assertEquals("2", text(screen, R.id.et_white_qty));
        assertEquals("4", text(screen, R.id.et_total_qty));
        assertEquals("4.500", text(screen, R.id.et_total_weight));
    }

    /** A server error leaves the driver logged in; an answer that the login expired logs out. */
    @Test
    public void dashboardLogsOutOnlyAnExpiredLogin() throws Exception {
        login(MOBILE, PASSWORD);
        // Only the next GetDriverDashboard call fails.
        StandIn.failNext("GetDriverDashboard");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitUntil("the failed dashboard", () -> !dashboard.dialog.isShowing());
        // After the failure the screen stays open and the driver name is still stored.
        assertFalse(dashboard.isFinishing());
        assertEquals("Ramesh Patel", new LoginPreferences(app).getDriverName());
        StandIn.reset();
        dashboard.findViewById(R.id.et_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the logout", dashboard::isFinishing);
        nextStarted(LoginActivity.class);
        // Logging out clears the stored driver name.
        assertEquals("", new LoginPreferences(app).getDriverName());
    }

    @Test
    public void collectedDataWithTotalsSharesChallanPdf() throws Exception {
        // as on a device, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        login(MOBILE, PASSWORD);
        HomeActivity home = openHome();
        store(Calendar.getInstance(), 1, "10231", "Red,2.5,1023120001~Yellow,1.25,1023110002");
        // Blue with quantity 3, whose id is kept for the share and detail checks.
        String second = store(Calendar.getInstance(), 2, "10233", "Blue,0.75,Q3");
        DataActivity data = start(DataActivity.class, HcfSyncTest.drawer(home, R.id.nav_colected_bmw_data, DataActivity.class));
        View screen = data.getWindow().getDecorView();
        rows(data, 2);
        // 2 barcoded bags + 3 blue = 5 items, and 2.5 + 1.25 + 0.75 = 4.500 kg.
        assertEquals("5", text(screen, R.id.tv_grand_total_qty));
        assertEquals("4.500", text(screen, R.id.tv_weight_grand_total));
        // Scanning an HCF's QR code limits the list to that HCF's collections.
        HcfSyncTest.scanQr(data, "HAHD233QR");
        data.findViewById(R.id.btn_get_bmw).performClick();
        RecyclerView rows = rows(data, 1);
        assertEquals("Sanjivani Nursing Home-1", text(rows.getChildAt(0), R.id.tv_index_no));
        assertEquals("3", text(screen, R.id.tv_grand_total_qty));
        // Only the blue collection remains: quantity 3, 0.750 kg.
        assertEquals("0.750", text(screen, R.id.tv_weight_grand_total));
        // the service failing the challan's link ends the wait
        waitUntil("the list", () -> !data.dialog.isShowing());
        StandIn.failNext("fnGetChallanPrintFileURL");
        rows.getChildAt(0).findViewById(R.id.btn_share).performClick();
        // The progress dialog shows while the PDF link is fetched and closes when the call fails.
        assertTrue(data.dialog.isShowing());
        waitUntil("the failed share", () -> !data.dialog.isShowing());
        String pdf = shareFirst(rows);
        // The file is named after the collection id and carries the HCF name and challan 0002.
        assertTrue(pdf.startsWith("Print-" + second + ".pdf") && pdf.contains("Sanjivani Nursing Home") && pdf.contains("101-3-0002"));
        rows.getChildAt(0).performClick();
        Intent detail = HcfSyncTest.started(CollectionDetailActivity.class);
        // Tapping a row opens the detail screen with that collection's id and HCF name.
        assertEquals(second, detail.getStringExtra("ID"));
        assertEquals("Sanjivani Nursing Home", detail.getStringExtra("Name"));
        // a row whose quantities are missing, empty or "null" prints the others
        data.onPrintClicK(null, new Gson().fromJson("{'HCFName':'X','Red_Qty':'1','Red_Weight':'2.5','Blue_Qty':'','White_Qty':'null'}", SyncedData.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectionDetailEditAndDelete() throws Exception {
        login(MOBILE, PASSWORD);
        String id = store(Calendar.getInstance(), 1, "10231", "Red,2.5,1023120001~Yellow,1.25,1023110002");
        CollectionDetailActivity detail = openDetail(new Intent().putExtra("ID", id));
        // Both bags of the stored collection are listed.
        RecyclerView bags = rows(detail, 2);
        View form = editFirst(bags).getWindow().getDecorView();
        assertEquals("2", text(form, R.id.et_weight));
        // 2.5 kg is split into "2" kilos and "500" grams.
        assertEquals("500", text(form, R.id.et_weight_in_grm));
        update(ShadowDialog.getLatestDialog(), "3", "750");
        // 3 kg and 750 g are saved as 3.750.
        waitUntil("the edited bag", () -> text(bags.getChildAt(0), R.id.tv_weight).equals("Weight: 3.750"));
        bags.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        // The delete waits for the yes button of its confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        rows(detail, 1);
        // The edited bag is the one that remains.
        assertEquals("Weight: 3.750", text(bags.getChildAt(0), R.id.tv_weight));
    }

    /** The weight dialog refuses a zero weight and keeps the bag as it was. */
    @Test
    public void bagWeightEditRefusesZero() throws Exception {
        login(MOBILE, PASSWORD);
        String id = store(Calendar.getInstance(), 1, "10231", "Red,2.05,1023120001");
        RecyclerView bags = rows(openDetail(new Intent().putExtra("ID", id)), 1);
        Dialog edit = editFirst(bags);
        // 2.05 kg shows its 50 grams padded to three digits as "050".
        assertEquals("050", text(edit.getWindow().getDecorView(), R.id.et_weight_in_grm));
        update(edit, "0", "0");
        // With "0" grams the error sits on the kilo field.
        assertEquals(app.getString(R.string.correct_weight), String.valueOf(((EditText) edit.findViewById(R.id.et_weight)).getError()));
        update(edit, "0", "000");
        // With "000" grams the error moves to the grams field.
        assertEquals(app.getString(R.string.correct_weight), String.valueOf(((EditText) edit.findViewById(R.id.et_weight_in_grm)).getError()));
        // A refused weight keeps the dialog open.
        assertTrue(edit.isShowing());
    }

    /** Whole kilos (grams shown as 000) and grams under 100 are saved as typed. */
    @Test
    public void bagWeightEditKeepsSmallGrams() throws Exception {
        login(MOBILE, PASSWORD);
        String id = store(Calendar.getInstance(), 1, "10231", "Red,2,1023120001");
        RecyclerView bags = rows(openDetail(new Intent().putExtra("ID", id)), 1);
        Dialog edit = editFirst(bags);
        // A whole 2 kg shows "000" grams.
        assertEquals("000", text(edit.getWindow().getDecorView(), R.id.et_weight_in_grm));
        update(edit, "4", "000");
        waitUntil("4 kg", () -> text(bags.getChildAt(0), R.id.tv_weight).equals("Weight: 4.000"));
        // "50" is read as 50 grams, giving 4.050, not 4.500.
        update(editFirst(bags), "4", "50");
        waitUntil("4.050 kg", () -> text(bags.getChildAt(0), R.id.tv_weight).equals("Weight: 4.050"));
    }
}
