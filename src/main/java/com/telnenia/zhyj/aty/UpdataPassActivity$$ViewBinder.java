/*
 * Binds the password-change screen's views to the activity's fields and sends the confirm button's
 * clicks to the activity's onClick. The returned unbinder later clears the same fields and the
 * listener. bind only constructs InnerUnbinder, and its constructor does every lookup, so unbind
 * can only follow a bind and can run only once.
 */
package com.telnenia.zhyj.aty;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;

public class UpdataPassActivity$$ViewBinder<T extends UpdataPassActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the button view so unbind can still reach them after binding. target
   * becomes null on unbind, which is how a second call is detected.
   */
  protected static class InnerUnbinder<T extends UpdataPassActivity> implements Unbinder {
    protected T target;

    private View btUpdataOkView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.et_pwd_old = finder.findRequiredViewAsType(source, R.id.et_updatepas_old, "field 'et_pwd_old'", EditText.class);
      target.et_pwd_new = finder.findRequiredViewAsType(source, R.id.et_updatepas_new, "field 'et_pwd_new'", EditText.class);
      target.et_pwd_newagain = finder.findRequiredViewAsType(source, R.id.et_updatepas_newalgin, "field 'et_pwd_newagain'", EditText.class);
      View view;
      // The button needs both its field and the click handler, so the plain view is looked up once
      // and kept in btUpdataOkView for detaching the listener later.
      view = finder.findRequiredView(source, R.id.bt_updatepass_ok, "field 'bt_updata_ok' and method 'onClick'");
      target.bt_updata_ok = finder.castView(view, R.id.bt_updatepass_ok, "field 'bt_updata_ok'");
      btUpdataOkView = view;
      // The debouncing listener drops a click that arrives right after another, so one tap starts
      // at most one password check.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.et_pwd_old = null;
      target.et_pwd_new = null;
      target.et_pwd_newagain = null;
      target.bt_updata_ok = null;
      target.title_bar = null;

      btUpdataOkView.setOnClickListener(null);
      btUpdataOkView = null;

      this.target = null;
    }
  }
}
