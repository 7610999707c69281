/*
 * Connects a Frg_basenews to its layout. bind looks up the pull-to-refresh list and the no-data
 * text in the given source and stores them in the target's fields. Clicks on the text reach
 * target.doClick through a debouncing listener. The returned InnerUnbinder undoes all of this and
 * can be used only once.
 */
package com.telnenia.zhyj.frg.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnenia.zhyj.R;

public class Frg_basenews$$ViewBinder<T extends Frg_basenews> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Frg_basenews> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's field so that unbind can still detach the click listener after
     * that field is cleared.
     */
    private View viewNonewsdate;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lv_base_notitle = finder.findRequiredViewAsType(source, R.id.lv_base_notitle, "field 'lv_base_notitle'", PullToRefreshListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_nonewsdate, "field 'tv_no_newsdata' and method 'doClick'");
      target.tv_no_newsdata = finder.castView(view, R.id.tv_nonewsdate, "field 'tv_no_newsdata'");
      viewNonewsdate = view;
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
      // A second unbind finds target already null and fails here before it touches any cleared
      // field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_base_notitle = null;
      target.tv_no_newsdata = null;

      viewNonewsdate.setOnClickListener(null);
      viewNonewsdate = null;

      this.target = null;
    }
  }
}
