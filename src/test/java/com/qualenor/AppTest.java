package com.qualenor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.app.db.DBMS;
import com.app.db.DatabaseManager;
import com.app.printer.PrintHelper;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would: a fresh database and event bus per test, permissions granted,
 * location on, and the web service's stand-in (stubs/server) reset to its data files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "driver123";

    /** The screens the test started, so that results reach them as on a device. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new IdentityHashMap<>();

    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SCREENS.clear();
        // DBMS and EventBus keep static instances; each test gets its own, as each app start does.
        Field dbms = DBMS.class.getDeclaredField("instance");
        dbms.setAccessible(true);
        if (dbms.get(null) != null) {
            ((DBMS) dbms.get(null)).close();
        }
        dbms.set(null, null);
        setStatic(EventBus.class, "defaultInstance", null);
        // ButterKnife's click debounce is static: a click whose re-enable never ran must not block the next test.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(PrintHelper.class, "printer", null);
        DatabaseManager.initializeInstance(DBMS.getInstance(app, App.DB_NAME));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandIn.reset();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Lets the main looper run, with its clock moving on, until the condition holds: network
     * callbacks are posted to it, and the app's timers run on it.
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen (created, started, resumed) and keeps it for handBack. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return keep(Robolectric.buildActivity(screen, intent).setup());
    }

    protected static <T extends Activity> T keep(ActivityController<T> screen) {
        SCREENS.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * Hands a result back as a device does: the caller is stopped while the screen it started is
     * open, then runs onRestart and onStart, gets the result, and resumes.
     */
    protected static void handBack(Activity caller, Intent started, int resultCode, Intent data) {
        ActivityController<?> screen = SCREENS.get(caller);
        screen.pause().stop().restart();
        shadowOf(caller).receiveResult(started, resultCode, data);
        screen.resume();
    }

    /** The web service's answers as the app logged them (tag "onResponse"), one a line. */
    protected static String answers() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onResponse")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or fails when it started none. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            fail("no activity started, expected " + expected.getSimpleName());
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the IntentService of that class that the app started, as the system would. */
    protected void runStartedService(Class<? extends IntentService> expected) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                fail("no service started, expected " + expected.getSimpleName());
            }
        } while (!expected.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildIntentService(expected, intent).create().handleIntent();
    }

    /** Logs in through LoginActivity and waits until it opens HomeActivity. */
    protected void login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.input_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login", login::isFinishing);
        nextStarted(HomeActivity.class);
    }

    /** Opens HomeActivity for the stored driver and lets its HCF sync (ServerVersion) run. */
    protected HomeActivity openHome() {
        HomeActivity home = start(HomeActivity.class, null);
        runStartedService(ServerVersion.class);
        waitUntil("the HCF list", () -> home.et_hospital_name.getAdapter() != null);
        return home;
    }
}
