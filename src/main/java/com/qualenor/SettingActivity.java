/*
 * Shows two switches and loads their saved states into them. Each toggle is then written straight
 * to SettingPreferences, with no save step.
 */
package com.qualenor;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.app.helper.SettingPreferences;
import com.distromed.ep.R;

/**
 * App settings from Home's drawer: whether a signature and an HCF photo are taken; each change
 * is saved at once.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.menu_setting);
        showBackOnToolbar();

        final SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
        SwitchCompat switchSignature = findViewById(R.id.switch_signature);
        // The state is set before the listener is attached, so loading it does not trigger a
        // write.
        switchSignature.setChecked(settingPreferences.getIsSignatureEnable());
        switchSignature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                // Saves the new state at once; there is no cancel.
                settingPreferences.isSignatureEnable(state);
            }
        });

        SwitchCompat switchHCFImage = findViewById(R.id.switch_hcf_image);
        // As above, setChecked runs before the listener exists.
        switchHCFImage.setChecked(settingPreferences.getIsHCFImage());
        switchHCFImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                settingPreferences.isHCFImage(state);
            }
        });
    }
}
