/*
 * Returns a new DashboardActivity_ViewBinding built from the target, finder and source as
 * ButterKnife's Unbinder for that screen.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DashboardActivity_ViewBinder implements ViewBinder<DashboardActivity> {
  @Override
  public Unbinder bind(Finder finder, DashboardActivity target, Object source) {
    return new DashboardActivity_ViewBinding<>(target, finder, source);
  }
}
