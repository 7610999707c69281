/*
 * Scales a page about its centre by one minus its distance from position 0, and sets alpha from
 * that scale, hiding pages beyond ±1.
 */
package com.hss01248.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        // Position -0.3 and position 0.3 both give 0.7; Math.abs keeps the scale non-negative past
        // 1, so position 1.5 gives 0.5.
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        ViewHelper.setScaleX(view,scale);
        ViewHelper.setScaleY(view,scale);
        ViewHelper.setPivotX(view,view.getWidth() * 0.5f);
        ViewHelper.setPivotY(view,view.getHeight() * 0.5f);
        // Inside the range alpha is 2 minus the scale, so a scale of 0.75 gives 1.25.
        ViewHelper.setAlpha(view,position < -1f || position > 1f ? 0f : 1f - (scale - 1f));

    }
}
