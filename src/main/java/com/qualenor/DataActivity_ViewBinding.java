/*
 * Connects a DataActivity's layout views to its fields and sends clicks on three of those views to
 * its handler methods. The constructor finds each required view in source through the Finder and
 * assigns it to the target. It keeps the three clickable views in private fields so unbind can
 * detach their listeners later. unbind reverses everything. It may run only once after
 * construction, because a second call finds target already null and throws.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class DataActivity_ViewBinding<T extends DataActivity> implements Unbinder {
  /**
   * Holds the activity until unbind runs. Null means the bindings have already been cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View etDateView;

  private View btnScanQrView;

  private View btnGetBmwView;

  public DataActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // et_date is both a bound field and a click source. The view is looked up once and then cast,
    // and the description string names both uses so a missing-view error reports each of them.
    view = finder.findRequiredView(source, R.id.et_date, "field 'etDate' and method 'onClickEvent'");
    target.etDate = finder.castView(view, R.id.et_date, "field 'etDate'", TextView.class);
    etDateView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a quick double tap reaches onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.tv_grand_total_qty = finder.findRequiredViewAsType(source, R.id.tv_grand_total_qty, "field 'tv_grand_total_qty'", TextView.class);
    target.tv_weight_grand_total = finder.findRequiredViewAsType(source, R.id.tv_weight_grand_total, "field 'tv_weight_grand_total'", TextView.class);
    target.lay_bottum_total = finder.findRequiredViewAsType(source, R.id.lay_bottum_total, "field 'lay_bottum_total'", LinearLayout.class);
    target.lay_data = finder.findRequiredViewAsType(source, R.id.lay_data, "field 'lay_data'", LinearLayout.class);
    target.lay_pdf = finder.findRequiredViewAsType(source, R.id.lay_pdf, "field 'lay_pdf'", LinearLayout.class);
    target.et_hospital_name = finder.findRequiredViewAsType(source, R.id.et_hospital_name, "field 'et_hospital_name'", AutoCompleteTextView.class);
    // btn_scan_qr is wired only for its click. No field on the target receives it.
    view = finder.findRequiredView(source, R.id.btn_scan_qr, "method 'onScanQrButtonClick'");
    btnScanQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_get_bmw, "method 'onGetBMWClick'");
    btnGetBmwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetBMWClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_of_data_count = null;
    target.recyclerView = null;
    target.etDate = null;
    target.text = null;
    target.tv_grand_total_qty = null;
    target.tv_weight_grand_total = null;
    target.lay_bottum_total = null;
    target.lay_data = null;
    target.lay_pdf = null;
    target.et_hospital_name = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so a view left attached would keep the activity reachable.
    etDateView.setOnClickListener(null);
    etDateView = null;
    btnScanQrView.setOnClickListener(null);
    btnScanQrView = null;
    btnGetBmwView.setOnClickListener(null);
    btnGetBmwView = null;

    this.target = null;
  }
}
