/*
 * Shakes a view sideways: applyTransformation moves it along x by a sine of the interpolated time,
 * giving SHAKES full left-right swings of AMPLITUDE_DP that start and end at offset 0.
 */
package com.telnenia.zhyj.anim;

import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 左右抖动动画(用于提示输入有误)
 */
public class CustomAnim extends Animation {

    /**
     * 抖动次数
     */
    private static final int SHAKES = 3;
    /**
     * 抖动幅度(dp)
     */
    private static final float AMPLITUDE_DP = 8f;

    private final float amplitude;

    public CustomAnim() {
        // There is no Context here, so the system display metrics give the density.
        amplitude = AMPLITUDE_DP * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example with a linear interpolator and amplitude 16px: at t=1/12 the sine is sin(π/2)=1,
        // giving +16px; at t=1/6 the offset is 0; at t=1 it is sin(6π)=0, back at the start.
        float dx = (float) Math.sin(interpolatedTime * Math.PI * 2 * SHAKES) * amplitude;
        t.getMatrix().setTranslate(dx, 0);
    }
}
