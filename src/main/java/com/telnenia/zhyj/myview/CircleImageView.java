/*
 * Draws the ImageView's drawable, scaled and placed by its image matrix, into an off-screen bitmap
 * the size of the content area. It then paints only the circle inscribed in that area, using the
 * bitmap as a shader. The bitmap and its canvas are kept between draws and recreated only when the
 * content width or height changes.
 */
package com.telnenia.zhyj.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 图片按 ImageView 的方式缩放后, 只画出内容区域内切圆里的部分
 */
public class CircleImageView extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 未指定缩放方式时铺满圆形
        if (getScaleType() == ScaleType.FIT_CENTER) {
            // FIT_CENTER is the ImageView default, so this also replaces a fitCenter that was set
            // explicitly in XML.
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable or when padding leaves no content area, which also
        // keeps createBitmap from being given a zero size.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        // 先把图片画到缓冲位图上
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Saving and restoring to this count undoes the image matrix, so the next draw starts
        // again from identity.
        int saveCount = bufferCanvas.save();
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix != null) {
            bufferCanvas.concat(imageMatrix);
        }
        drawable.draw(bufferCanvas);
        bufferCanvas.restoreToCount(saveCount);
        // 再以位图着色画圆
        circlePaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200x100 content area gives radius 50 centred at (100, 50), so the circle
        // touches the top and bottom edges and the sides of the image are cut off.
        float radius = Math.min(width, height) / 2f;
        canvas.save();
        // The buffer is in content-area coordinates and the shader maps from the canvas origin, so
        // translating by the padding lines the bitmap up with the circle.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);
        canvas.restore();
    }
}
