/*
 * Checks the app's start from the launcher: the WelcomeActivity splash, the first-run language
 * question and the hand-off to Login, and that leaving during the splash starts nothing.
 */
package com.qualenor;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The launcher intent, as the home screen sends it, ends on the Login screen. */
    @Test
    public void launcherReachesLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // first run: after the one-second splash the language is asked
        waitUntil("the language choice", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 of the language list and confirming stores "hi" as the language.
        language.getListView().performItemClick(null, 1, 1);
        language.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = nextStarted(LoginActivity.class);
        assertTrue(welcome.isFinishing());
        assertEquals("hi", new com.app.helper.SettingPreferences(app).getLanguage());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Prints the reached screen and its title to the test output instead of asserting on them.
        System.out.println("Reached: " + login.getClass().getSimpleName() + " \"" + login.getSupportActionBar().getTitle() + "\"");
    }

    /** Back during the splash: the timer goes on to neither the language question nor a screen. */
    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // The activity is taken through pause, stop and destroy before its timer would fire.
        welcome.pause().stop().destroy();
        // Two seconds covers the one-second splash timer, so by then no dialog and no started
        // activity means the timer did nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
