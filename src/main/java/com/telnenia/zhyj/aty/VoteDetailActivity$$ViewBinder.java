/*
 * Binds the vote-detail screen's title text, option list, description and title bar to the
 * activity's fields when the activity calls ButterKnife.bind, and clears them again on unbind.
 * Each lookup is required, so a layout lacking one of these ids fails at bind time with the quoted
 * field name in the error.
 */
package com.telnenia.zhyj.aty;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.MyListView;
import com.telnenia.zhyj.myview.TitleBarView;

public class VoteDetailActivity$$ViewBinder<T extends VoteDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VoteDetailActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tv_vode_title = finder.findRequiredViewAsType(source, R.id.tv_vode_title, "field 'tv_vode_title'", TextView.class);
      target.lv_vote = finder.findRequiredViewAsType(source, R.id.lv_vote, "field 'lv_vote'", MyListView.class);
      target.tv_des_vote = finder.findRequiredViewAsType(source, R.id.tv_des_vote, "field 'tv_des_vote'", TextView.class);
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks an unbinder that was already used, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_vode_title = null;
      target.lv_vote = null;
      target.tv_des_vote = null;
      target.title_bar = null;

      this.target = null;
    }
  }
}
