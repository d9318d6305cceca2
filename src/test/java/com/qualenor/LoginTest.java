/*
 * Exercises the login flow under Robolectric against the StandIn web service: a good login, each
 * kind of refusal, an expired session and a drawer logout. Each test drives the activities through
 * inherited helpers such as login, openHome, idle and waitUntil. It then asserts on the stored
 * preferences, the toasts, the started intents and the TblHCF table. Preferences and the database
 * carry over between steps within a test, so order matters: login must come before Home opens, and
 * StandIn.reset is what makes the service forget the session.
 */
package com.qualenor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.collection.HCFInfo;
import com.app.db.DbHelper;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginStoresDriverAndOpensHome() {
        // Every value checked after login comes from the service's answer for this account; get(1)
        // reads the second vehicle, so the list holds at least two.
        login(MOBILE, PASSWORD);
        LoginPreferences driver = new LoginPreferences(app);
        assertEquals(101, driver.getDriverId());
        assertEquals("Ramesh Patel", driver.getDriverName());
        assertEquals("12", driver.getSAASCompanyMasterID());
        assertEquals(3, driver.getDeviceSrNo());
        assertEquals(1, driver.getChallanNumber());
        assertEquals("GJ-01-CD-5678", driver.getVehicle().get(1).VehicleNo);
    }

    @Test
    public void refusedLoginsStayOnLogin() {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // Login button's listener is attached before any tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.input_username);
        EditText password = login.findViewById(R.id.et_password);
        TextView error = login.findViewById(R.id.tv_error);
        // Each tap clicks Login and drains the main looper, so validation and any posted work
        // finish before the next assertion.
        Runnable tap = () -> {
            login.findViewById(R.id.btn_login).performClick();
            idle();
        };
        // The checks follow the form's validation order: empty mobile, then empty password, then a
        // four-character password, then a complete form that reaches the service.
        tap.run();
        assertEquals(app.getString(R.string.enter_your_mobile_no), String.valueOf(mobile.getError()));
        mobile.setText(MOBILE);
        tap.run();
        assertEquals(app.getString(R.string.enter_password), String.valueOf(password.getError()));
        password.setText("1234");
        tap.run();
        assertEquals(app.getString(R.string.enter_digit_password), String.valueOf(password.getError()));
        password.setText("driver12");
        tap.run();
        // The refusal comes back from the service later, so the test polls until tv_error has text
        // instead of asserting right after the tap.
        waitUntil("the refusal", () -> error.getText().length() > 0);
        assertEquals("Invalid password", error.getText().toString());
        mobile.setText("9000000000");
        tap.run();
        // The wait keys on the new message's prefix, because tv_error still holds the previous
        // refusal and a length check would pass at once.
        waitUntil("the refusal", () -> error.getText().toString().startsWith("Mobile"));
        assertEquals("Mobile number 9000000000 is not registered", error.getText().toString());
        // Clearing the active network makes the app see no connection, so the login is stopped
        // locally with a toast rather than sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mobile.setText(MOBILE);
        password.setText(PASSWORD);
        tap.run();
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // After all three kinds of refusal the activity is still open, nothing else was started
        // and no driver name was stored.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", new LoginPreferences(app).getDriverName());
    }

    /** An answer that the login has expired (here: the service forgot the session) logs the driver out. */
    @Test
    public void expiredLoginReturnsToLogin() {
        login(MOBILE, PASSWORD);
        // Resetting StandIn after login drops the session the app just received, so Home's next
        // authenticated call is answered as expired.
        StandIn.reset();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Running the ServerVersion service that Home started sends the call whose expired answer
        // triggers the logout.
        runStartedService(ServerVersion.class);
        waitUntil("the logout", home::isFinishing);
        assertEquals("Your login has expired. Please login again.", ShadowToast.getTextOfLatestToast());
        Intent next = HcfSyncTest.started(LoginActivity.class);
        // Login is opened with FLAG_ACTIVITY_CLEAR_TOP, so any activities above it in the task are
        // cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", new LoginPreferences(app).getDriverName());
        assertEquals(0, new SettingPreferences(app).getHcfVersion());
    }

    /** Logout from the drawer ends the session; local data stays for the same driver, not for another. */
    @Test
    public void logoutEndsSessionAndKeepsDataForSameDriver() throws Exception {
        login(MOBILE, PASSWORD);
        // The session id is read before logout so it can be replayed against the service
        // afterwards.
        String session = new LoginPreferences(app).getDriverRegLoginLogsID();
        HomeActivity home = openHome();
        HcfSyncTest.drawer(home, R.id.nav_logout, null);
        // btn_yes confirms the logout dialog that the drawer item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitUntil("the logout", home::isFinishing);
        HcfSyncTest.started(LoginActivity.class);
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", new LoginPreferences(app).getDriverName());
        assertEquals("", new SettingPreferences(app).getVehicle());
        // Calling the service directly with the old session shows that the logout was also ended
        // on the server, not only cleared in the app.
        String answer = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class)
                .GetVehicleMasterList(session, "en-US").execute().body();
        assertTrue(new JSONObject(answer).getBoolean("IsLoginExpired"));
        // Logging back in as the same driver keeps the five HCF rows stored earlier.
        login(MOBILE, PASSWORD);
        assertEquals(5, DbHelper.getAllData("TblHCF", null, HCFInfo.class).size());
        // A login as a different driver leaves TblHCF empty.
        login("9123456780", "pass5678");
        assertEquals(0, DbHelper.getAllData("TblHCF", null, HCFInfo.class).size());
    }
}
