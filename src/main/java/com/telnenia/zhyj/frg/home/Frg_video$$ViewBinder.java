/*
 * Binds the fragment's pull-to-refresh list and no-data text to views found in the source, and
 * forwards clicks on that text to the fragment's doClick. unbind reverses all of it and can run
 * only once.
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

public class Frg_video$$ViewBinder<T extends Frg_video> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind makes a new unbinder that holds the target until unbind clears it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Frg_video> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target field so unbind can still remove the click listener after the
     * target's fields are cleared.
     */
    private View tvNonewsdateView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.lv_base_notitle = finder.findRequiredViewAsType(source, R.id.lv_base_notitle, "field 'lv_base_notitle'", PullToRefreshListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_nonewsdate, "field 'tv_no_newsdata' and method 'doClick'");
      target.tv_no_newsdata = finder.castView(view, R.id.tv_nonewsdate, "field 'tv_no_newsdata'");
      tvNonewsdateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_base_notitle = null;
      target.tv_no_newsdata = null;

      // Removing the listener drops the inner class's hold on the target.
      tvNonewsdateView.setOnClickListener(null);
      tvNonewsdateView = null;

      this.target = null;
    }
  }
}
