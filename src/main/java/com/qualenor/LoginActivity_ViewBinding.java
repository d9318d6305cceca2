/*
 * Fills LoginActivity's mobile, password and error fields from the layout and routes the login
 * button to onLoginEvent. unbind reverses all of this once. findRequired calls fail when a view id
 * is missing or has another type.
 */
package com.qualenor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View btnLoginView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.et_mobile = finder.findRequiredViewAsType(source, R.id.input_username, "field 'et_mobile'", EditText.class);
    target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", ShowHidePasswordEditText.class);
    target.tv_error = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginEvent'");
    // Kept so unbind can remove the click listener.
    btnLoginView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.et_mobile = null;
    target.et_password = null;
    target.tv_error = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    this.target = null;
  }
}
