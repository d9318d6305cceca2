/*
 * Binds the six views of a SyncedDataAdapter row holder by id and later clears them. The
 * constructor looks up each view in source through the Finder and stores it in the matching holder
 * field. unbind nulls those fields and drops the holder, so each binding can be cleared only once.
 */
package com.app.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class SyncedDataAdapter$MViewHolder_ViewBinding implements Unbinder {
  private SyncedDataAdapter.MViewHolder target;

  public SyncedDataAdapter$MViewHolder_ViewBinding(SyncedDataAdapter.MViewHolder target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent from
    // source or the view found is not the requested type.
    target.tv_total_qty = finder.findRequiredViewAsType(source, R.id.tv_total_qty, "field 'tv_total_qty'", TextView.class);
    target.tv_weight_total = finder.findRequiredViewAsType(source, R.id.tv_weight_total, "field 'tv_weight_total'", TextView.class);
    target.tv_index_no = finder.findRequiredViewAsType(source, R.id.tv_index_no, "field 'tv_index_no'", TextView.class);
    target.btn_print = finder.findRequiredViewAsType(source, R.id.btn_print, "field 'btn_print'", LinearLayout.class);
    target.btn_share = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", LinearLayout.class);
    target.lay_print = finder.findRequiredViewAsType(source, R.id.lay_print, "field 'lay_print'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyncedDataAdapter.MViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_total_qty = null;
    target.tv_weight_total = null;
    target.tv_index_no = null;
    target.btn_print = null;
    target.btn_share = null;
    target.lay_print = null;

    this.target = null;
  }
}
