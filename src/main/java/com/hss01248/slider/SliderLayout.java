/*
 * Builds an image carousel on a RelativeLayout: a ViewPager fills the layout and a row of dot
 * views sits over it in the bottom-right corner. refreshSlider turns each SliderInfo into a
 * BaseSliderView page, notifies SliderAdapter, rebuilds and repaints the dots, and restarts the
 * timer. Auto-advance runs on a main-looper Handler: mCycleTask turns one page and then reposts
 * itself through scheduleNext. scheduleNext always cancels any pending post before it decides
 * whether to post again, so at most one turn is queued. A turn is posted only when mAutoCycle and
 * mAttached are set, mDragging is clear and there are at least two pages.
 */
package com.hss01248.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hss01248.slider.SliderTypes.BaseSliderView;
import com.hss01248.slider.Transformers.BaseTransformer;
import com.hss01248.slider.Transformers.FadeTransformer;
import com.hss01248.slider.Transformers.FlipHorizontalTransformer;
import com.hss01248.slider.Transformers.RotateUpTransformer;
import com.hss01248.slider.Transformers.StackTransformer;
import com.hss01248.slider.Transformers.ZoomInTransformer;
import com.hss01248.slider.utils.SliderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 每页一张图片加描述文字，底部一排圆点指示当前页，
 * 每隔 duration 毫秒自动翻到下一页（最后一页之后回到第一页）。
 * 自动轮播只在控件挂在窗口上时进行，手指拖动时暂停。
 */
public class SliderLayout extends RelativeLayout {

    /**
     * 页码圆点的位置。
     */
    public enum PresetIndicators {
        /**
         * Right_Bottom is the only value, and setPresetIndicator applies the bottom-right
         * placement without reading its argument.
         */
        Right_Bottom
    }

    /**
     * 翻页效果，Default 为 ViewPager 自带的平移。
     */
    public enum Transformer {
        Default, Fade, FlipHorizontal, RotateUp, Stack, ZoomIn
    }

    /**
     * Default gap between automatic page turns, in milliseconds.
     */
    private static final long DEFAULT_DURATION = 4000;
    private static final int DOT_SIZE_DP = 7;
    private static final int DOT_MARGIN_DP = 3;
    private static final int INDICATOR_MARGIN_DP = 8;
    private static final int DOT_SELECTED = Color.WHITE;
    /**
     * Fill of the unselected dots; the current page's dot uses DOT_SELECTED instead.
     */
    private static final int DOT_NORMAL = Color.parseColor("#99888888");

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private SliderAdapter mAdapter;

    /**
     * Bound to the main looper so that mCycleTask changes the ViewPager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = DEFAULT_DURATION;
    private boolean mAutoCycle = true;
    private boolean mAttached;
    /**
     * True from SCROLL_STATE_DRAGGING until the next SCROLL_STATE_IDLE; while it is set,
     * scheduleNext posts nothing, so the timer never turns a page under the user's finger.
     */
    private boolean mDragging;

