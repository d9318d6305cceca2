/*
 * Binds a HomeActivity layout: the hospital name field, toolbar, switch, count label, recycler
 * view and five buttons become fields of the activity, and seven views get click listeners that
 * forward to its handlers. Each clickable view is kept in a private field so unbind can detach its
 * listener. Three views share onClickEvent, so that handler must branch on the clicked view.
 * unbind nulls every field and the target, and throws IllegalStateException if it runs a second
 * time.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks bindings that were already
   * released.
   */
  protected T target;

  /**
   * One private field per clicked view, held only so unbind can clear its listener; the speech and
   * scan buttons have no field on the target, so these are their only references.
   */
  private View view2131230775;

  private View view2131230770;

  private View view2131230764;

  private View view2131230782;

  private View view2131230769;

  private View view2131230778;

  private View view2131230774;

  public HomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.et_hospital_name = finder.findRequiredViewAsType(source, R.id.et_hospital_name, "field 'et_hospital_name'", AutoCompleteTextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The layout id _switch is bound to the target field switchCompat; the names differ, so both
    // must be changed together.
    target.switchCompat = finder.findRequiredViewAsType(source, R.id._switch, "field 'switchCompat'", SwitchCompat.class);
    // findRequiredView followed by castView is used when a view is both a field and a click
    // source; the message names both, so a missing view reports which binding failed.
    view = finder.findRequiredView(source, R.id.btn_scan_qr, "field 'btn_scan_qr' and method 'onScanQrButtonClick'");
    target.btn_scan_qr = finder.castView(view, R.id.btn_scan_qr, "field 'btn_scan_qr'", ImageButton.class);
    view2131230775 = view;
    // Debouncing listeners drop a tap that arrives before the previous one is handled, so each
    // handler runs once per quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrButtonClick(p0);
      }
    });
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    // Forwards to onClickEvent, which btn_hcf_close and btn_no_barcode also use.
    view = finder.findRequiredView(source, R.id.btn_no_bmw, "field 'btn_no_bmw' and method 'onClickEvent'");
    target.btn_no_bmw = finder.castView(view, R.id.btn_no_bmw, "field 'btn_no_bmw'", Button.class);
    view2131230770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_hcf_close, "field 'btn_hcf_close' and method 'onClickEvent'");
    target.btn_hcf_close = finder.castView(view, R.id.btn_hcf_close, "field 'btn_hcf_close'", Button.class);
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The upload button forwards to uploadDataOnServer rather than to the shared onClickEvent.
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btn_upload' and method 'uploadDataOnServer'");
    target.btn_upload = finder.castView(view, R.id.btn_upload, "field 'btn_upload'", Button.class);
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadDataOnServer(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_no_barcode, "field 'btn_no_barcode' and method 'onClickEvent'");
    target.btn_no_barcode = finder.castView(view, R.id.btn_no_barcode, "field 'btn_no_barcode'", Button.class);
    view2131230769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Only a listener is bound here; the target has no field for the speech button.
    view = finder.findRequiredView(source, R.id.btn_speech, "method 'onSpeechButtonClick'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_scan, "method 'scanBtnEvent'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBtnEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.et_hospital_name = null;
    target.toolbar = null;
    target.switchCompat = null;
    target.btn_scan_qr = null;
    target.tv_of_data_count = null;
    target.btn_no_bmw = null;
    target.btn_hcf_close = null;
    target.btn_upload = null;
    target.btn_no_barcode = null;
    target.recyclerView = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // listeners that capture target.
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230769.setOnClickListener(null);
    view2131230769 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;

    this.target = null;
  }
}
