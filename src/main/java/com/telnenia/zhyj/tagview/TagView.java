/*
 * TextView styled from resources as one tag: padding, text size, colour and a background drawable,
 * with centred, single-line, clickable text. All of this is set in code after super, so values for
 * these properties passed through attrs are overwritten.
 */
package com.telnenia.zhyj.tagview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telnenia.zhyj.R;

/**
 * 单个标签: 带圆角背景的文字
 */
public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int padH = res.getDimensionPixelSize(R.dimen.core_tag_padding_h);
        int padV = res.getDimensionPixelSize(R.dimen.core_tag_padding_v);
        setPadding(padH, padV, padH, padV);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.core_tag_text_size));
        setTextColor(res.getColor(R.color.core_tag_text));
        setBackgroundResource(R.drawable.core_tag_bg);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
    }
}
