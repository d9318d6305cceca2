/*
 * Common base for the app's screens. onCreate loads the login preferences and builds two progress
 * dialogs that the user cannot cancel: a general one and a GPS one. The show and dismiss methods
 * guard against double showing and against finishing screens. setContentView also binds
 * ButterKnife fields, and setLanguage switches locale for the screen and the app. The toolbar home
 * arrow is routed to back.
 */
package com.qualenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.app.helper.LoginPreferences;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * getClass() gives the runtime subclass, so the tag reads "SettingActivity" in that screen.
     */
    protected final String TAG = getClass().getSimpleName();

    protected LoginPreferences loginPreferences;
    /**
     * Latest location fix; screens that run a location tracker store their fixes here.
     */
    protected Location driverCurLoc;
    /**
     * The progress dialog behind showProgressBar and dismissProgressBar.
     */
    protected ProgressDialog dialog;
    private ProgressDialog gpsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPreferences = new LoginPreferences(getApplicationContext());

        // The dialogs exist only after super.onCreate has run, and the show methods use them
        // without a null check.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        // Back and outside taps cannot close it; only dismissProgressBar does.
        dialog.setCancelable(false);

        gpsDialog = new ProgressDialog(this);
        gpsDialog.setMessage("Fetching GPS location...");
        gpsDialog.setCancelable(false);
    }

    /**
     * Binds the activity's views with ButterKnife once the layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after the layout is inflated so the views can be found. Only this int
        // overload binds.
        ButterKnife.bind(this);
    }

    public void showProgressBar() {
        // The isFinishing check avoids showing a window for a screen that is closing, and the
        // isShowing check makes repeated calls harmless.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showFetchingGPSDialog() {
        if (!isFinishing() && !gpsDialog.isShowing()) {
            gpsDialog.show();
        }
    }

    public void dismissFetchingGPSdialog() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Applies the language code ("en", "hi", "gu") to this screen's and the app's resources.
     */
    public void setLanguage(String code) {
        Locale locale = new Locale(code);
        // This changes the process-wide default, which also affects locale-sensitive formatting
        // elsewhere.
        Locale.setDefault(locale);
        // The application resources are updated too, so strings read through the app context, as
        // showToast's Toast uses it, match the screen.
        for (Resources resources : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            // The configuration is copied so that the live one is not changed in place.
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public void showBackOnToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by showBackOnToolbar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
