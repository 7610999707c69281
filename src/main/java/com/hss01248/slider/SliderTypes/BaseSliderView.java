/*
 * Holds one carousel page's data, meaning its image URL, caption and Bundle, and builds its view
 * lazily as a FrameLayout with a center-cropped Fresco image and a single-line caption strip along
 * the bottom. The caption's right padding can be set before or after the view exists:
 * setDescRightPadding stores it and applies it only when the TextView exists, and createView
 * applies the stored value. A click anywhere on the page reports this object to the
 * OnSliderClickListener.
 */
package com.hss01248.slider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 轮播中的一页：一张图片（Fresco 加载）和压在图片底部的描述文字。
 * 页面被点击时回调 OnSliderClickListener，回调里用 getBundle() 取出这页带的数据。
 */
public class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private final String mImageUrl;
    private final String mDescription;
    /**
     * Never null, because a null bundle is replaced by an empty one, so click handlers can read
     * getBundle() without a null check.
     */
    private final Bundle mBundle;
    private OnSliderClickListener mOnSliderClickListener;

    private View mView;
    private TextView mDescView;
    /**
     * -1 means not set, in which case applyDescPadding uses the same 8dp as the left side.
     */
    private int mDescRightPadding = -1;

    public BaseSliderView(Context context, String imageUrl, String description, Bundle bundle) {
        mContext = context;
        mImageUrl = imageUrl;
        mDescription = description;
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
    }

    /**
     * 描述文字右侧留出的空白（放页码圆点），单位 px。
     */
    public void setDescRightPadding(int px) {
        mDescRightPadding = px;
        // Before the first getView there is no TextView yet; createView then picks up the stored
        // value.
        if (mDescView != null) {
            applyDescPadding();
        }
    }

    /**
     * 这一页的视图，第一次调用时创建（创建 SimpleDraweeView 前 Fresco 须已初始化）。
     */
    public View getView() {
        // The view is built once and cached, and SliderAdapter relies on getting the same View
        // instance back in isViewFromObject.
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }

    private View createView() {
        FrameLayout root = new FrameLayout(mContext);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        SimpleDraweeView image = new SimpleDraweeView(mContext);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#DDDDDD")));
        image.getHierarchy().setFailureImage(new ColorDrawable(Color.parseColor("#BBBBBB")));
        image.setImageURI(mImageUrl);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mDescView = new TextView(mContext);
        mDescView.setTextColor(Color.WHITE);
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDescView.setSingleLine(true);
        mDescView.setEllipsize(TextUtils.TruncateAt.END);
        mDescView.setGravity(Gravity.CENTER_VERTICAL);
        mDescView.setBackgroundColor(Color.parseColor("#80000000"));
        mDescView.setText(mDescription);
        applyDescPadding();
        // A null or empty description hides the whole caption strip.
        mDescView.setVisibility(TextUtils.isEmpty(mDescription) ? View.GONE : View.VISIBLE);
        root.addView(mDescView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the view was built
                // still receives clicks.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        return root;
    }

    private void applyDescPadding() {
        int p = dp(8);
        int v = dp(6);
        // Example at density 2: with no right padding set, the padding is 16, 12, 16, 12 px; after
        // setDescRightPadding(136) it is 16, 12, 136, 12.
        mDescView.setPadding(p, v, mDescRightPadding >= 0 ? mDescRightPadding : p, v);
    }

    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
