/*
 * Connects a Frg_reporter1 to its layout. The InnerUnbinder made by bind looks up the two text
 * inputs, the grid and the submit button by id in source and stores them in the target's fields.
 * Submit and cancel taps both go to target.doClick through DebouncingOnClickListener, which drops
 * a tap that follows another too closely. Cancel has no field on the target, so its view is kept
 * only here, which lets unbind detach its listener. unbind nulls the four target fields and both
 * kept views and clears target, so a second call throws.
 */
package com.telnenia.zhyj.frg.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnenia.zhyj.R;

public class Frg_reporter1$$ViewBinder<T extends Frg_reporter1> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Frg_reporter1> implements Unbinder {
    protected T target;

    private View btnComitView;
    private View btnCancleView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.et_title = finder.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
      target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
      target.gv_reporter = finder.findRequiredViewAsType(source, R.id.gv_reporter, "field 'gv_reporter'", GridView.class);
      view = finder.findRequiredView(source, R.id.btn_comit, "field 'btn_comit' and method 'doClick'");
      target.btn_comit = finder.castView(view, R.id.btn_comit, "field 'btn_comit'");
      btnComitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doClick(p0);
        }
      });
      // The description names only the method, because cancel binds no field; it appears in the
      // error if the layout lacks this id.
      view = finder.findRequiredView(source, R.id.btn_cancle, "method 'doClick'");
      btnCancleView = view;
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

      target.et_title = null;
      target.et_content = null;
      target.gv_reporter = null;
      target.btn_comit = null;

      btnComitView.setOnClickListener(null);
      btnComitView = null;
      btnCancleView.setOnClickListener(null);
      btnCancleView = null;

      this.target = null;
    }
  }
}
