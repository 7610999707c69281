/*
 * Binds the four views of one news row (title, image, time and type label) into a MyViewHolder,
 * and nulls them on unbind. MyViewHolder's constructor triggers this through ButterKnife.bind with
 * the row view as source, so each inflated row gets its own binding. A second unbind throws
 * because target is already cleared.
 */
package com.telnenia.zhyj.aty;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;

public class SearchActivity$MyLvAdapter$MyViewHolder$$ViewBinder<T extends SearchActivity.MyLvAdapter.MyViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchActivity.MyLvAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These ids must exist in the item_news layout that getView inflates, or the required lookup
      // fails when the holder is built.
      target.title = finder.findRequiredViewAsType(source, R.id.title_news_item, "field 'title'", TextView.class);
      target.image = finder.findRequiredViewAsType(source, R.id.icon_news_item, "field 'image'", ImageView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.time_news_item, "field 'time'", TextView.class);
      target.newsType = finder.findRequiredViewAsType(source, R.id.tv_newstype, "field 'newsType'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.image = null;
      target.time = null;
      target.newsType = null;

      this.target = null;
    }
  }
}
