/*
 * Shows the update prompt that IntentServiceForUpdate launches, reading the new version text and
 * the mandatory flag from the intent extras. Update Now opens the store page for this package.
 * Later closes the prompt, and it is hidden when the update is mandatory. Back presses and touches
 * outside the window do not close the screen, so for a mandatory update the visible button is the
 * only one left.
 */
package com.app.appupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.distromed.ep.R;
import com.qualenor.BaseActivity;

public class UpdateAppActivity extends BaseActivity {
    TextView tvVersion, tvUpdateMsg, btnLater, btnUpdateNow;
    boolean IsMandatoryUpdate = false;
    String updatedVersionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        // Keeps a touch outside the window from finishing the prompt.
        this.setFinishOnTouchOutside(false);

        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvUpdateMsg = (TextView) findViewById(R.id.tv_update_msg);
        btnLater = (TextView) findViewById(R.id.btn_later);
        btnUpdateNow = (TextView) findViewById(R.id.btn_update_now);

        updatedVersionName = getIntent().getStringExtra("updatedVersion");
        // A missing extra defaults to false, which leaves the Later button visible.
        IsMandatoryUpdate = getIntent().getBooleanExtra("IsMandatoryUpdate", false);

        if (IsMandatoryUpdate) {
            btnLater.setVisibility(View.GONE);
        } else {
            btnLater.setVisibility(View.VISIBLE);
        }

        tvVersion.setText("Updated Version  " + updatedVersionName);
        tvUpdateMsg.setText(R.string.update_msg);

        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The store URL is built from this app's own package name, so it always points
                    // at this app's listing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this prompt and returns to the screen beneath it.
                finish();
            }
        });
    }

    /**
     * Back is ignored for optional updates too, so Later is the way to dismiss them.
     */
    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }
}
