/*
 * Connects a Frg_culture to its layout. bind returns an InnerUnbinder whose constructor finds the
 * list and the no-data text by id in source and stores them in the target's fields. It also sends
 * taps on the text to target.doClick. The unbinder keeps the text view so that unbind can detach
 * that listener. unbind then nulls the target's fields and its own, so a second call throws.
 */
package com.telnenia.zhyj.frg.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnenia.zhyj.R;

public class Frg_culture$$ViewBinder<T extends Frg_culture> implements ViewBinder<T> {

  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Frg_culture> implements Unbinder {
    protected T target;

    private View nonewsdateView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.lv_culture = finder.findRequiredViewAsType(source, R.id.lv_culture, "field 'lv_culture'", PullToRefreshListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_nonewsdate, "field 'tv_no_newsdata' and method 'doClick'");
      target.tv_no_newsdata = finder.castView(view, R.id.tv_nonewsdate, "field 'tv_no_newsdata'");
      nonewsdateView = view;
      // DebouncingOnClickListener drops a tap that comes too soon after an earlier one, so a quick
      // double tap runs doClick once.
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_culture = null;
      target.tv_no_newsdata = null;

      nonewsdateView.setOnClickListener(null);
      nonewsdateView = null;

      this.target = null;
    }
  }
}
