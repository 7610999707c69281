/*
 * Title bar that inflates a fixed layout into itself and caches its six child views once in the
 * constructor; the setters only forward to those views. The left button's icon, text and click
 * listener and the title each have a setter. The right button and right text are reachable only
 * through setCommonTitle.
 */
package com.telnenia.zhyj.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenia.zhyj.R;

/**
 * 通用标题栏: 左侧按钮(图标+文字), 居中标题, 右侧按钮和右侧文字。
 * 布局见 res/layout/core_title_bar.xml
 */
public class TitleBarView extends RelativeLayout {

    private LinearLayout btnLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private Button btnRight;
    private TextView tvRight;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated views children of this RelativeLayout, so the
        // findViewById calls below find them; the casts throw ClassCastException if the layout's
        // view types change.
        LayoutInflater.from(context).inflate(R.layout.core_title_bar, this, true);
        btnLeft = (LinearLayout) findViewById(R.id.core_title_btn_left);
        ivLeft = (ImageView) findViewById(R.id.core_title_iv_left);
        tvLeft = (TextView) findViewById(R.id.core_title_tv_left);
        tvTitle = (TextView) findViewById(R.id.core_title_tv_title);
        btnRight = (Button) findViewById(R.id.core_title_btn_right);
        tvRight = (TextView) findViewById(R.id.core_title_tv_right);
        // The minimum height comes from a dimension resource, so the bar keeps that height even
        // when every part is hidden.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.core_title_height));
        // The default is applied only when XML or a style gave no background, so a background set
        // in the layout wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.core_title_bg);
        }
    }

    /**
     * 设置各部分的可见性(View.VISIBLE / View.INVISIBLE / View.GONE)
     *
     * @param leftVis      左侧按钮
     * @param titleVis     标题
     * @param rightBtnVis  右侧按钮
     * @param rightTextVis 右侧文字
     */
    public void setCommonTitle(int leftVis, int titleVis, int rightBtnVis, int rightTextVis) {
        // The values are passed straight to setVisibility, so each must be one of the View
        // visibility constants.
        btnLeft.setVisibility(leftVis);
        tvTitle.setVisibility(titleVis);
        btnRight.setVisibility(rightBtnVis);
        tvRight.setVisibility(rightTextVis);
    }

    /**
     * 左侧按钮的图标和文字
     */
    public void setBtnLeft(int drawableRes, int stringRes) {
        ivLeft.setImageResource(drawableRes);
        tvLeft.setText(stringRes);
    }

    /**
     * 标题文字
     */
    public void setTitleText(int stringRes) {
        tvTitle.setText(stringRes);
    }

    /**
     * 左侧按钮点击事件
     */
    public void setBtnLeftOnclickListener(View.OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }
}
