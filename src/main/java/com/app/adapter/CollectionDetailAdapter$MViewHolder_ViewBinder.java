/*
 * Creates the view binding for a CollectionDetailAdapter row holder, passing on the finder, the
 * holder and the view source unchanged.
 */
package com.app.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CollectionDetailAdapter$MViewHolder_ViewBinder implements ViewBinder<CollectionDetailAdapter.MViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CollectionDetailAdapter.MViewHolder target, Object source) {
    return new CollectionDetailAdapter$MViewHolder_ViewBinding(target, finder, source);
  }
}
