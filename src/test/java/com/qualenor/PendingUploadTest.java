/*
 * Covers Home's list of collections waiting to be uploaded, and their upload to the service. store
 * writes rows straight into the local database, in the shape BagActivity and the status buttons
 * leave them, so each test can set up pending rows without going through those screens. One test
 * opens Home offline to check the list; the other opens it online to check the upload. They assert
 * on the adapter items, the pending count, what the server kept, and which rows stay locally with
 * their response message.
 */
package com.qualenor;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.collection.TblInsCollection;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PendingUploadTest extends HomeTest {
    /**
     * The day before now in dd-MMM-yyyy with English month names, so rows stored under it get
     * their own date header ahead of today's.
     */
    private static final String YESTERDAY = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86_400_000L));

    /** Stores a row as BagActivity and the status buttons do, with bags "colour,kg,barcode". */
    private int store(String date, String hcf, int status, String... bags) {
        LoginPreferences driver = new LoginPreferences(app);
        // getGroupId inserts the collection row and returns its id; time and coordinates are
        // fixed, only date, HCF code and status vary, and the challan number is the driver's
        // current one.
        int id = DbHelper.getGroupId(app, "" + driver.getDriverId(), "" + driver.getDeviceSrNo(), hcf, "1", date, "10:15:00 AM",
                "23.03", "72.58", "0", status, driver.getChallanNumber());
        for (String bag : bags) {
            // A bag spec splits into colour, kilograms and code; for example "Red,1.25,Q3" gives
            // colour Red, 1.25 kg and code Q3.
            String[] f = bag.split(",");
            int detail = DbHelper.saveCollectionDetail(id, f[2], f[0], f[1]);
            // Codes starting with Q are bags without a barcode, so they get no barcode row; the
            // list counts them by quantity: one yellow with a barcode plus Red Q3 shows as "Bags:
            // 4".
            if (!f[2].startsWith("Q")) {
                DbHelper.saveBarCode(id, detail, f[2]);
            }
        }
        return id;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows under date headers with bag counts, the server's message, delete, and a bag row reopened. */
    @Test
    public void listsPendingRowsUnderTheirDates() throws Exception {
        login(MOBILE, PASSWORD);
        store(YESTERDAY, "10233", 2);
        // Status 0 with bags is a bag collection; rows with status 1 or 2 carry no bags, and
        // status 2 is listed as "HCF Closed".
        int bags = store(DateUtil.getCurDate(), "10231", 0, "Yellow,2.5,1023110001", "Red,1.25,Q3");
        int noBmw = store(DateUtil.getCurDate(), "10232", 1);
        // This status-0 row has no bags and is left out: four rows stored, three counted and
        // listed, plus two date headers gives five items.
        store(DateUtil.getCurDate(), "10234", 0);
        DbHelper.updateResponseMessage("TblInsCollection", "id=" + noBmw, "Challan number already used");
        // Going offline keeps Home from uploading the rows as it opens, so they are still there to
        // be listed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeActivity home = open();

        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_of_data_count)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Date: " + YESTERDAY, text(item(list, 0), R.id.tv_date));
        assertEquals("Sanjivani Nursing Home HCF Closed", text(item(list, 1), R.id.tv_ins_name) + " " + text(item(list, 1), R.id.tv_bag_count));
        assertEquals("Date: " + DateUtil.getCurDate(), text(item(list, 2), R.id.tv_date));
        assertEquals("City Care Hospital Bags: 4", text(item(list, 3), R.id.tv_ins_name) + " " + text(item(list, 3), R.id.tv_bag_count));
        // Only rows carrying a server message show the info icon; the bag row has none.
        assertEquals(View.GONE, item(list, 3).findViewById(R.id.info_responce).getVisibility());
        item(list, 4).findViewById(R.id.info_responce).performClick();
        assertEquals("Challan number already used", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Deleting yesterday's only row also removes its date header, so the items drop from 5 to
        // 3 and the count from 3 to 2.
        item(list, 1).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_of_data_count)).getText().toString());

        // After the delete, index 1 is the bag row under today's header; clicking it reopens
        // BagActivity with its stored bags.
        item(list, 1).performClick();
        Intent reopen = nextStarted(BagActivity.class);
        BagActivity bag = Robolectric.buildActivity(BagActivity.class, reopen).setup().get();
        assertEquals("1 1", ((TextView) bag.findViewById(R.id.color_y_count)).getText() + " " + ((TextView) bag.findViewById(R.id.color_r_count)).getText());
        // Reopening edits the same row rather than adding one: the first row's id is still the bag
        // row's, and two rows remain.
        assertEquals(bags, rows().get(0).id);
        assertEquals(2, rows().size());
    }

    /** Opening Home online sends the pending vehicle, then every row; the Upload button sends what came since. */
    @Test
    public void uploadsEveryRowVehicleFirst() throws Exception {
        login(MOBILE, PASSWORD);
        store(DateUtil.getCurDate(), "10231", 0, "Yellow,2.5,1023110001", "Red,1.25,Q3");
        store(DateUtil.getCurDate(), "10232", 1);
        // The service refuses HCF 20411, so this row stays locally with the server's message while
        // the accepted rows are removed.
        int refused = store(DateUtil.getCurDate(), "20411", 2);
        // A pending vehicle id; opening Home online sends it before the rows and then sets it back
        // to 0.
        new SettingPreferences(app).setOflineVehicle(502);
        HomeActivity home = open();
        assertEquals(0, new SettingPreferences(app).getOflineVehicle());
        List<TblInsCollection> kept = rows();
        assertEquals(refused + " HCF 20411 is not known to your company", kept.get(0).id + " " + kept.get(0).ResponseMessage);
        assertEquals(1, kept.size());
        // serverRows lists what the service stored: here the two accepted rows.
        assertEquals(2, serverRows().length());

        // A row stored after Home opened is sent only by the Upload button; the refused row stays
        // first and the server now holds three.
        store(DateUtil.getCurDate(), "10233", 3);
        home.findViewById(R.id.btn_upload).performClick();
        waitUntil("the upload", HomeTest::settled);
        assertEquals(refused, rows().get(0).id);
        assertEquals(1, rows().size());
        assertEquals(3, serverRows().length());

        // a vehicle the service refuses: the Upload button comes back
        waitUntil("the Upload button", () -> home.findViewById(R.id.btn_upload).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // 999 is a vehicle id the service refuses; the button is disabled while the upload runs
        // and becomes enabled again after the refusal.
        new SettingPreferences(app).setOflineVehicle(999);
        home.findViewById(R.id.btn_upload).performClick();
        assertFalse(home.findViewById(R.id.btn_upload).isEnabled());
        waitUntil("the Upload button again", () -> home.findViewById(R.id.btn_upload).isEnabled());
    }
}
