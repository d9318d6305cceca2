/*
 * Returns a new HCFListActivity_ViewBinding for the target, finder and source as ButterKnife's
 * Unbinder for that activity.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HCFListActivity_ViewBinder implements ViewBinder<HCFListActivity> {
  @Override
  public Unbinder bind(Finder finder, HCFListActivity target, Object source) {
    return new HCFListActivity_ViewBinding<>(target, finder, source);
  }
}
