/*
 * Wires the edit screen's views into an EditActivity. bind() creates an InnerUnbinder whose
 * constructor looks up each required view through the Finder, stores it in the activity's fields
 * and attaches click listeners that forward to the activity. The unbinder keeps its own reference
 * to every view that got a listener, so unbind() can later detach those listeners and null the
 * activity's fields. unbind() may run only once; a second call throws.
 */
package com.telnenia.zhyj.aty;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.CircleImageView;
import com.telnenia.zhyj.myview.TitleBarView;

public class EditActivity$$ViewBinder<T extends com.telnenia.zhyj.aty.EditActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.telnenia.zhyj.aty.EditActivity> implements Unbinder {
    /**
     * Set to null by unbind(); that null is how a repeated unbind() is detected.
     */
    protected T target;

    /**
     * These view fields exist only so unbind() can remove the listeners attached below; the
     * target's own fields are cleared separately.
     */
    private View btEditSaveView;

    private View btExitLoginView;

    private View llSexView;

    private View llUdatepasswordView;

    private View llHeadView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails with the description string if the id is missing from the
      // layout or the view is not of the given type, so the layout and the field types must stay
      // in step.
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      target.et_nickname = finder.findRequiredViewAsType(source, R.id.et_edit_nickname, "field 'et_nickname'", EditText.class);
      target.tv_sex = finder.findRequiredViewAsType(source, R.id.tv_edit_sex, "field 'tv_sex'", TextView.class);
      target.tv_edit_pwd = finder.findRequiredViewAsType(source, R.id.tv_edit_pwd, "field 'tv_edit_pwd'", TextView.class);
      view = finder.findRequiredView(source, R.id.bt_edit_save, "field 'bt_edit_save' and method 'doClick'");
      target.bt_edit_save = finder.castView(view, R.id.bt_edit_save, "field 'bt_edit_save'");
      btEditSaveView = view;
      // Each listener is ButterKnife's debouncing kind, which ignores clicks arriving in quick
      // succession, and it passes the clicked view to doClick so that one switch on the view id
      // handles every button.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bt_exit_login, "field 'bt_exit_login' and method 'doClick'");
      target.bt_exit_login = finder.castView(view, R.id.bt_exit_login, "field 'bt_exit_login'");
      btExitLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_sex, "field 'll_sex', method 'submit', and method 'doClick'");
      target.ll_sex = finder.castView(view, R.id.ll_sex, "field 'll_sex'");
      llSexView = view;
      // This row has two handlers: submit() runs first, then doClick, so anything added to submit
      // takes effect before the sex dialog opens.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_udatepassword, "field 'll_uppwd' and method 'doClick'");
      target.ll_uppwd = finder.castView(view, R.id.ll_udatepassword, "field 'll_uppwd'");
      llUdatepasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_edit_head, "field 'iv_head'", CircleImageView.class);
      // ll_head has no field in the activity; only its listener is bound, and only llHeadView
      // keeps the reference.
      view = finder.findRequiredView(source, R.id.ll_head, "method 'doClick'");
      llHeadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind() already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title_bar = null;
      target.et_nickname = null;
      target.tv_sex = null;
      target.tv_edit_pwd = null;
      target.bt_edit_save = null;
      target.bt_exit_login = null;
      target.ll_sex = null;
      target.ll_uppwd = null;
      target.iv_head = null;

      // Listeners are removed before the references are dropped, so the views stop holding
      // anonymous classes that point back at the activity.
      btEditSaveView.setOnClickListener(null);
      btEditSaveView = null;
      btExitLoginView.setOnClickListener(null);
      btExitLoginView = null;
      llSexView.setOnClickListener(null);
      llSexView = null;
      llUdatepasswordView.setOnClickListener(null);
      llUdatepasswordView = null;
      llHeadView.setOnClickListener(null);
      llHeadView = null;

      this.target = null;
    }
  }
}
