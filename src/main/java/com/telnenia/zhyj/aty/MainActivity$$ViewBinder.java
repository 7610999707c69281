/*
 * Binds MainActivity's views for ButterKnife. bind creates an InnerUnbinder, whose constructor
 * fills six fields on the target from source and forwards clicks on the search icon to
 * target.doClick through a debouncing listener. unbind clears those fields and that listener, and
 * may run only once per binding.
 */
package com.telnenia.zhyj.aty;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.NoSlideViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    private View ivHeadSearchView;

    /**
     * Every lookup is required, so bind throws if the layout lacks any of the six ids. Only the
     * search icon gets a click listener, and its view is kept so unbind can detach it.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.main_radiogroup = finder.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'main_radiogroup'", RadioGroup.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoSlideViewPager.class);
      View view;
      view = finder.findRequiredView(source, R.id.iv_head_search, "field 'iv_head_search' and method 'doClick'");
      target.iv_head_search = finder.castView(view, R.id.iv_head_search, "field 'iv_head_search'");
      ivHeadSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      target.tv_head_weather = finder.findRequiredViewAsType(source, R.id.tv_head_weather, "field 'tv_head_weather'", TextView.class);
      target.tv_head_location = finder.findRequiredViewAsType(source, R.id.tv_head_location, "field 'tv_head_location'", TextView.class);
      target.iv_head_weather = finder.findRequiredViewAsType(source, R.id.iv_head_weather, "field 'iv_head_weather'", ImageView.class);
    }

    /**
     * target is cleared last, so a repeat call sees null and throws. Detaching the search icon's
     * listener stops it from referencing the activity.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.main_radiogroup = null;
      target.viewPager = null;
      target.iv_head_search = null;
      target.tv_head_weather = null;
      target.tv_head_location = null;
      target.iv_head_weather = null;

      ivHeadSearchView.setOnClickListener(null);
      ivHeadSearchView = null;

      this.target = null;
    }
  }
}
