/*
 * Plain data holder for one slider item: its description text, image URL, image width and height,
 * and an extra Bundle.
 */
package com.hss01248.slider.utils;

import android.os.Bundle;

public class SliderInfo {
    public String desc;

    public String imageUrl;

    /**
     * 图片宽度值.
     */
    public int imageWidth;

    /**
     * 图片高度值.
     */
    public int imageHeight;

    public Bundle bundle;
}
