/*
 * Returns a new BagActivity_ViewBinding for the target, finder and source as ButterKnife's
 * Unbinder for that activity.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BagActivity_ViewBinder implements ViewBinder<BagActivity> {
  @Override
  public Unbinder bind(Finder finder, BagActivity target, Object source) {
    return new BagActivity_ViewBinding<>(target, finder, source);
  }
}
