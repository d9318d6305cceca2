/*
 * Creates a DataActivity_ViewBinding that binds a DataActivity's annotated views through the given
 * finder and source.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DataActivity_ViewBinder implements ViewBinder<DataActivity> {
  @Override public Unbinder bind(Finder finder, DataActivity target, Object source) {
    return new DataActivity_ViewBinding(target, finder, source);
  }
}
