/*
 * Butter Knife binder for `CollectionAdapter.MViewHolder`: `bind` wraps the holder, finder and
 * source in a new ViewBinding, returned as its Unbinder.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CollectionAdapter$MViewHolder_ViewBinder implements ViewBinder<CollectionAdapter.MViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CollectionAdapter.MViewHolder target, Object source) {
    return new CollectionAdapter$MViewHolder_ViewBinding(target, finder, source);
  }
}
