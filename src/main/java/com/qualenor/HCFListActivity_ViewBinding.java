/*
 * Looks up the toolbar, count label and recycler view of an HCFListActivity layout and assigns
 * them to its fields; unbind sets them back to null. No listeners are attached, so unbinding only
 * clears fields. A second unbind throws IllegalStateException because target is nulled by the
 * first.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class HCFListActivity_ViewBinding<T extends HCFListActivity> implements Unbinder {
  protected T target;

  public HCFListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.tv_of_data_count = null;
    target.recyclerView = null;

    this.target = null;
  }
}
