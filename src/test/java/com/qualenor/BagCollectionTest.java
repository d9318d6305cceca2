/*
 * Drives a bag collection from Home's HCF choice through BagActivity and checks what the screen,
 * the local table and the server keep. Each test logs in, then openBag picks the HCF by QR code
 * and opens the bag screen. card then opens a colour dialog and save fills and submits it.
 * Complete asks for a signature before uploading, and BagActivity's result is handed back to Home
 * through the stored request. The tests cover the online upload, the dialog's refusals, and an
 * offline finish.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.collection.CollectionDetailInfo;
import com.app.db.DbHelper;
import com.app.helper.SettingPreferences;
import com.distromed.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BagCollectionTest extends HomeTest {
    /**
     * Set by openBag and used again after BagActivity finishes, so its result reaches Home as an
     * answer to the original request.
     */
    private ShadowActivity.IntentForResult bagRequest;

    /** Chooses the HCF by its QR code and opens BagActivity from Home's scan button. */
    private BagActivity openBag(HomeActivity home, String qr) {
        // The HCF has to be chosen first, because the bag screen checks barcodes against it.
        scanQr(home, qr);
        home.findViewById(R.id.btn_scan).performClick();
        // Captures the intent Home started, so BagActivity can be built from it and its result
        // handed back later.
        bagRequest = started(home);
        return start(BagActivity.class, bagRequest.intent);
    }

    /** Opens the dialog of a colour card. */
    private static Dialog card(BagActivity bag, int card) {
        bag.findViewById(card).performClick();
        // Lets the click's pending work run so the dialog exists before it is fetched.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the dialog ("Qn": a quantity n instead of a barcode) and taps save; returns the error shown on field. */
    private static CharSequence save(Dialog d, String code, String kg, String g, int field) {
        // A code such as "Q3" takes the no-barcode branch: "No" is checked and "3" goes into the
        // quantity field. Any other code is typed as a barcode.
        boolean quantity = code.startsWith("Q");
        ((RadioButton) d.findViewById(quantity ? R.id.rb_no : R.id.rb_yes)).setChecked(true);
        ((EditText) d.findViewById(quantity ? R.id.et_qty : R.id.et_barcode)).setText(code.replace("Q", ""));
        ((EditText) d.findViewById(R.id.et_weight)).setText(kg);
        ((EditText) d.findViewById(R.id.et_weight_in_grm)).setText(g);
        d.findViewById(R.id.btn_save).performClick();
        // Returns null when the field has no error, for example after a save that was accepted.
        return ((TextView) d.findViewById(field)).getError();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Bags by barcode and by quantity, counts and total, delete, Complete with signature and upload, then the receipt. */
    @Test
    public void collectsBagsAndUploads() throws Exception {
        HomeActivity home = home(MOBILE, PASSWORD);
        fix(23.03, 72.58);
        BagActivity bag = openBag(home, "HAHD231QR");
        // Yellow bag of 2 kg 500 g.
        save(card(bag, R.id.card_view_yellow), "1023110001", "2", "500", R.id.et_barcode);
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        // Red entry by quantity 3, weighing 1 kg 250 g.
        save(card(bag, R.id.card_view_red), "Q3", "1", "250", R.id.et_qty);
        save(card(bag, R.id.card_view_blue), "1023100002", "0", "750", R.id.et_barcode);
        assertEquals("1", text(bag, R.id.color_b_count));
        // 2.500 + 1.250 + 0.750 = 4.500, the sum of every row's weight.
        assertEquals("Total weight: 4.500", text(bag, R.id.tv_total_bag_weight));

        RecyclerView list = bag.findViewById(R.id.recycler_view);
        // Row index 2 is the third row, the blue bag. confirm() accepts the delete question.
        item(list, 2).findViewById(R.id.delete).performClick();
        confirm();
        // The red card shows 1 although the quantity was 3, so the card counts rows. Blue falls
        // back to 0.
        assertEquals("1 1 0", text(bag, R.id.color_y_count) + " " + text(bag, R.id.color_r_count) + " " + text(bag, R.id.color_b_count));
        // 4.500 - 0.750 = 3.750 once the blue bag is gone.
        assertEquals("Total weight: 3.750", text(bag, R.id.tv_total_bag_weight));

        // Complete: company 12 signs first, then the collection is uploaded
        bag.findViewById(R.id.on_complete).performClick();
        ShadowActivity.IntentForResult signature = started(bag);
        // Returning a signature with RESULT_OK is what starts the upload.
        handBack(bag, signature.intent, Activity.RESULT_OK, sign(signature.intent));
        waitUntil("the upload", bag::isFinishing);
        // BagActivity's result code and intent go back to Home under the request that opened it.
        handBack(home, bagRequest.intent, shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
        assertEquals("Print receipt?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After a successful upload the local bag table is empty.
        assertTrue(DbHelper.getAllData("TblCollectionDetail", null, CollectionDetailInfo.class).isEmpty());
        waitUntil("Home", HomeTest::settled);
        // Home must not send the same collection a second time after it settles.
        assertFalse("sent again", answers().contains("already used"));

        JSONObject stored = serverRows().getJSONObject(0);
        // The server row carries the red quantity 3, not the card's count of 1, and the total of
        // 3.750.
        assertEquals("101-3-0001 1 3 3.750", stored.getString("ChallanNo") + " " + stored.getString("Yellow_Qty") + " "
                + stored.getString("Red_Qty") + " " + stored.getString("Total_Weight"));
    }

    /** Each rule of the bag dialog and of a scanned barcode refuses with its message. */
    @Test
    public void refusesBagsAgainstTheRules() {
        HomeActivity home = home(MOBILE, PASSWORD);
        fix(23.03, 72.58);
        BagActivity bag = openBag(home, "HAHD231QR");
        Dialog d = card(bag, R.id.card_view_yellow);
        // Each pair is a barcode and the error it must raise. The 9- and 15-digit codes fail on
        // length, while the 10-digit ones reach the HCF and colour checks.
        String[][] barcodes = {{"", "Enter the barcode"}, {"102311000", "Invalid barcode, please rescan"},
                {"102311000012345", "Invalid barcode, please rescan"},
                {"1023210001", "Invalid barcode for selected hcf!"}, {"AB23110001", "Invalid barcode for selected hcf!"},
                {"1023120001", "Invalid barcode for selected Color!"}};
        for (String[] refused : barcodes) {
            // The barcode itself is the failure message, so a failing row names its code.
            assertEquals(refused[0], refused[1], save(d, refused[0], "1", "0", R.id.et_barcode));
        }
        // Each entry gives kilos, grams and the expected message. Both empty, zero weight, and
        // 10001 kg are all refused.
        String[][] weights = {{"", "", "Enter the weight"}, {"0", "0", "Enter a correct weight"}, {"10001", "0", "Enter a correct weight"}};
        for (String[] refused : weights) {
            // A valid barcode is used so that only the weight can fail.
            assertEquals(refused[2], save(d, "1023110001", refused[0], refused[1], R.id.et_weight));
        }
        assertEquals("Please enter the quantity", save(d, "Q0", "1", "0", R.id.et_qty));
        // 500 is the largest quantity accepted, so 501 is refused.
        assertEquals("Quantity must be 500 or less", save(d, "Q501", "1", "0", R.id.et_qty));
        // The accepted save closes this dialog, so the duplicate check below needs a new one from
        // the card.
        save(d, "1023110001", "1", "0", R.id.et_barcode);
        assertEquals("This barcode is already scanned", save(card(bag, R.id.card_view_yellow), "1023110001", "1", "0", R.id.et_barcode));

        // scanned codes: each refusal is a message and the dialog again
        String[][] scans = {{"1023110001", "This barcode is already scanned"}, {"1023210002", "Invalid barcode for selected hcf!"},
                {"1023130002", "Invalid barcode for selected Color!"}, {"AB12", "Invalid barcode for selected hcf!"}};
        for (String[] refused : scans) {
            ShadowDialog.getLatestDialog().findViewById(R.id.scan_barcode).performClick();
            // Feeds the scanner's answer to the bag screen as a captured Barcode.
            reply(bag, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, new Barcode(refused[0])));
            assertEquals(refused[0], refused[1], ShadowToast.getTextOfLatestToast());
            // A refused scan leaves the barcode field empty.
            assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_barcode)).getText().toString());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.scan_barcode).performClick();
        reply(bag, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, new Barcode("1023110002")));
        // An accepted scan is written into the barcode field.
        assertEquals("1023110002", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_barcode)).getText().toString());

        // a vehicle the service refuses: Complete says so and can be tapped again
        new SettingPreferences(app).setOflineVehicle(999);
        bag.findViewById(R.id.on_complete).performClick();
        ShadowActivity.IntentForResult signature = started(bag);
        handBack(bag, signature.intent, Activity.RESULT_OK, sign(signature.intent));
        waitUntil("the answer", HomeTest::settled);
        assertEquals("Vehicle not found", ShadowToast.getTextOfLatestToast());
        // The button is enabled again, so the driver can retry Complete.
        assertTrue(bag.findViewById(R.id.on_complete).isEnabled());
    }

    /** An HCF without bag quantities takes any barcode of 8 or more; Complete offline keeps the bags and offers the receipt. */
    @Test
    public void completesOfflineAndKeepsTheBags() throws Exception {
        HomeActivity home = home(MOBILE, PASSWORD);
        fix(23.03, 72.58);
        BagActivity bag = openBag(home, "HAHD232QR");
        Dialog d = card(bag, R.id.card_view_white);
        // For this HCF the quantity section stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.lay_without_barcode).getVisibility());
        // Seven characters are refused and eight are accepted.
        assertEquals("Invalid barcode, please rescan", save(d, "AB12345", "1", "0", R.id.et_barcode));
        save(d, "AB123456", "1", "0", R.id.et_barcode);
        assertEquals("1", text(bag, R.id.color_w_count));

        // With no active network, Complete finishes without uploading.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bag.findViewById(R.id.on_complete).performClick();
        ShadowActivity.IntentForResult signature = started(bag);
        handBack(bag, signature.intent, Activity.RESULT_OK, sign(signature.intent));
        // The screen finishes right after signing, with no upload to wait for.
        assertTrue(bag.isFinishing());
        handBack(home, bagRequest.intent, shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
        // Home still offers the receipt dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<CollectionDetailInfo> kept = DbHelper.getAllData("TblCollectionDetail", null, CollectionDetailInfo.class);
        assertEquals("White AB123456 1.0", kept.get(0).color + " " + kept.get(0).barCode + " " + kept.get(0).weight);
        // The kept bag's groupId ties it to the collection row Home saved.
        assertEquals(rows().get(0).id, kept.get(0).groupId);
    }
}
