/*
 * Connects ButterKnife to SyncedDataPDFAdapter row holders: bind creates the binding that fills
 * the holder's views and returns it as the Unbinder that later clears them.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SyncedDataPDFAdapter$MViewHolder_ViewBinder implements ViewBinder<SyncedDataPDFAdapter.MViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SyncedDataPDFAdapter.MViewHolder target, Object source) {
    return new SyncedDataPDFAdapter$MViewHolder_ViewBinding(target, finder, source);
  }
}
