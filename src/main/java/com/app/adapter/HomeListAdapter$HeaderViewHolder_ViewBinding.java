/*
 * Connects a HomeListAdapter date header holder to its tv_date text view, found by id, and clears
 * it on unbind. Calling unbind a second time fails because target is already null.
 */
package com.app.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class HomeListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.HeaderViewHolder target;

  public HomeListAdapter$HeaderViewHolder_ViewBinding(HomeListAdapter.HeaderViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
