package com.qualenor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.collection.HCFInfo;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HcfBmwTest extends AppTest {

    private static String text(HCFBMWActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(HCFBMWActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void hcfSubmittedBmwIsFetchedSubmittedAndCollected() {
        login(MOBILE, PASSWORD);
        HomeActivity home = openHome();
        Intent open = HcfSyncTest.drawer(home, R.id.nav_submited_by_hcf, HCFBMWActivity.class);
        HCFBMWActivity screen = Robolectric.buildActivity(HCFBMWActivity.class, open).setup().get();
        tap(screen, R.id.btn_get_bmw);
        assertEquals(app.getString(R.string.error_hospital), ShadowToast.getTextOfLatestToast());
        HcfSyncTest.scanQr(screen, "HAHD231QR");
        assertEquals("City Care Hospital (AHD231)", text(screen, R.id.et_hospital_name));
        tap(screen, R.id.btn_get_bmw);
        waitUntil("the HCF's BMW", () -> screen.findViewById(R.id.lay_data).getVisibility() == View.VISIBLE);
        assertEquals("2", text(screen, R.id.et_red_qty));
        assertEquals("3.250", text(screen, R.id.et_red_weight));
        assertEquals("3", text(screen, R.id.et_yellow_qty));
        assertEquals("1", text(screen, R.id.et_blue_qty));
        assertEquals("0", text(screen, R.id.et_yellow_c_qty));
        tap(screen, R.id.btn_submit);
        waitUntil("the submission", screen::isFinishing);
        assertEquals("BMW of City Care Hospital submitted", ShadowToast.getTextOfLatestToast());
        Intent bags = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BagActivity.class.getName(), bags.getComponent().getClassName());
        assertEquals("10231", ((HCFInfo) bags.getSerializableExtra("HOSPITAL")).HCFID);

        HCFBMWActivity again = Robolectric.buildActivity(HCFBMWActivity.class, open).setup().get();
        HcfSyncTest.scanQr(again, "HAHD231QR");
        tap(again, R.id.btn_get_bmw);
        waitUntil("the answer", () -> !again.dialog.isShowing());
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        tap(again, R.id.btn_submit);
        assertEquals("Nothing for upload !", ShadowToast.getTextOfLatestToast());
    }
}
