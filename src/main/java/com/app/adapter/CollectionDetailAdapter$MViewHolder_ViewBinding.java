/*
 * Fills a CollectionDetailAdapter row holder with its weight text, colour view, edit icon and
 * delete view, found by id in the row layout, and clears those fields again on unbind.
 */
package com.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class CollectionDetailAdapter$MViewHolder_ViewBinding implements Unbinder {
  private CollectionDetailAdapter.MViewHolder target;

  public CollectionDetailAdapter$MViewHolder_ViewBinding(CollectionDetailAdapter.MViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and fails if its id is missing, so the row layout must contain all
    // four ids.
    target.tv_weight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.view1 = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    target.btn_edit = finder.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", ImageView.class);
    target.btn_delete = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
  }

  @Override
  public void unbind() {
    CollectionDetailAdapter.MViewHolder target = this.target;
    // Calling unbind twice fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_weight = null;
    target.view1 = null;
    target.btn_edit = null;
    target.btn_delete = null;
  }
}
