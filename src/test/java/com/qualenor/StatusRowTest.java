/*
 * Drives the home screen's three status buttons (No barcode, No BMW, HCF closed) and checks both
 * the row kept on the device and what reaches the service. Helpers inherited from HomeTest log in,
 * scan a QR code, answer the confirm dialog and hand camera or signature results back to the
 * screen. Each step waits for uploads to settle before asserting. Local rows are read through
 * rows(): row() sums one up as a short string and image() decodes its stored picture. On the
 * service side, serverRows() and the challan PDFs show whether each upload carried a file.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.app.collection.TblInsCollection;
import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.distromed.ep.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatusRowTest extends HomeTest {

    /**
     * Joins status, HCF id and latitude with single spaces; an empty latitude leaves a trailing
     * space, as in "3 20411 " below.
     */
    private static String row(TblInsCollection row) {
        return row.CollectionStatus + " " + row.insId + " " + row.Latitude;
    }

    /** The signature or photo stored on the row (Base64 PNG). */
    private static Bitmap image(TblInsCollection row) {
        // FilePath holds the Base64 text itself here, not a path; decodeByteArray gives null when
        // the bytes are no image, so assertNotNull on the result checks that a real picture was
        // stored.
        byte[] png = Base64.decode(row.FilePath, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** The text of the challan PDF that the service makes of a stored collection. */
    private String challan(JSONObject stored) throws Exception {
        // Asks the service for a print link to the stored BMWCollectionID, using the session id of
        // the current login, then downloads the PDF from the relative path in the answer.
        String body = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).GetChallanPrintFileURL(
                stored.getInt("BMWCollectionID"), new LoginPreferences(app).getDriverRegLoginLogsID(), Constant.AuthKey, "en-US").execute().body();
        try (InputStream pdf = new URL("https://portal.example/" + new JSONObject(body).getString("BMWChallanFilePath")).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole PDF
            // as one string, which lets callers search its uncompressed text.
            return new Scanner(pdf, "US-ASCII").useDelimiter("\\A").next();
        }
    }

    /** Waits out the 20 s GPS wait and answers the question whether to save without a location. */
    private static void saveWithoutLocation(boolean save) {
        // The waiting dialog is captured before the wait because the question that follows
        // replaces it as the latest dialog; the answer button is then looked up on that newer
        // dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitUntil("the GPS wait", () -> !waiting.isShowing());
        ShadowDialog.getLatestDialog().findViewById(save ? R.id.btn_yes : R.id.btn_no).performClick();
    }

    /**
     * No barcode and HCF closed are photographed, No BMW is signed (company 12), each result handed
     * back in the device's order; each row is stored with its fix and uploaded once with its image.
     */
    @Test
    public void recordsStatusRowsWithSignatureOrPhoto() throws Exception {
        HomeActivity home = home(MOBILE, PASSWORD);
        cameraApp();
        fix(23.03, 72.58);
        scanQr(home, "HAHD231QR");
        home.findViewById(R.id.btn_no_barcode).performClick();
        confirm();
        reply(home, Activity.RESULT_OK, photo());
        waitUntil("the upload", HomeTest::settled);
        assertTrue(rows().isEmpty());

        scanQr(home, "HAHD232QR");
        home.findViewById(R.id.btn_no_bmw).performClick();
        confirm();
        // No BMW opens a signature screen instead of the camera; the asserts below read the stored
        // row and its image before the signature result is handed back to home.
        ShadowActivity.IntentForResult signature = started(home);
        Intent signed = sign(signature.intent);
        TblInsCollection stored = rows().get(0);
        // Status 1 is the digit the service's STATUS list prints as No BMW, and 2 below is printed
        // as HCF closed.
        assertEquals("1 10232 23.03", row(stored));
        assertNotNull(image(stored));
        handBack(home, signature.intent, Activity.RESULT_OK, signed);
        waitUntil("the upload", HomeTest::settled);
        assertTrue(rows().isEmpty());

        scanQr(home, "HAHD233QR");
        home.findViewById(R.id.btn_hcf_close).performClick();
        confirm();
        reply(home, Activity.RESULT_OK, photo());
        stored = rows().get(0);
        assertEquals("2 10233 23.03", row(stored));
        Bitmap thumbnail = image(stored);
        assertEquals("200x150", thumbnail.getWidth() + "x" + thumbnail.getHeight());
        waitUntil("the upload", HomeTest::settled);
        assertTrue(rows().isEmpty());
        // "already used" is the service's refusal of a reused challan number, so its absence from
        // answers() shows that the three uploads got distinct numbers.
        assertFalse(answers(), answers().contains("already used"));
        JSONArray sent = serverRows();
        assertEquals(3, sent.length());
        for (int i = 0; i < sent.length(); i++) {
            // The service appends ", signed" to the status line only when the upload carried a
            // non-empty file, and the PDF wraps each line in parentheses, so ", signed)" marks an
            // uploaded signature or photo.
            assertTrue(challan(sent.getJSONObject(i)).contains(", signed)"));
        }
        waitUntil("the buttons again", () -> home.findViewById(R.id.btn_no_bmw).isEnabled());
        assertTrue(home.findViewById(R.id.btn_no_barcode).isEnabled());

        // the signature not given: the buttons come back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        home.findViewById(R.id.btn_no_bmw).performClick();
        confirm();
        // Cancelling the signature screen stores nothing, yet the buttons must still come back.
        reply(home, Activity.RESULT_CANCELED, null);
        waitUntil("the buttons after no signature", () -> home.findViewById(R.id.btn_no_bmw).isEnabled());
    }

    /** Answers "no", no fix, offline, and a photo not taken: nothing or the row is kept as each path says. */
    @Test
    public void statusRowsWithoutFixOfflineOrPhoto() throws Exception {
        HomeActivity home = home("9123456780", "pass5678");
        scanQr(home, "HSRT411QR");
        int[] buttons = {R.id.btn_no_bmw, R.id.btn_hcf_close, R.id.btn_no_barcode};
        home.findViewById(R.id.btn_no_bmw).performClick();
        // Answering no in the confirm dialog stores nothing and re-enables the button straight
        // away, without any wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(rows().isEmpty());
        assertTrue(home.findViewById(R.id.btn_no_bmw).isEnabled());
        idle();

        home.findViewById(R.id.btn_no_barcode).performClick();
        confirm();
        // No fix was set in this test, so the screen waits for GPS and then asks whether to save
        // without a location: no keeps nothing, while yes stores a row with an empty latitude.
        saveWithoutLocation(false);
        assertTrue(rows().isEmpty());
        idle();
        home.findViewById(R.id.btn_no_barcode).performClick();
        confirm();
        saveWithoutLocation(true);
        assertEquals("3 20411 ", row(rows().get(0)));
        waitUntil("the upload", () -> rows().isEmpty());
        waitUntil("the buttons again", () -> home.findViewById(R.id.btn_no_bmw).isEnabled());
        // Only the row saved without a location reached the service; the declined first attempt
        // left nothing there.
        assertEquals(1, serverRows().length());

        // offline the row stays for a later upload
        fix(21.17, 72.83);
        // With no active network the upload cannot run, so the HCF-closed row stays on the device
        // with the fix set just before.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_hcf_close).performClick();
        confirm();
        waitUntil("the row", () -> !rows().isEmpty());
        assertEquals("2 20411 21.17", row(rows().get(0)));
        waitUntil("the buttons again", () -> home.findViewById(R.id.btn_hcf_close).isEnabled());

        // a photo required but not taken: the row is dropped at once
        new SettingPreferences(app).isHCFImage(true);
        cameraApp();
        scanQr(home, "HSRT412QR");
        home.findViewById(R.id.btn_no_barcode).performClick();
        confirm();
        reply(home, Activity.RESULT_CANCELED, null);
        assertEquals("error in  Capture Image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());
        for (int button : buttons) {
            assertTrue(home.findViewById(button).isEnabled());
        }
    }
}
