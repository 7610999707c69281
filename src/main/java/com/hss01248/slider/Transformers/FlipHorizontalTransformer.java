/*
 * Spins a page about its vertical centre line by 180 degrees per unit of position, and hides it
 * once it has turned past edge-on.
 */
package com.hss01248.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer{
    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180f * position;
        // Past 90 degrees the page's back would face the viewer, so alpha drops to 0; position 0.6
        // gives 108 degrees and is hidden.
        ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0f : 1f);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setRotationY(view, rotation);
    }
}
