/*
 * Checks how the app-settings screen and the company decide whether Home and BagActivity ask for a
 * signature and an HCF photo. The first test logs in as a driver whose drawer shows the settings
 * entry and switches both options on. It then follows each status button and the bag form to see
 * which screen opens next. The second test shows the company-12 account hiding that entry with
 * both options already on. status confirms a Home button and returns the intent Home starts next.
 */
package com.qualenor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;

import com.app.helper.SettingPreferences;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * The drawer's settings switch the signature and the HCF photo on; Home then asks for a
     * signature after "No BMW" and for a photo after "HCF closed", and Bag for a signature.
     */
    @Test
    public void settingsSwitchOnSignatureAndPhotoThatHomeAndBagAskFor() {
        // This account starts with both switches off, unlike the MOBILE account.
        login("9123456780", "pass5678");
        HomeActivity home = LocationTrackingTest.openTrackedHome(this);
        PrinterTest.drawer(home, R.id.nav_app_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup().get();
        SwitchCompat signature = settings.findViewById(R.id.switch_signature);
        SwitchCompat photo = settings.findViewById(R.id.switch_hcf_image);
        assertFalse(signature.isChecked() || photo.isChecked());
        // Each click toggles a switch, and the new value is already in SettingPreferences by the
        // next assertion.
        signature.performClick();
        photo.performClick();
        SettingPreferences preferences = new SettingPreferences(app);
        assertTrue(preferences.getIsSignatureEnable() && preferences.getIsHCFImage());

        LocationTrackingTest.fix(21.17, 72.83, 0);
        PrinterTest.pickHcf(home, "HSRT411QR");
        // With signatures on, confirming No BMW opens the signature screen.
        assertEquals(UploadSignatureActivity.class.getName(), status(home, R.id.btn_no_bmw).getComponent().getClassName());
        // A camera activity is registered for ACTION_IMAGE_CAPTURE before HCF closed is confirmed,
        // so the capture intent has an activity to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, status(home, R.id.btn_hcf_close).getAction());

        home.findViewById(R.id.btn_scan).performClick();
        idle();
        BagActivity bag = Robolectric.buildActivity(BagActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // One red bag with a barcode, 2 kg and 0 g, is enough for Complete to go on to the
        // signature.
        PrinterTest.addBag(bag, R.id.card_view_red, "2041120001", "2", "0");
        bag.findViewById(R.id.on_complete).performClick();
        assertEquals(UploadSignatureActivity.class.getName(),
                shadowOf(bag).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** For company 12 the settings entry is hidden and signature and photo are always taken. */
    @Test
    public void company12AlwaysTakesSignatureAndPhoto() {
        login(MOBILE, PASSWORD);
        // The drawer's menu is read straight from the NavigationView, without opening the drawer.
        Menu drawer = ((NavigationView) openHome().findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_app_setting).isVisible());
        assertTrue(drawer.findItem(R.id.nav_hcf_route_list).isVisible());
        SettingPreferences preferences = new SettingPreferences(app);
        assertTrue(preferences.getIsSignatureEnable() && preferences.getIsHCFImage());
    }

    /** Confirms a status button of Home; returns what Home then opens. */
    private static Intent status(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }
}
