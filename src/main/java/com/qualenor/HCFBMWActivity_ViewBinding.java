/*
 * Binds the views of an HCFBMWActivity layout into the activity's fields and wires three buttons
 * to its click handlers, then undoes all of it in unbind. The constructor looks up each required
 * view in source through the Finder: per-colour weight EditTexts and quantity TextViews, the data
 * container, the count label, the hospital name field and the submit button. The three clickable
 * views are kept in private fields so unbind can detach their listeners. unbind must run at most
 * once, since it clears target and a second call throws IllegalStateException.
 */
package com.qualenor;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class HCFBMWActivity_ViewBinding<T extends HCFBMWActivity> implements Unbinder {
  /**
   * The bound activity, set in the constructor and cleared to null by unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the submit button's click listener.
   */
  private View view2131230779;

  private View view2131230775;

  private View view2131230763;

  public HCFBMWActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    target.et_red_weight = finder.findRequiredViewAsType(source, R.id.et_red_weight, "field 'et_red_weight'", EditText.class);
    target.lay_data = finder.findRequiredViewAsType(source, R.id.lay_data, "field 'lay_data'", LinearLayout.class);
    target.et_red_qty = finder.findRequiredViewAsType(source, R.id.et_red_qty, "field 'et_red_qty'", TextView.class);
    target.et_blue_weight = finder.findRequiredViewAsType(source, R.id.et_blue_weight, "field 'et_blue_weight'", EditText.class);
    target.et_blue_qty = finder.findRequiredViewAsType(source, R.id.et_blue_qty, "field 'et_blue_qty'", TextView.class);
    target.et_yellow_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_weight, "field 'et_yellow_weight'", EditText.class);
    target.et_yellow_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_qty, "field 'et_yellow_qty'", TextView.class);
    target.et_white_weight = finder.findRequiredViewAsType(source, R.id.et_white_weight, "field 'et_white_weight'", EditText.class);
    target.et_white_qty = finder.findRequiredViewAsType(source, R.id.et_white_qty, "field 'et_white_qty'", TextView.class);
    target.et_yellow_c_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_c_weight, "field 'et_yellow_c_weight'", EditText.class);
    target.et_yellow_c_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_c_qty, "field 'et_yellow_c_qty'", TextView.class);
    // The submit view is looked up once and then cast, because it is both a field and a click
    // source; the description names both uses, so a missing view reports both bindings.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onclickEvent'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    view2131230779 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onclickEvent runs once per quick
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickEvent(p0);
      }
    });
    target.et_hospital_name = finder.findRequiredViewAsType(source, R.id.et_hospital_name, "field 'et_hospital_name'", AutoCompleteTextView.class);
    // The scan button has no field on the target; this private reference exists only for
    // unbinding.
    view = finder.findRequiredView(source, R.id.btn_scan_qr, "method 'onScanQrButtonClick'");
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrButtonClick(p0);
      }
    });
    // Shares onclickEvent with the submit button, so onclickEvent must tell the two apart by the
    // clicked view.
    view = finder.findRequiredView(source, R.id.btn_get_bmw, "method 'onclickEvent'");
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_of_data_count = null;
    target.et_red_weight = null;
    target.lay_data = null;
    target.et_red_qty = null;
    target.et_blue_weight = null;
    target.et_blue_qty = null;
    target.et_yellow_weight = null;
    target.et_yellow_qty = null;
    target.et_white_weight = null;
    target.et_white_qty = null;
    target.et_yellow_c_weight = null;
    target.et_yellow_c_qty = null;
    target.btn_submit = null;
    target.et_hospital_name = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture target.
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;

    this.target = null;
  }
}
