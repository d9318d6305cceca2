/*
 * Stand-in for the camera barcode reader library's BarcodeReaderActivity (not served by any
 * registry reached here): a plain screen, built in code, where the code is typed and confirmed.
 * OK returns RESULT_OK with a Barcode under KEY_CAPTURED_BARCODE; back returns RESULT_CANCELED.
 */
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeReaderActivity extends Activity {

    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";

    /**
     * autoFocus and useFlash drive the camera of the real reader; a typed code needs neither.
     */
    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        return new Intent(context, BarcodeReaderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Barcode");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etCode = new EditText(this);
        etCode.setHint("Code");
        etCode.setSingleLine(true);
        Button btnOk = new Button(this);
        btnOk.setText("OK");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (code.isEmpty()) {
                    etCode.setError("Enter the code");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(KEY_CAPTURED_BARCODE, new Barcode(code)));
                finish();
            }
        });
        layout.addView(etCode);
        layout.addView(btnOk);
        setContentView(layout);
    }
}
