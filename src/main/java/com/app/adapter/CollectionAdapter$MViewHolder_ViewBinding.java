/*
 * Connects a CollectionAdapter row holder to its layout views: the constructor finds the colour
 * strip, code text, weight text and delete icon by id and stores them in the holder, and unbind
 * sets them back to null.
 */
package com.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class CollectionAdapter$MViewHolder_ViewBinding implements Unbinder {
  private CollectionAdapter.MViewHolder target;

  public CollectionAdapter$MViewHolder_ViewBinding(CollectionAdapter.MViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and fails if its id is missing from source, so the row layout must
    // contain all four ids.
    target.view = finder.findRequiredView(source, R.id.color_view, "field 'view'");
    target.tvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvWeight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.btnDelete = finder.findRequiredViewAsType(source, R.id.delete, "field 'btnDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionAdapter.MViewHolder target = this.target;
    // A second unbind call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.tvCode = null;
    target.tvWeight = null;
    target.btnDelete = null;
  }
}
