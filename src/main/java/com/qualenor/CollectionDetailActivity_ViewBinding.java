/*
 * Fills CollectionDetailActivity's toolbar, list, empty-state text and count fields from views
 * found in source, and unbind sets those fields back to null.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class CollectionDetailActivity_ViewBinding<T extends CollectionDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so a missing or wrongly typed view makes construction fail before
   * the later fields are assigned.
   */
  public CollectionDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.text = null;
    target.tv_of_data_count = null;

    this.target = null;
  }
}
