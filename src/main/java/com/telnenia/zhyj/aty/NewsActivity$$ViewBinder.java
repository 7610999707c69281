/*
 * Wires the views of a news screen into the fields of its activity, and sends taps on the like,
 * collect and share rows to the activity's OnClick method. bind creates an InnerUnbinder, and its
 * constructor does every lookup and listener setup at once. Each required lookup fails if the view
 * is missing or has the wrong type. The unbinder keeps the three clicked views so that unbind can
 * detach their listeners, then nulls every bound field, and it may run only once.
 */
package com.telnenia.zhyj.aty;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;

public class NewsActivity$$ViewBinder<T extends NewsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three clickable views between bind and unbind; target becoming null
   * marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends NewsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set on this view; the two fields below
     * serve the same purpose for their rows.
     */
    private View viewNice;

    private View viewCollect;

    private View viewShare;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      target.wv_news = finder.findRequiredViewAsType(source, R.id.wv_news, "field 'wv_news'", WebView.class);
      target.tv_title = finder.findRequiredViewAsType(source, R.id.txt_title, "field 'tv_title'", TextView.class);
      target.tv_time = finder.findRequiredViewAsType(source, R.id.txt_time, "field 'tv_time'", TextView.class);
      View view;
      // The view is fetched untyped once and then cast for the field, so one instance receives
      // both the field assignment and the listener.
      view = finder.findRequiredView(source, R.id.rl_nice, "field 'll_nice' and method 'OnClick'");
      target.ll_nice = finder.castView(view, R.id.rl_nice, "field 'll_nice'");
      viewNice = view;
      // The debouncing listener drops a tap that follows too closely on the previous one, so a
      // fast double tap reaches OnClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
      target.tv_nice = finder.findRequiredViewAsType(source, R.id.tv_nice, "field 'tv_nice'", TextView.class);
      target.iv_nice = finder.findRequiredViewAsType(source, R.id.iv_nice, "field 'iv_nice'", ImageView.class);
      target.iv_collect = finder.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
      view = finder.findRequiredView(source, R.id.rl_collect, "field 'll_collect' and method 'OnClick'");
      target.ll_collect = finder.castView(view, R.id.rl_collect, "field 'll_collect'");
      viewCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_share, "field 'll_share' and method 'OnClick'");
      target.ll_share = finder.castView(view, R.id.rl_share, "field 'll_share'");
      viewShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title_bar = null;
      target.wv_news = null;
      target.tv_title = null;
      target.tv_time = null;
      target.ll_nice = null;
      target.tv_nice = null;
      target.iv_nice = null;
      target.iv_collect = null;
      target.ll_collect = null;
      target.ll_share = null;

      // Listeners are cleared before the references are dropped, so the views no longer hold the
      // anonymous listeners that capture the target.
      viewNice.setOnClickListener(null);
      viewNice = null;
      viewCollect.setOnClickListener(null);
      viewCollect = null;
      viewShare.setOnClickListener(null);
      viewShare = null;

      this.target = null;
    }
  }
}
