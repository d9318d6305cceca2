/*
 * Checks the drawer's share entry: it must start a chooser wrapping a plain-text send of the app
 * name and a store link ending in this package's id.
 */
package com.qualenor;

import android.content.Intent;

import com.distromed.ep.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAppTest extends AppTest {

    /** The drawer's share entry offers the share chooser with the app's store link. */
    @Test
    public void drawerOffersTheAppLinkToShare() {
        login(MOBILE, PASSWORD);
        HomeActivity home = openHome();
        // Earlier started activities are cleared, so the next one read is the chooser the share
        // entry starts.
        shadowOf(app).clearNextStartedActivities();
        PrinterTest.drawer(home, R.id.nav_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=" + app.getPackageName()));
    }
}
