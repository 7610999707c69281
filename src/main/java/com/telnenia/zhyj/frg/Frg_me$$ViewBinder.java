/*
 * Binds Frg_me's views for ButterKnife. bind creates an InnerUnbinder, whose constructor looks up
 * each view in source, assigns the iv_head and tv_username fields on the target, and attaches
 * debouncing click listeners that forward six views to target.doClick. unbind reverses this by
 * nulling the fields, detaching those listeners and clearing the target, after which a second call
 * throws. The target's fields are only usable between bind and unbind.
 */
package com.telnenia.zhyj.frg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;

public class Frg_me$$ViewBinder<T extends Frg_me> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and each clicked view so unbind can detach exactly the listeners set here.
   */
  protected static class InnerUnbinder<T extends Frg_me> implements Unbinder {
    protected T target;

    private View ivHeadView;

    private View imgReadView;

    private View imgCollectionView;

    private View imgMessageView;

    private View llHelpView;

    private View llSettingView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is absent from the layout; the description string names
      // what needed it in that error.
      view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'doClick'");
      // castView checks that the found view fits the field's ImageView type.
      target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
      ivHeadView = view;
      // The debouncing listener drops a further click that arrives before it re-enables clicks, so
      // a rapid double tap calls doClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      // tv_username has no listener, so it is bound as a field only and not tracked for unbinding.
      target.tv_username = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
      view = finder.findRequiredView(source, R.id.img_read, "method 'doClick'");
      imgReadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_collection, "method 'doClick'");
      imgCollectionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_message, "method 'doClick'");
      imgMessageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_help, "method 'doClick'");
      llHelpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_setting, "method 'doClick'");
      llSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second unbind is detected here and fails.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.iv_head = null;
      target.tv_username = null;

      // Removing listeners drops the anonymous listeners that reference the target, then the view
      // references are released.
      ivHeadView.setOnClickListener(null);
      ivHeadView = null;
      imgReadView.setOnClickListener(null);
      imgReadView = null;
      imgCollectionView.setOnClickListener(null);
      imgCollectionView = null;
      imgMessageView.setOnClickListener(null);
      imgMessageView = null;
      llHelpView.setOnClickListener(null);
      llHelpView = null;
      llSettingView.setOnClickListener(null);
      llSettingView = null;

      this.target = null;
    }
  }
}
