/*
 * Checks choosing and saving a vehicle online and offline. choose() builds the vehicle screen from
 * the intent the caller took from home. It first presses Save without a choice to see the prompt
 * toast, then opens the drop-down, clicks one entry and saves again. The saved vehicle, the
 * offline vehicle id and the date are then read back from SettingPreferences.
 */
package com.qualenor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleTest extends AppTest {

    /** Opens the vehicle screen as Home started it; Save needs a choice; picks the vehicle at that place of its list and saves. */
    private VehicleDetailActivity choose(Intent started, int position) {
        VehicleDetailActivity screen = Robolectric.buildActivity(VehicleDetailActivity.class, started).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView vehicle = screen.findViewById(R.id.et_vehicle);
        vehicle.showDropDown();
        idle();
        // The drop-down list is reached through AutoCompleteTextView's private mPopup field;
        // getChildAt counts visible rows, which equals the list position only while the list is
        // unscrolled.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(vehicle, "mPopup")).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        screen.findViewById(R.id.btn_save).performClick();
        return screen;
    }

    @Test
    public void vehicleSavedOnlineOrKeptPendingOffline() {
        login(MOBILE, PASSWORD);
        SettingPreferences settings = new SettingPreferences(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VehicleDetailActivity online = choose(HcfSyncTest.started(VehicleDetailActivity.class), 1);
        // Online the screen finishes only after the service answers, and that answer's message
        // becomes the toast.
        waitUntil("the vehicle saved", online::isFinishing);
        assertEquals("Vehicle GJ-01-CD-5678 saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("GJ-01-CD-5678", settings.getVehicle());
        assertEquals(0, settings.getOflineVehicle());

        // Without a network the screen finishes at once and keeps the choice in settings: the
        // vehicle id as the offline vehicle, its number and today's date.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VehicleDetailActivity offline = choose(HcfSyncTest.drawer(home, R.id.nav_vehicle_detail, VehicleDetailActivity.class), 0);
        assertTrue(offline.isFinishing());
        assertEquals(501, settings.getOflineVehicle());
        assertEquals("GJ-01-AB-1234", settings.getVehicle());
        assertEquals(DateUtil.getCurDate(), settings.getDateForVehicleSet());
    }
}
