/*
 * A FrameLayout with no behaviour of its own beyond its constructors. It declares the callback
 * pair a page implements to load each image from a URL into an ImageView and to react to a tap by
 * its position.
 */
package com.telnenia.zhyj.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片轮播控件(容器)。页面通过 ImageCycleViewListener 加载图片和响应点击。
 */
public class ImageCycleView extends FrameLayout {

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 轮播图事件
     */
    public interface ImageCycleViewListener {

        /**
         * 点击图片
         */
        void onImageClick(int position, View imageView);

        /**
         * 加载图片
         */
        void displayImage(String imageURL, ImageView imageView);
    }
}
