/*
 * Fills a HomeListAdapter item holder with its bag count text, name text, delete icon and response
 * info icon, all found by id in the row layout, and clears them on unbind.
 */
package com.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class HomeListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ItemViewHolder target;

  public HomeListAdapter$ItemViewHolder_ViewBinding(HomeListAdapter.ItemViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so the layout must hold all four ids or binding fails.
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_bag_count, "field 'tvCount'", TextView.class);
    target.tvInsName = finder.findRequiredViewAsType(source, R.id.tv_ins_name, "field 'tvInsName'", TextView.class);
    target.btnDelete = finder.findRequiredViewAsType(source, R.id.delete, "field 'btnDelete'", ImageView.class);
    target.info_responce = finder.findRequiredViewAsType(source, R.id.info_responce, "field 'info_responce'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ItemViewHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.tvInsName = null;
    target.btnDelete = null;
    target.info_responce = null;
  }
}
