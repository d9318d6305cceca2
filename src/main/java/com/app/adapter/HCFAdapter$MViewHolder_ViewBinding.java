/*
 * Fills an HCFAdapter row holder with its name text, map icon and done icon, found by id in the
 * row layout, and clears those fields on unbind. A second unbind fails on the null check.
 */
package com.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class HCFAdapter$MViewHolder_ViewBinding implements Unbinder {
  private HCFAdapter.MViewHolder target;

  public HCFAdapter$MViewHolder_ViewBinding(HCFAdapter.MViewHolder target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup is required and fails if its id is missing from the layout, so all three ids
    // must be present.
    target.tv_ins_name = finder.findRequiredViewAsType(source, R.id.tv_ins_name, "field 'tv_ins_name'", TextView.class);
    target.btn_map = finder.findRequiredViewAsType(source, R.id.btn_map, "field 'btn_map'", ImageView.class);
    target.img_done = finder.findRequiredViewAsType(source, R.id.img_done, "field 'img_done'", ImageView.class);
  }

  @Override
  public void unbind() {
    HCFAdapter.MViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ins_name = null;
    target.btn_map = null;
    target.img_done = null;
  }
}
