/*
 * Sets a page's alpha from its position: 1 at position 0, falling linearly toward 0 at -1 and at
 * 1, and a fixed 0.6 outside that range.
 */
package com.hss01248.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position){
        if (position < -1f || position > 1f) {
            ViewHelper.setAlpha(page, 0.6f);
        } else if (position <= 0f || position <= 1f) {
            // Alpha is 1 minus the distance from 0, so position -0.25 gives 0.75 and position 0.4
            // gives 0.6.
            final float alpha = position <= 0f
                    ? position + 1
                    : 1 - position;
            ViewHelper.setAlpha(page, alpha );
        } else if (position == 0f) {
            ViewHelper.setAlpha(page, 1f);
        }
    }
}
