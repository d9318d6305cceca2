/*
 * Butter Knife binder for `HomeListAdapter.ItemViewHolder`: `bind` wraps the holder, finder and
 * source in a new ViewBinding, returned as its Unbinder.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeListAdapter$ItemViewHolder_ViewBinder implements ViewBinder<HomeListAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HomeListAdapter.ItemViewHolder target, Object source) {
    return new HomeListAdapter$ItemViewHolder_ViewBinding(target, finder, source);
  }
}
