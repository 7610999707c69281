/*
 * Fills SearchActivity's six view fields from the given source by resource id, and clears them
 * again on unbind. Each lookup is required, so a layout missing any of these ids fails at bind
 * time rather than leaving a null field. The InnerUnbinder holds the target only until unbind; a
 * second unbind throws IllegalStateException because target is already null.
 */
package com.telnenia.zhyj.aty;

import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.MyListView;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.tagview.TagListView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MyListView.class);
      target.title_bar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
      target.tv_nodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
      // Field names and ids differ here: tagListView binds the view with id tagview, and tv_empty
      // the view with id empty_list_view.
      target.tagListView = finder.findRequiredViewAsType(source, R.id.tagview, "field 'tagListView'", TagListView.class);
      target.tv_empty = finder.findRequiredViewAsType(source, R.id.empty_list_view, "field 'tv_empty'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Prevents clearing the bindings twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.searchView = null;
      target.listView = null;
      target.title_bar = null;
      target.tv_nodata = null;
      target.tagListView = null;
      target.tv_empty = null;

      this.target = null;
    }
  }
}
