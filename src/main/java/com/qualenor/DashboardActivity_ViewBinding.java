/*
 * Binds DashboardActivity's annotated fields to views found in a given source and sends clicks on
 * the date field to onClickEvent, under ButterKnife's Unbinder contract. The constructor looks up
 * each view by id, casts it to the field's type and assigns it directly on the target, which is
 * why those fields are not private. unbind reverses this by nulling every bound field and
 * detaching the click listener, and it can run only once.
 */
package com.qualenor;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class DashboardActivity_ViewBinding<T extends DashboardActivity> implements Unbinder {
  protected T target;

  private View etDateView;

  /**
   * Every lookup uses the required variants, so a layout missing any of these ids fails during
   * binding with the quoted field description instead of leaving a field null.
   */
  public DashboardActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    // et_date is looked up once as a plain View because it serves two bindings: the etDate field
    // and the click handler named in the description string.
    view = finder.findRequiredView(source, R.id.et_date, "field 'etDate' and method 'onClickEvent'");
    target.etDate = finder.castView(view, R.id.et_date, "field 'etDate'", TextView.class);
    // Kept so unbind can remove the listener; the target's etDate reference is nulled separately.
    etDateView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap opens a single date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.lay_dashboard = finder.findRequiredViewAsType(source, R.id.lay_dashboard, "field 'lay_dashboard'", LinearLayout.class);
    target.collection = finder.findRequiredViewAsType(source, R.id.collection, "field 'collection'", TextView.class);
    target.hcf_visited = finder.findRequiredViewAsType(source, R.id.hcf_visited, "field 'hcf_visited'", TextView.class);
    target.et_red_weight = finder.findRequiredViewAsType(source, R.id.et_red_weight, "field 'et_red_weight'", TextView.class);
    target.et_red_qty = finder.findRequiredViewAsType(source, R.id.et_red_qty, "field 'et_red_qty'", TextView.class);
    target.et_blue_weight = finder.findRequiredViewAsType(source, R.id.et_blue_weight, "field 'et_blue_weight'", TextView.class);
    target.et_blue_qty = finder.findRequiredViewAsType(source, R.id.et_blue_qty, "field 'et_blue_qty'", TextView.class);
    target.et_yellow_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_weight, "field 'et_yellow_weight'", TextView.class);
    target.et_yellow_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_qty, "field 'et_yellow_qty'", TextView.class);
    target.et_white_weight = finder.findRequiredViewAsType(source, R.id.et_white_weight, "field 'et_white_weight'", TextView.class);
    target.et_white_qty = finder.findRequiredViewAsType(source, R.id.et_white_qty, "field 'et_white_qty'", TextView.class);
    target.et_yellow_c_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_c_weight, "field 'et_yellow_c_weight'", TextView.class);
    target.et_yellow_c_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_c_qty, "field 'et_yellow_c_qty'", TextView.class);
    target.et_total_weight = finder.findRequiredViewAsType(source, R.id.et_total_weight, "field 'et_total_weight'", TextView.class);
    target.et_total_qty = finder.findRequiredViewAsType(source, R.id.et_total_qty, "field 'et_total_qty'", TextView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_of_data_count = null;
    target.etDate = null;
    target.lay_dashboard = null;
    target.collection = null;
    target.hcf_visited = null;
    target.et_red_weight = null;
    target.et_red_qty = null;
    target.et_blue_weight = null;
    target.et_blue_qty = null;
    target.et_yellow_weight = null;
    target.et_yellow_qty = null;
    target.et_white_weight = null;
    target.et_white_qty = null;
    target.et_yellow_c_weight = null;
    target.et_yellow_c_qty = null;
    target.et_total_weight = null;
    target.et_total_qty = null;
    target.text = null;

    // Removing the listener drops the anonymous listener's reference to target, so the view no
    // longer holds the activity once unbound.
    etDateView.setOnClickListener(null);
    etDateView = null;

    this.target = null;
  }
}
