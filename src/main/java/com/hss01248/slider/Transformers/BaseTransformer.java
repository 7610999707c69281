/*
 * Base for ViewPager page transformers. transformPage first resets the page's rotation, scale,
 * pivot, translation and alpha through NineOldAndroids ViewHelper, then calls the subclass's
 * onTransform. Because of this reset, each subclass sets only the properties its effect changes,
 * and nothing is left over from an earlier frame.
 */
package com.hss01248.slider.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 轮播页面切换效果的基类：每次变换前先把页面恢复到原样，再交给子类的 onTransform。
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * 子类在这里按 position 设置页面的效果（-1 为左侧一页，0 为当前页，1 为右侧一页）。
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
    }

    /**
     * 返回 false 时页面不随 ViewPager 横向移动，而是叠在当前位置，由子类的效果完成切换。
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * 清除上一次变换留下的旋转、缩放和透明度。
     */
    protected void onPreTransform(View view, float position) {
        final float width = view.getWidth();

        ViewHelper.setRotationX(view, 0f);
        ViewHelper.setRotationY(view, 0f);
        ViewHelper.setRotation(view, 0f);
        ViewHelper.setScaleX(view, 1f);
        ViewHelper.setScaleY(view, 1f);
        // The pivot goes back to the page center, so rotations and scales in subclasses start from
        // the middle unless they move it.
        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setTranslationY(view, 0f);
        // With paging disabled, shifting by -width*position cancels the pager's own scroll. For
        // example, a 1080px page at position 0.5 is moved back by 540px and stays in place. A
        // subclass that returns true from isPagingEnabled keeps the normal slide.
        ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -width * position);
        ViewHelper.setAlpha(view, 1f);
    }
}
