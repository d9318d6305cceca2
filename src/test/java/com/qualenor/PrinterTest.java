/*
 * Walks one Bluetooth printer session through Home: enabling Bluetooth, choosing a paired device,
 * printing a bag receipt, a collected-data challan and a status-row receipt, then losing the link.
 * printed reads the message of the last log entry under the PrinterInstance tag, so each print is
 * checked right after it happens. The static helpers yes, drawer, pickHcf, addBag and sign replay
 * a user's taps on dialogs, the drawer, the QR scanner, the bag form and the signature pad, and
 * other tests reuse them. The stages must run in order, since each relies on the connection and
 * challan counter the previous one left.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.helper.DateUtil;
import com.app.printer.DeviceListActivity;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrinterTest extends AppTest {
    /**
     * The address of the shadow paired device; both the device list entry and the connect log show
     * it.
     */
    private static final String PRINTER = "00:11:22:33:AA:BB";

    /**
     * The printer menu connects a paired printer; the bag receipt, the challan of the collected
     * data and the status-row receipt print on it; after the link drops the driver is told.
     */
    @Test
    public void printerConnectsAndPrintsReceiptsAndChallans() {
        login(MOBILE, PASSWORD);
        HomeActivity home = LocationTrackingTest.openTrackedHome(this);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bt.getRemoteDevice(PRINTER);
        shadowOf(device).setName("BT-58");
        shadowOf(bt).setBondedDevices(Collections.singleton(device));
        // Starting with the adapter off forces the enable request before the device list is
        // offered.
        shadowOf(bt).setEnabled(false);

        // Bluetooth off: the enable request (code 2); refused, then accepted
        shadowOf(home).clickMenuItem(R.id.action_printer);
        IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(2, enable.requestCode);
        // handBack delivers the result to Home for that request, as the launched screen would.
        handBack(home, enable.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth was not enabled", ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(R.id.action_printer);
        enable = shadowOf(home).getNextStartedActivityForResult();
        // The adapter is switched on before the OK result, so Home finds Bluetooth enabled when it
        // goes on to the device list.
        shadowOf(bt).setEnabled(true);
        handBack(home, enable.intent, Activity.RESULT_OK, null);
        // the paired devices to choose from (code 1); the chosen one is opened
        IntentForResult choose = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, choose.requestCode);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, choose.intent).setup().get();
        // Each list entry is the device name and its address on two lines.
        assertEquals("BT-58\n" + PRINTER, list.getListAdapter().getItem(0));
        shadowOf(list.getListView()).performItemClick(0);
        // The choice reaches Home through DeviceListActivity's own result code and intent.
        handBack(home, choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The connection completes later, so the test polls for the toast.
        waitUntil("the printer", () -> "Printer connected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("connected to " + PRINTER, printed());

        // a bag collection: two bags, signed, uploaded; Home offers the receipt
        String today = DateUtil.getCurDate() + " ";
        LocationTrackingTest.fix(23.0338, 72.5850, 0);
        pickHcf(home, "HAHD231QR");
        home.findViewById(R.id.btn_scan).performClick();
        idle();
        IntentForResult bagAsk = shadowOf(home).getNextStartedActivityForResult();
        // start builds BagActivity from the intent Home asked for, so its result can be handed
        // back to that same request.
        BagActivity bag = start(BagActivity.class, bagAsk.intent);
        // The red bag has a barcode and weighs 2 kg 500 g; the yellow entry has no barcode, a
        // quantity of 3 and 1 kg 250 g; assertRows expects these as "Red 1 2.500" and "Yellow 3
        // 1.250".
        addBag(bag, R.id.card_view_red, "1023120001", "2", "500");
        addBag(bag, R.id.card_view_yellow, null, "1", "250");
        bag.findViewById(R.id.on_complete).performClick();
        sign(bag);
        waitUntil("the bag upload", bag::isFinishing);
        handBack(home, bagAsk.intent, shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
        // yes accepts Home's offer to print the receipt.
        yes();
        String receipt = printed();
        // Challan 101-3-0001 reads as driver 101 and device 3 from the login, followed by the
        // four-digit sequence 0001.
        assertTrue(receipt, receipt.startsWith("print:\nHCF: City Care Hospital (AHD231)\nChallan No: 101-3-0001\nDate: " + today));
        assertRows(receipt);

        // the collected data: the challan of that collection, as the service totals it
        drawer(home, R.id.nav_colected_bmw_data);
        DataActivity data = Robolectric.buildActivity(DataActivity.class, nextStarted(DataActivity.class)).setup().get();
        RecyclerView rows = data.findViewById(R.id.recycler_view);
        // The collected data comes from the service, so the test waits for its single row.
        waitUntil("the collected data", () -> rows.getAdapter().getItemCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_print).performClick();
        yes();
        receipt = printed();
        // This header shows the HCF name without the bracketed code that the bag receipt carries.
        assertTrue(receipt, receipt.startsWith("print:\nHCF: City Care Hospital\nChallan No: 101-3-0001\nDate: " + today));
        assertRows(receipt);

        // a status row (no BMW), signed: its receipt with the next challan number
        pickHcf(home, "HAHD232QR");
        home.findViewById(R.id.btn_no_bmw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        sign(home);
        receipt = printed();
        // The status row gets the next number, 0002, so the bag collection advanced the counter.
        assertTrue(receipt, receipt.startsWith("print:\nHCF: Jeevan Jyoti Clinic\nChallan No: 101-3-0002\nDate: " + today));
        // The status upload is taken as done once Home's dialog field is no longer showing.
        waitUntil("the status upload", () -> !home.dialog.isShowing());

        // the printer's link drops: Home closes it, and a print tells the driver
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        idle();
        assertEquals("disconnected from " + PRINTER, printed());
        // The data screen's print button is reused; with the link closed the print is refused with
        // a toast.
        rows.getChildAt(0).findViewById(R.id.btn_print).performClick();
        yes();
        assertEquals("Printer not connected", ShadowToast.getTextOfLatestToast());
    }

    /** Red 1 bag of 2.5 kg and 3 yellow bags of 1.25 kg; the colours without bags as zero. */
    private static void assertRows(String receipt) {
        for (String row : new String[]{"Red 1 2.500", "Yellow 3 1.250", "White 0 0.000", "Blue 0 0.000",
                "YellowC 0 0.000", "Total 4 3.750"}) {
            assertTrue(row + " in " + receipt, receipt.replaceAll(" +", " ").contains("\n" + row + "\n"));
        }
    }

    /**
     * Throws an index error if nothing has been logged under the tag yet.
     */
    private static String printed() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PrinterInstance");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The latest dialog must be an appcompat AlertDialog, or the cast fails.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs the menu item's action directly on the NavigationView's menu, without opening the
     * drawer, then drains the looper.
     */
    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Chooses an HCF by its QR code, as the scanner hands it back. */
    static void pickHcf(HomeActivity home, String qr) {
        home.findViewById(R.id.btn_scan_qr).performClick();
        // The scan button starts the barcode reader for a result; the test answers in its place
        // with a Barcode carrying the QR text.
        IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        handBack(home, scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, new Barcode(qr)));
        idle();
    }

    /** Adds a bag with that barcode, or without one (a quantity of 3), and that weight. */
    static void addBag(BagActivity bag, int colour, String barcode, String kg, String g) {
        bag.findViewById(colour).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Without a barcode the form uses the quantity field instead, and it is filled with 3 in
        // that case.
        if (barcode == null) {
            d.findViewById(R.id.rb_no).performClick();
            ((EditText) d.findViewById(R.id.et_qty)).setText("3");
        } else {
            ((EditText) d.findViewById(R.id.et_barcode)).setText(barcode);
        }
        ((EditText) d.findViewById(R.id.et_weight)).setText(kg);
        ((EditText) d.findViewById(R.id.et_weight_in_grm)).setText(g);
        d.findViewById(R.id.btn_save).performClick();
        idle();
    }

    /** Signs on the signature screen the caller opened and hands its result back. */
    static void sign(Activity caller) {
        // The caller must already have started the signature screen for a result; that pending
        // request is taken here.
        IntentForResult ask = shadowOf(caller).getNextStartedActivityForResult();
        UploadSignatureActivity pad = Robolectric.buildActivity(UploadSignatureActivity.class, ask.intent).setup().get();
        idle();
        View view = ((ViewGroup) pad.findViewById(R.id.lay_signature)).getChildAt(0);
        // A touch down at (5,5) and up at (40,30) leaves a stroke on the pad, so it has something
        // to save.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        pad.findViewById(R.id.btn_save).performClick();
        // The pad's result goes back on the caller's own request, whether the caller is Home or
        // BagActivity.
        handBack(caller, ask.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }
}
