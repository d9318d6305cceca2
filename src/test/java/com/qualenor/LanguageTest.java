package com.qualenor;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.helper.SettingPreferences;
import com.app.rest.ServerVersion;
import com.distromed.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguageTest extends AppTest {

    /**
     * The drawer's language choice is saved and applied and Home restarts; HCF names are then
     * shown in Hindi, or in English where an HCF has no Hindi name.
     */
    @Test
    public void hindiChoiceRestartsHomeWithHindiNames() {
        login(MOBILE, PASSWORD);
        HomeActivity home = openHome();
        shadowOf(app).clearNextStartedActivities();
        AlertDialog choice = languageChoice(home);
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals("hi", new SettingPreferences(app).getLanguage());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = nextStarted(HomeActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        HomeActivity hindi = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        runStartedService(ServerVersion.class);
        AutoCompleteTextView field = hindi.et_hospital_name;
        waitUntil("the HCF list", () -> field.getAdapter() != null);
        field.setText("clinic");
        ListAdapter suggestions = field.getAdapter();
        waitUntil("the suggestions", () -> suggestions.getCount() == 2);
        assertEquals("जीवन ज्योति क्लिनिक (AHD232)", ((TextView) suggestions.getView(0, null, new FrameLayout(hindi))).getText().toString());
        assertEquals("Shreeji Dental Clinic (AHD235)", ((TextView) suggestions.getView(1, null, new FrameLayout(hindi))).getText().toString());
        // the driver taps the first suggestion (under Robolectric the screen's window stays GONE,
        // so the filter opens no list: a list over the same suggestions stands for it)
        ListView list = new ListView(hindi);
        list.setAdapter(suggestions);
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals("जीवन ज्योति क्लिनिक (AHD232)", field.getText().toString());
        assertEquals(1, languageChoice(hindi).getListView().getCheckedItemPosition());
        // requests now carry hi-IN: the service answers the logout in Hindi
        ShadowDialog.getLatestDialog().dismiss();
        PrinterTest.drawer(hindi, R.id.nav_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitUntil("the logout", hindi::isFinishing);
        assertEquals("सफलतापूर्वक लॉग आउट किया गया", ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog languageChoice(HomeActivity home) {
        PrinterTest.drawer(home, R.id.nav_language);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
