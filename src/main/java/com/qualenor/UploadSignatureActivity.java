/*
 * The user draws on a SignatureView filling lay_signature; Clear wipes it. Save refuses an empty
 * pad, then compresses the bitmap to PNG and encodes it as Base64. It writes the text with
 * DbHelper.updateSignature to the TblInsCollection row whose id matches. Only a successful write
 * sets the result and closes the screen.
 */
package com.qualenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.db.DbHelper;
import com.distromed.ep.R;

import java.io.ByteArrayOutputStream;

/**
 * Takes the HCF's signature for the collection row "collectionId" and stores it as Base64 PNG
 * text on that row; returns RESULT_OK with "ONBACK" carried back.
 */
public class UploadSignatureActivity extends BaseActivity {

    private SignatureView signatureView;
    private int collectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_signature);
        setTitle(R.string.signature_title);
        // A missing extra gives 0, and the update clause becomes "id=0".
        collectionId = getIntent().getIntExtra("collectionId", 0);

        signatureView = new SignatureView(this);
        FrameLayout laySignature = findViewById(R.id.lay_signature);
        laySignature.addView(signatureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        // signed turns true only after a completed stroke, when the finger is lifted, and clear
        // resets it.
        if (!signatureView.signed) {
            showToast(getString(R.string.sign_first));
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on it.
        signatureView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // DEFAULT wraps the Base64 output with line breaks every 76 characters.
        String signature = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        if (DbHelper.updateSignature("TblInsCollection", "id=" + collectionId, signature)) {
            // The ONBACK flag received is passed back unchanged, false when it was absent.
            setResult(RESULT_OK, new Intent().putExtra("ONBACK", getIntent().getBooleanExtra("ONBACK", false)));
            finish();
        } else {
            // The screen stays open with the drawing intact, so the user can save again.
            showToast(getString(R.string.signature_not_saved));
        }
    }

    /**
     * Draws the finger's path onto a white bitmap.
     */
    private static class SignatureView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean signed = false;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Five density-independent pixels, e.g. 10 px at density 2.0.
            paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // createBitmap throws for a zero size. A resize starts a new blank bitmap, so the
            // earlier drawing is lost and signed is reset.
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                clear();
            }
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            if (bitmap != null) {
                // Strokes already committed to the bitmap are drawn first, then the stroke in
                // progress on top.
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            viewCanvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before the first sizing there is no canvas, so touches are ignored.
            if (canvas == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    // The finished stroke is committed to the bitmap, and the path is emptied so
                    // that only the next stroke is drawn live.
                    canvas.drawPath(path, paint);
                    path.reset();
                    signed = true;
                    break;
                default:
                    // Other actions are not consumed and cause no redraw.
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the later MOVE and UP events arrive
            // here.
            return true;
        }

        void clear() {
            path.reset();
            if (canvas != null) {
                // A white fill means the saved PNG has a white background rather than a
                // transparent one.
                canvas.drawColor(Color.WHITE);
            }
            signed = false;
            invalidate();
        }
    }
}
