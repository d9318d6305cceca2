/*
 * Drives the HCF-submitted BMW screen end to end under Robolectric. Home's drawer starts it for a
 * result, a hospital is chosen by QR scan, and its fetched bag counts are checked. Submitting
 * finishes the screen and starts BagActivity with the hospital and a forwarded result. That result
 * is handed back to Home, and a second visit for the same hospital then finds nothing to fetch or
 * submit. text reads a field's shown text, and tap clicks a view and then calls idle before the
 * next check.
 */
package com.qualenor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.collection.HCFInfo;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HcfBmwTest extends HomeTest {

    private static String text(HCFBMWActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(HCFBMWActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Fetched, submitted, collected as bags; the bags' result reaches Home, which clears them and offers the receipt. */
    @Test
    public void hcfSubmittedBmwIsFetchedSubmittedAndCollected() throws Exception {
        HomeActivity home = home(MOBILE, PASSWORD);
        PrinterTest.drawer(home, R.id.nav_submited_by_hcf);
        // Plain starts are passed over. The intent taken here both opens the screen and is the
        // request the bag screen's result is later handed back against.
        ShadowActivity.IntentForResult open = started(home);
        HCFBMWActivity screen = start(HCFBMWActivity.class, open.intent);
        tap(screen, R.id.btn_get_bmw);
        // Fetching before any hospital is chosen only raises the hospital error toast.
        assertEquals(app.getString(R.string.error_hospital), ShadowToast.getTextOfLatestToast());
        HcfSyncTest.scanQr(screen, "HAHD231QR");
        assertEquals("City Care Hospital (AHD231)", text(screen, R.id.et_hospital_name));
        tap(screen, R.id.btn_get_bmw);
        // The fetch answers asynchronously, so the counts are read only once the data layout is
        // shown.
        waitUntil("the HCF's BMW", () -> screen.findViewById(R.id.lay_data).getVisibility() == View.VISIBLE);
        assertEquals("2", text(screen, R.id.et_red_qty));
        assertEquals("3.250", text(screen, R.id.et_red_weight));
        assertEquals("3", text(screen, R.id.et_yellow_qty));
        assertEquals("1", text(screen, R.id.et_blue_qty));
        assertEquals("0", text(screen, R.id.et_yellow_c_qty));
        // the HCF cleared with the field's icon: submit asks for one
        screen.findViewById(R.id.et_hospital_name).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100000, 10, 0));
        tap(screen, R.id.btn_submit);
        assertEquals(app.getString(R.string.error_hospital), ShadowToast.getTextOfLatestToast());
        HcfSyncTest.scanQr(screen, "HAHD231QR");
        tap(screen, R.id.btn_submit);
        // A successful submit finishes the screen, so finishing marks the answer's arrival.
        waitUntil("the submission", screen::isFinishing);
        assertEquals("BMW of City Care Hospital submitted", ShadowToast.getTextOfLatestToast());
        Intent bags = shadowOf(screen).getNextStartedActivity();
        assertEquals(BagActivity.class.getName(), bags.getComponent().getClassName());
        assertEquals("10231", ((HCFInfo) bags.getSerializableExtra("HOSPITAL")).HCFID);
        // With this flag the bag screen's result goes to Home, not to the finished HCF screen,
        // which is why Home receives it below.
        assertTrue(Intent.FLAG_ACTIVITY_FORWARD_RESULT == (bags.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT));

        // the bags, signed and uploaded; their result is forwarded to Home
        BagActivity bag = start(BagActivity.class, bags);
        PrinterTest.addBag(bag, R.id.card_view_yellow, "1023110001", "2", "500");
        bag.findViewById(R.id.on_complete).performClick();
        PrinterTest.sign(bag);
        waitUntil("the upload", bag::isFinishing);
        // Home gets the bag screen's result code and data against its original request, as a
        // device would deliver a forwarded result.
        handBack(home, open.intent, shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
        assertEquals("Print receipt?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        waitUntil("Home", HomeTest::settled);
        assertTrue(rows().isEmpty());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The assertion's message is the answers text, so a failure shows what was answered.
        assertFalse(answers(), answers().contains("already used"));
        assertEquals(1, serverRows().length());

        HCFBMWActivity again = start(HCFBMWActivity.class, open.intent);
        HcfSyncTest.scanQr(again, "HAHD231QR");
        tap(again, R.id.btn_get_bmw);
        // The screen stays open when nothing is found, so the wait is for its progress dialog to
        // close.
        waitUntil("the answer", () -> !again.dialog.isShowing());
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        tap(again, R.id.btn_submit);
        // Submitting with nothing fetched is refused with this toast.
        assertEquals("Nothing for upload !", ShadowToast.getTextOfLatestToast());
    }
}
