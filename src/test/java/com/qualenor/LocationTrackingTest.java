package com.qualenor;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.app.helper.SettingPreferences;
import com.app.location_new.LocationService;
import com.app.rest.ServerVersion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTrackingTest extends AppTest {

    /**
     * Home's tracking switch runs the tracker; its fixes reach Home and the preferences, and the
     * alarm sends those gathered since its last run; switched off, both stop.
     */
    @Test
    public void switchTracksAndAlarmSendsTheGatheredFixes() {
        login(MOBILE, PASSWORD);
        HomeActivity home = openTrackedHome(this);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());

        fix(23.0338, 72.5850, 0);
        fix(23.04, 72.59, 30);
        assertEquals(23.04, home.driverCurLoc.getLatitude(), 0);
        SettingPreferences settings = new SettingPreferences(app);
        assertEquals("23.04", settings.getLat());
        assertEquals("72.59", settings.getLng());
        assertEquals(2, settings.getLastLocationData().split("~").length);

        // the alarm's run sends both; a fix that comes in meanwhile stays for the next run
        alarms.fireAlarm(alarm);
        idle();
        fix(23.05, 72.6, 60);
        waitUntil("the fixes sent", () -> !settings.getLastLocationData().contains("23.0338"));
        assertTrue(settings.getLastLocationData(),
                settings.getLastLocationData().matches("23\\.05,72\\.6,\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));

        home.switchCompat.performClick();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * After a boot the alarm is armed again for a logged-in driver only; a refused location
     * permission with location off closes Home with a message.
     */
    @Test
    public void bootRearmsForADriverAndRefusedPermissionClosesHome() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        login(MOBILE, PASSWORD);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, alarms.getScheduledAlarms().size());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied by user.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    /**
     * Location off at start: the location settings request answers WelcomeActivity through
     * request code 1; left off the app closes, switched on it goes on to the language choice.
     */
    @Test
    public void locationOffAtStartIsAskedForThroughRequestCode1() throws Exception {
        assertTrue(answerLocationRequest(false).isFinishing());
        WelcomeActivity welcome = answerLocationRequest(true);
        assertFalse("closed although location was switched on", welcome.isFinishing());
        waitUntil("the language choice", () -> ShadowDialog.getLatestDialog() != null);
    }

    /** Starts the app with location off and answers its request, location left off or switched on. */
    private WelcomeActivity answerLocationRequest(boolean turnOn) throws Exception {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        IntentForResult ask = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(1, ask.requestCode);
        // a screen of the app's own that asks for the settings runs as the system would run it
        Activity asker = welcome;
        IntentForResult settings = ask;
        if (ask.intent.getComponent() != null) {
            asker = start(Class.forName(ask.intent.getComponent().getClassName()).asSubclass(Activity.class), ask.intent);
            settings = shadowOf(asker).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, turnOn);
        // the system's settings screen answers RESULT_CANCELED whatever the driver did there
        handBack(asker, settings.intent, Activity.RESULT_CANCELED, null);
        if (asker != welcome) {
            handBack(welcome, ask.intent, shadowOf(asker).getResultCode(), null);
        }
        return welcome;
    }

    /** Opens Home as openHome does, running the location service its tracking switch started. */
    static HomeActivity openTrackedHome(AppTest test) {
        HomeActivity home = start(HomeActivity.class, null);
        Intent tracker = shadowOf(test.app).getNextStartedService();
        assertEquals(LocationService.class.getName(), tracker.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, tracker).create().startCommand(0, 1);
        test.runStartedService(ServerVersion.class);
        waitUntil("the HCF list", () -> home.et_hospital_name.getAdapter() != null);
        shadowOf(test.app).clearNextStartedActivities();
        return home;
    }

    /** A GPS fix, stamped that many seconds on, as the tracker's 30 s interval asks. */
    static void fix(double lat, double lng, int seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis() + seconds * 1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + seconds * 1_000_000_000L);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }
}
