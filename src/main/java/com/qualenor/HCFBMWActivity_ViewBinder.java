/*
 * Returns a new HCFBMWActivity_ViewBinding for the target, finder and source as ButterKnife's
 * Unbinder for that activity.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HCFBMWActivity_ViewBinder implements ViewBinder<HCFBMWActivity> {
  @Override
  public Unbinder bind(Finder finder, HCFBMWActivity target, Object source) {
    return new HCFBMWActivity_ViewBinding<>(target, finder, source);
  }
}
