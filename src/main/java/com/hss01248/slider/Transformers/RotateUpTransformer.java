/*
 * Tilts a page about its top-centre point by -15 degrees per unit of position, with no sideways
 * shift.
 */
package com.hss01248.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position ) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0f);
        // Translation is reset to 0 so that only the rotation moves the page; position 1 gives -15
        // degrees and position -1 gives 15.
        ViewHelper.setTranslationX(view, 0f);
        ViewHelper.setRotation(view, rotation );
    }

    /**
     * Overrides the base class hook so that it reports true for this transformer.
     */
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
