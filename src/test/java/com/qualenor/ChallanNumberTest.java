package com.qualenor;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import com.distromed.ep.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChallanNumberTest extends HomeTest {

    /** Rows take successive challan numbers from the one login returned, then from the one the HCF submission returned. */
    @Test
    public void successiveRowsTakeSuccessiveNumbers() throws Exception {
        HomeActivity home = home(MOBILE, PASSWORD);
        cameraApp();
        fix(23.03, 72.58);
        int[][] rows = {{R.id.btn_hcf_close, 2}, {R.id.btn_no_barcode, 4}};
        for (int[] row : rows) {
            scanQr(home, "HAHD23" + row[1] + "QR");
            home.findViewById(row[0]).performClick();
            confirm();
            reply(home, Activity.RESULT_OK, photo());
            waitUntil("the upload", HomeTest::settled);
        }
        JSONArray stored = serverRows();
        assertEquals("101-3-0001 101-3-0002", stored.getJSONObject(0).getString("ChallanNo") + " " + stored.getJSONObject(1).getString("ChallanNo"));

        // the BMW an HCF submitted: the driver takes it, and the bags go under the number the stand-in returns
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only the screen the drawer opens next is of interest
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_submited_by_hcf, 0);
        HCFBMWActivity submitted = start(HCFBMWActivity.class, nextStarted(HCFBMWActivity.class));
        scanQr(submitted, "HAHD231QR");
        submitted.findViewById(R.id.btn_get_bmw).performClick();
        waitUntil("the HCF's BMW", HomeTest::settled);
        submitted.findViewById(R.id.btn_submit).performClick();
        waitUntil("the submission", submitted::isFinishing);
        Robolectric.buildActivity(BagActivity.class, shadowOf(submitted).getNextStartedActivity()).setup();
        assertEquals("101-3-0003", rows().get(0).ChallanNo);
    }
}
