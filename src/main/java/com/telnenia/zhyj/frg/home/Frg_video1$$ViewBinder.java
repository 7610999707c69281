/*
 * Binds the fragment's pull-to-refresh list and its no-data text view from a layout source, and
 * sends clicks on that text view to the fragment's doClick through a debouncing listener. bind
 * only creates an InnerUnbinder, which does every lookup in its constructor and keeps the target
 * and the clicked view so unbind can clear them later.
 */
package com.telnenia.zhyj.frg.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnenia.zhyj.R;

public class Frg_video1$$ViewBinder<T extends Frg_video1> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Frg_video1> implements Unbinder {
    protected T target;

    private View tvNonewsdateView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.lv_base_notitle = finder.findRequiredViewAsType(source, R.id.lv_base_notitle, "field 'lv_base_notitle'", PullToRefreshListView.class);
      // The lookup message names both the field and the click method, so a missing view reports
      // both uses.
      View view = finder.findRequiredView(source, R.id.tv_nonewsdate, "field 'tv_no_newsdata' and method 'doClick'");
      target.tv_no_newsdata = finder.castView(view, R.id.tv_nonewsdate, "field 'tv_no_newsdata'");
      // Kept apart from the target field so unbind can still detach the listener after that field
      // is nulled.
      tvNonewsdateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_base_notitle = null;
      target.tv_no_newsdata = null;

      tvNonewsdateView.setOnClickListener(null);
      tvNonewsdateView = null;

      this.target = null;
    }
  }
}
