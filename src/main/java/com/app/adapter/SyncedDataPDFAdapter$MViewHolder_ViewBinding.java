/*
 * Fills the PDF and share button fields of a SyncedDataPDFAdapter row holder by id, failing if
 * either required view is missing, and clears both fields on unbind.
 */
package com.app.adapter;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public final class SyncedDataPDFAdapter$MViewHolder_ViewBinding implements Unbinder {
  private SyncedDataPDFAdapter.MViewHolder target;

  public SyncedDataPDFAdapter$MViewHolder_ViewBinding(SyncedDataPDFAdapter.MViewHolder target, Finder finder, Object source) {
    this.target = target;

    target.btn_pdf = finder.findRequiredViewAsType(source, R.id.btn_pdf, "field 'btn_pdf'", LinearLayout.class);
    target.btn_share = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyncedDataPDFAdapter.MViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_pdf = null;
    target.btn_share = null;

    this.target = null;
  }
}
