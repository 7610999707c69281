/*
 * Leaves pages at negative positions in place, and shifts pages at zero or positive positions left
 * by their width times their position.
 */
package com.hss01248.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer{

    @Override
    protected void onTransform(View view, float position) {

        if (position < 0) {
            ViewHelper.setTranslationX(view,0f);
        } else {

            // With width 400 and position 0.5, the page is shifted to -200.
            ViewHelper.setTranslationX(view,-view.getWidth() * position);
        }

    }
}
