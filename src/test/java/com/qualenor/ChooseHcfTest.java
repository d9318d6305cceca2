package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.app.collection.UploadedHCFDataInfo;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.distromed.ep.R;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseHcfTest extends HomeTest {

    private ShadowActivity.IntentForResult listRequest;
    private ActivityController<HCFListActivity> listScreen;

    /** Opens the HCF list of this drawer entry. */
    private HCFListActivity openList(HomeActivity home, int entry) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        listRequest = started(home);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what was started so far is known; the map's intent is awaited next
        }
        listScreen = Robolectric.buildActivity(HCFListActivity.class, listRequest.intent).setup();
        return listScreen.get();
    }

    private long receivers(String action) {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getIntentFilter().hasAction(action)).count();
    }

    private static String chosen(HomeActivity home) {
        return home.et_hospital_name.getText().toString();
    }

    /** Typing, the scanner, voice and the three HCF lists each choose the HCF; the map button gives directions. */
    @Test
    public void choosesHcfEachWay() {
        HomeActivity home = home(MOBILE, PASSWORD);
        AutoCompleteTextView field = home.et_hospital_name;
        field.setText("jeevan");
        pickSuggestion(field);
        assertEquals("Jeevan Jyoti Clinic (AHD232)", chosen(home));

        // the scanner (its stand-in: the code is typed and confirmed)
        home.findViewById(R.id.btn_scan_qr).performClick();
        ShadowActivity.IntentForResult scan = started(home);
        BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, scan.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("HAHD233QR");
        form.getChildAt(1).performClick();
        handBack(home, scan.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertEquals("Sanjivani Nursing Home (AHD233)", chosen(home));

        // voice: the recogniser's first guess is typed into the field, then its suggestion picked
        ComponentName recogniser = new ComponentName("com.example.voice", "Recogniser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recogniser, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        home.findViewById(R.id.btn_speech).performClick();
        reply(home, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("arogya", "aroga"))));
        assertEquals("arogya", chosen(home));
        pickSuggestion(field);
        assertEquals("Arogya Diagnostic Centre (AHD234)", chosen(home));

        // company 12 has the route lists and no settings entry
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_hcf_route_list).isVisible());
        assertFalse(menu.findItem(R.id.nav_app_setting).isVisible());
        UploadedHCFDataInfo uploaded = new UploadedHCFDataInfo();
        uploaded.HCFID = "10234";
        uploaded.Date = DateUtil.getCurDate();
        new SettingPreferences(app).setUploadedHCFDataInfo(Collections.singletonList(uploaded));
        int[][] lists = {{R.id.nav_list, 5}, {R.id.nav_hcf_route_list, 3}, {R.id.nav_hcf_unroute_list, 2}};
        HCFListActivity offRoute = null;
        for (int[] list : lists) {
            offRoute = openList(home, list[0]);
            assertEquals(list[1], ((RecyclerView) offRoute.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
        // off route: 10234, and 10235 which has no position and so no map button
        RecyclerView rows = offRoute.findViewById(R.id.recycler_view);
        // 10234 was uploaded today: its row shows the done icon, which a row recycled for 10235 drops
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.img_done).getVisibility());
        adapter.bindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.img_done).getVisibility());
        assertEquals(View.GONE, item(rows, 1).findViewById(R.id.btn_map).getVisibility());
        fix(23.03, 72.58);
        item(rows, 0).findViewById(R.id.btn_map).performClick();
        waitUntil("the directions", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://maps.google.com/maps?saddr=23.03,72.58&daddr=23.0120,72.5108",
                shadowOf(app).getNextStartedActivity().getDataString());

        item(rows, 1).performClick();
        handBack(home, listRequest.intent, shadowOf(offRoute).getResultCode(), shadowOf(offRoute).getResultIntent());
        assertEquals("Shreeji Dental Clinic (AHD235)", chosen(home));
    }

    /** Codes of no HCF of the driver's company, a failed scan, no recogniser, no fix for the map; company 7's drawer. */
    @Test
    public void refusesWhatNamesNoHcf() {
        HomeActivity home = home("9123456780", "pass5678");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_hcf_route_list).isVisible());
        assertFalse(menu.findItem(R.id.nav_hcf_unroute_list).isVisible());
        assertTrue(menu.findItem(R.id.nav_app_setting).isVisible());

        scanQr(home, "HSRT411QR");
        assertEquals("Lifeline Hospital (SRT411)", chosen(home));
        scanQr(home, "2041110001");
        assertEquals("Lifeline Hospital (SRT411)", chosen(home));
        home.findViewById(R.id.btn_scan_qr).performClick();
        reply(home, Activity.RESULT_CANCELED, null);
        assertEquals("error in  scanning", ShadowToast.getTextOfLatestToast());
        // another company's HCF: the code stays in the field and nothing is chosen
        scanQr(home, "HAHD231QR");
        assertEquals("HAHD231QR", chosen(home));
        home.findViewById(R.id.btn_no_bmw).performClick();
        assertEquals("Please select an HCF", ShadowToast.getTextOfLatestToast());
        idle();

        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_speech).performClick();
        assertEquals("Speech input is not supported on this device", ShadowToast.getTextOfLatestToast());

        // without a fix the map button opens nothing once its 20 s wait ends
        HCFListActivity list = openList(home, R.id.nav_list);
        item(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.btn_map).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitUntil("the GPS wait", () -> !waiting.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the list left: only Home's location receiver stays
        listScreen.pause().stop().destroy();
        assertEquals(1, receivers("my.action"));
        // a code scanned before the HCF list came; Home left drops its Bluetooth receiver
        ActivityController<HomeActivity> early = Robolectric.buildActivity(HomeActivity.class).setup();
        scanQr(keep(early), "HSRT411QR");
        assertEquals("HSRT411QR", chosen(early.get()));
        early.pause().stop().destroy();
        assertEquals(1, receivers(BluetoothDevice.ACTION_ACL_CONNECTED));
    }
}
