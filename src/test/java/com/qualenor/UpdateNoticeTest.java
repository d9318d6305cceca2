/*
 * Checks that running IntentServiceForUpdate opens UpdateAppActivity when the version call
 * succeeds and opens nothing when that call fails, and how the update screen's Later button and
 * back key behave with and without IsMandatoryUpdate. The welcome screen is built and destroyed
 * first, then the service is run and the started activities are polled.
 */
package com.qualenor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.appupdate.IntentServiceForUpdate;
import com.app.appupdate.UpdateAppActivity;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateNoticeTest extends AppTest {

    @Test
    public void newerVersionOpensUpdateNotice() {
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        runStartedService(IntentServiceForUpdate.class);
        Intent[] notice = new Intent[1];
        // getNextStartedActivity consumes each intent, so other starts are skipped while polling;
        // the one-element array lets the lambda hand the matching intent out.
        waitUntil("the update notice", () -> (notice[0] = shadowOf(app).getNextStartedActivity()) != null
                && notice[0].getComponent().getClassName().equals(UpdateAppActivity.class.getName()));
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, notice[0]).setup().get();
        assertEquals("Updated Version  1.1", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.findViewById(R.id.btn_later).performClick();
        assertTrue(update.isFinishing());

        // The same intent with IsMandatoryUpdate set hides Later and makes back leave the screen
        // open.
        UpdateAppActivity mandatory = Robolectric.buildActivity(UpdateAppActivity.class,
                notice[0].putExtra("IsMandatoryUpdate", true)).setup().get();
        assertEquals(View.GONE, mandatory.findViewById(R.id.btn_later).getVisibility());
        mandatory.onBackPressed();
        assertFalse(mandatory.isFinishing());
    }

    @Test
    public void failedVersionAnswerOpensNothing() {
        StandIn.failNext("GetMobileAppVersion");
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        runStartedService(IntentServiceForUpdate.class);
        waitUntil("the answer", HomeTest::settled);
        // Drains every started activity and checks that none of them is the update screen.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(UpdateAppActivity.class.getName()));
        }
    }
}
