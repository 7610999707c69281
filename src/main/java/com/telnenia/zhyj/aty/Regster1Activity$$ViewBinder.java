/*
 * Binds the registration screen's views onto a Regster1Activity and routes the confirm button's
 * clicks to its doClick, then undoes both on unbind. bind creates an InnerUnbinder, whose
 * constructor looks up each required view by id in the source and assigns it to the matching
 * target field. unbind nulls those fields, detaches the click listener and clears target, so a
 * second unbind on the same binding throws.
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

public class Regster1Activity$$ViewBinder<T extends Regster1Activity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Regster1Activity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still reach the same button to remove its listener after the activity's
     * btn_complete field has been nulled.
     */
    private View btnRegisterOkView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      target.et_phoneNumber = finder.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'et_phoneNumber'", EditText.class);
      target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
      target.et_password_again = finder.findRequiredViewAsType(source, R.id.et_password_again, "field 'et_password_again'", EditText.class);
      View view = finder.findRequiredView(source, R.id.btn_register_ok, "field 'btn_complete' and method 'doClick'");
      target.btn_complete = finder.castView(view, R.id.btn_register_ok, "field 'btn_complete'");
      btnRegisterOkView = view;
      // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
      // next main-thread post, so a fast double tap produces one doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, since the first call already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title_bar = null;
      target.et_phoneNumber = null;
      target.et_password = null;
      target.et_password_again = null;
      target.btn_complete = null;

      btnRegisterOkView.setOnClickListener(null);
      btnRegisterOkView = null;

      this.target = null;
    }
  }
}
