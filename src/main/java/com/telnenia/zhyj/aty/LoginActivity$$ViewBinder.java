/*
 * Binds LoginActivity's views and click handling for ButterKnife. bind creates an InnerUnbinder,
 * whose constructor looks up each required view in source and stores it on the target's fields.
 * The register and login buttons get debouncing listeners that forward to target.doClick. unbind
 * reverses this and may run only once per binding.
 */
package com.telnenia.zhyj.aty;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View btnRegisterView;

    private View btnLoginView;

    /**
     * All lookups run eagerly here, and ButterKnife's required lookups throw if an id is missing.
     * The layout must therefore contain all five ids before bind is called. Each button view is
     * also kept in its own field, so unbind can detach its listener after the target's fields are
     * nulled.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'doClick'");
      target.btn_register = finder.castView(view, R.id.btn_register, "field 'btn_register'");
      btnRegisterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      // The username field is filled from the view with id et_title; there is no separate
      // et_username id in this binding.
      target.et_username = finder.findRequiredViewAsType(source, R.id.et_title, "field 'et_username'", EditText.class);
      target.et_pass = finder.findRequiredViewAsType(source, R.id.et_pass, "field 'et_pass'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'doClick'");
      target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
      btnLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    /**
     * The target is nulled last, so a second call finds null and throws. Removing the button
     * listeners stops the views from holding the activity after unbinding.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btn_register = null;
      target.title_bar = null;
      target.et_username = null;
      target.et_pass = null;
      target.btn_login = null;

      btnRegisterView.setOnClickListener(null);
      btnRegisterView = null;
      btnLoginView.setOnClickListener(null);
      btnLoginView = null;

      this.target = null;
    }
  }
}
