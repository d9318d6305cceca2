/*
 * Butter Knife binder for `HCFAdapter.MViewHolder`: `bind` wraps the holder, finder and source in
 * a new ViewBinding, returned as its Unbinder.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HCFAdapter$MViewHolder_ViewBinder implements ViewBinder<HCFAdapter.MViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HCFAdapter.MViewHolder target, Object source) {
    return new HCFAdapter$MViewHolder_ViewBinding(target, finder, source);
  }
}
