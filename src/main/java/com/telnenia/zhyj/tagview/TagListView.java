/*
 * Places tags left to right and wraps to a new row when the next tag would pass the content width.
 * setTags replaces all children with TagViews built from Tag data, and each TagView forwards its
 * click to the single listener. onMeasure and onLayout apply the same wrapping rule with the same
 * spacing, so the rows placed in layout match the height that was measured.
 */
package com.telnenia.zhyj.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telnenia.zhyj.R;

import java.util.List;

/**
 * 标签列表: 每个标签一个 TagView, 一行放不下时换行
 */
public class TagListView extends ViewGroup {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.core_tag_spacing);
        // Horizontal and vertical gaps share one dimension resource.
        verticalSpacing = horizontalSpacing;
    }

    /**
     * 标签点击事件
     */
    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * 显示这些标签(替换原有标签)
     */
    public void setTags(List<Tag> tags) {
        // Old views are removed first, so null or an empty list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            addView(createTagView(tag));
        }
    }

    private TagView createTagView(final Tag tag) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        // A resource id of 0 keeps TagView's own background; for the drawables, 0 means no
        // drawable on that side.
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        if (tag.getLeftDrawableResId() != 0 || tag.getRightDrawableResId() != 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
                    tag.getRightDrawableResId(), 0);
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after setTags still
                // receives clicks.
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        return tagView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every tag stays on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        // Children get an unspecified height and the parent's width spec, so measureChild caps
        // their width at the content width.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, childHeightSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x > 0 means a tag never wraps at the start of a row, so a tag wider than the row
            // sits alone on it. Example: row width 300, three 120 px tags and spacing 10. After
            // two tags x is 260, and 260 + 120 > 300, so the third wraps.
            if (x > 0 && x + cw > maxRowWidth) {
                // 换行
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            x += cw;
            // usedWidth is taken before spacing is added, so a row's trailing gap isn't counted;
            // in the example it ends at 250.
            usedWidth = Math.max(usedWidth, x);
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the result at an AT_MOST limit and replaces it with the size of an
        // EXACTLY spec.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Under AT_MOST the measured width is the widest row plus padding, so every row still fits
        // here and the wrapping repeats what onMeasure chose.
        int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > maxRowWidth) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(left + x, top + y, left + x + cw, top + y + ch);
            x += cw + horizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
