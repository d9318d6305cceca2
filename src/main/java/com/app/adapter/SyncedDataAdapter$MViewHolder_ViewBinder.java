/*
 * Butter Knife binder for `SyncedDataAdapter.MViewHolder`: `bind` wraps the holder, finder and
 * source in a new ViewBinding, returned as its Unbinder.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SyncedDataAdapter$MViewHolder_ViewBinder implements ViewBinder<SyncedDataAdapter.MViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SyncedDataAdapter.MViewHolder target, Object source) {
    return new SyncedDataAdapter$MViewHolder_ViewBinding(target, finder, source);
  }
}