    /**
     * Each run turns one page and then goes through scheduleNext, which checks the gates again, so
     * the loop stops by itself as soon as any gate closes.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            moveNextPosition();
            scheduleNext();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The indicator is added after the ViewPager so it draws on top of it, and it must already
     * have its RelativeLayout params before setPresetIndicator casts and edits them.
     */
    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mAdapter = new SliderAdapter();
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPresetIndicator(PresetIndicators.Right_Bottom);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mDragging = true;
                    // The pending turn is cancelled so it cannot fire in the middle of a drag.
                    mHandler.removeCallbacks(mCycleTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mDragging = false;
                    // Idle also follows every animated turn, not only a drag, so each time the
                    // pager comes to rest a full mDuration countdown starts again.
                    scheduleNext();
                }
            }
        });
    }

    /**
     * 用 infos 重建全部页面，每页点击时回调 listener。
     */
    public void refreshSlider(List<SliderInfo> infos, BaseSliderView.OnSliderClickListener listener) {
        // The old page objects are dropped here; because getItemPosition no longer finds them,
        // notifyDataSetChanged makes the pager remove their views.
        mSliders.clear();
        if (infos != null) {
            for (SliderInfo info : infos) {
                BaseSliderView slider = new BaseSliderView(getContext(), info.imageUrl, info.desc, info.bundle);
                slider.setOnSliderClickListener(listener);
                mSliders.add(slider);
            }
        }
        // The adapter is notified before setCurrentItem so that the pager already knows the new
        // page count.
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
        if (!mSliders.isEmpty()) {
            mViewPager.setCurrentItem(0, false);
        }
        // This runs even when setCurrentItem(0) fires no onPageSelected because the pager was
        // already on page 0, so the freshly rebuilt dots are always painted; with no pages there
        // are no dots and the loop does nothing.
        updateIndicator(mViewPager.getCurrentItem());
        // Restarts the countdown from zero for the new page set.
        scheduleNext();
    }

    /**
     * Leaves the timer alone: a pending turn finds fewer than two pages, so moveNextPosition
     * returns and scheduleNext posts nothing more.
     */
    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    public int getSliderCount() {
        return mSliders.size();
    }

    public BaseSliderView getSlider(int position) {
        return mSliders.get(position);
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 自动翻页的间隔，毫秒。
     */
    public void setDuration(long duration) {
        // Takes effect at once, because the pending post is replaced by one that uses the new
        // delay, counted from now.
        mDuration = duration;
        scheduleNext();
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        scheduleNext();
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        // This is the only place that clears mAutoCycle; only startAutoCycle sets it again.
        mHandler.removeCallbacks(mCycleTask);
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // The cast holds because init added mIndicator with RelativeLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        int margin = dp(INDICATOR_MARGIN_DP);
        // Right_Bottom：右下角，竖直方向落在描述文字条的中间
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(margin, margin, margin, dp(12));
        mIndicator.setLayoutParams(lp);
    }

    public void setPresetTransformer(Transformer transformer) {
        // Default leaves t null, and passing null to setPageTransformer removes any earlier
        // transformer, so the pages go back to the plain slide; true asks the pager for reverse
        // drawing order.
        BaseTransformer t = null;
        switch (transformer) {
            case Fade:
                t = new FadeTransformer();
                break;
            case FlipHorizontal:
                t = new FlipHorizontalTransformer();
                break;
            case RotateUp:
                t = new RotateUpTransformer();
                break;
            case Stack:
                t = new StackTransformer();
                break;
            case ZoomIn:
                t = new ZoomInTransformer();
                break;
            default:
                break;
        }
        mViewPager.setPageTransformer(true, t);
    }

    private void moveNextPosition() {
        int count = mSliders.size();
        if (count < 2) {
            return;
        }
        // Example with 3 pages: from page 1 the next page is 2, turned with animation; from page 2
        // it is (2+1)%3 = 0, so the pager jumps back to the first page without animation.
        int next = (mViewPager.getCurrentItem() + 1) % count;
        // 回到第一页时不做动画，免得从最后一页一路滑回去
        mViewPager.setCurrentItem(next, next != 0);
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mCycleTask);
        if (mAutoCycle && mAttached && !mDragging && mSliders.size() > 1) {
            mHandler.postDelayed(mCycleTask, mDuration);
        }
    }

    /**
     * The dots get no background here; updateIndicator paints them, so refreshSlider calls it
     * after every rebuild.
     */
    private void rebuildIndicator() {
        mIndicator.removeAllViews();
        int size = dp(DOT_SIZE_DP);
        int margin = dp(DOT_MARGIN_DP);
        for (int i = 0; i < mSliders.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mIndicator.addView(dot, lp);
        }
        // 只有一页时不显示圆点
        mIndicator.setVisibility(mSliders.size() > 1 ? VISIBLE : GONE);
        // Reserves the width of the dot row so the caption text never runs under the dots. Example
        // at density 2 with 4 pages: dot 14px, margin 6px, indicator margin 16px, giving
        // 4*(14+12)+2*16 = 136px. With one page or none, the caption keeps its normal 8dp padding.
        int descRightPadding = mSliders.size() > 1
                ? mSliders.size() * (size + 2 * margin) + 2 * dp(INDICATOR_MARGIN_DP)
                : dp(INDICATOR_MARGIN_DP);
        for (BaseSliderView slider : mSliders) {
            slider.setDescRightPadding(descRightPadding);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A new oval drawable is made for every dot on each call. A position outside the dot
            // range paints every dot in the normal color.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            ViewCompat.setBackground(mIndicator.getChildAt(i), d);
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5, giving 11px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 作为 ListView 头部（inflate 时 parent 为 null）时高度不受限，按宽度的 9/16 取高
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any height that is not exact is replaced by an exact 9:16 height. Example: width 1080
        // with UNSPECIFIED gives 1080*9/16 = 607px; with AT_MOST 500 the height is capped at
        // 500px.
        if (heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * 9 / 16;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        // Turns are posted only once the view is attached, so the first turn is scheduled here.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        // The pending turn is removed so a detached carousel stops turning pages;
        // onAttachedToWindow schedules it again.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    /**
     * The page objects are the BaseSliderView instances themselves; each page's view comes from
     * its getView, which builds it on first use.
     */
    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((BaseSliderView) object).getView();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSliderView slider = mSliders.get(position);
            View view = slider.getView();
            // The cached view may still sit in a parent when its slider object is shown again, and
            // addView throws for a child that already has a parent, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return slider;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((BaseSliderView) object).getView());
        }

        @Override
        public int getItemPosition(Object object) {
            // Sliders still in the list keep their current index; missing ones return
            // POSITION_NONE and are destroyed. After refreshSlider every object is new, so every
            // old page is thrown away.
            int index = mSliders.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
