/*
 * Gives ButterKnife the binder for CollectionDetailActivity: each bind call builds a new binding
 * that fills the activity's view fields and returns it as the Unbinder.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CollectionDetailActivity_ViewBinder implements ViewBinder<CollectionDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, CollectionDetailActivity target, Object source) {
    return new CollectionDetailActivity_ViewBinding<>(target, finder, source);
  }
}
