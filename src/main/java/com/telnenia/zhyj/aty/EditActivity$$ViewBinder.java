package com.telnenia.zhyj.aty;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
    protected T target;

    private View view2131427478;

    private View view2131427479;

    private View view2131427474;

    private View view2131427476;

    private View view2131427470;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      target.et_nickname = finder.findRequiredViewAsType(source, R.id.et_edit_nickname, "field 'et_nickname'", EditText.class);
      target.tv_sex = finder.findRequiredViewAsType(source, R.id.tv_edit_sex, "field 'tv_sex'", TextView.class);
      target.tv_edit_pwd = finder.findRequiredViewAsType(source, R.id.tv_edit_pwd, "field 'tv_edit_pwd'", TextView.class);
      view = finder.findRequiredView(source, R.id.bt_edit_save, "field 'bt_edit_save' and method 'doClick'");
      target.bt_edit_save = (Button) finder.castView(view, R.id.bt_edit_save, "field 'bt_edit_save'");
      view2131427478 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bt_exit_login, "field 'bt_exit_login' and method 'doClick'");
      target.bt_exit_login = (Button) finder.castView(view, R.id.bt_exit_login, "field 'bt_exit_login'");
      view2131427479 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_sex, "field 'll_sex', method 'submit', and method 'doClick'");
      target.ll_sex = (LinearLayout) finder.castView(view, R.id.ll_sex, "field 'll_sex'");
      view2131427474 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_udatepassword, "field 'll_uppwd' and method 'doClick'");
      target.ll_uppwd = (LinearLayout) finder.castView(view, R.id.ll_udatepassword, "field 'll_uppwd'");
      view2131427476 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_edit_head, "field 'iv_head'", CircleImageView.class);
      view = finder.findRequiredView(source, R.id.ll_head, "method 'doClick'");
      view2131427470 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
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

      view2131427478.setOnClickListener(null);
      view2131427478 = null;
      view2131427479.setOnClickListener(null);
      view2131427479 = null;
      view2131427474.setOnClickListener(null);
      view2131427474 = null;
      view2131427476.setOnClickListener(null);
      view2131427476 = null;
      view2131427470.setOnClickListener(null);
      view2131427470 = null;

      this.target = null;
    }
  }
}
