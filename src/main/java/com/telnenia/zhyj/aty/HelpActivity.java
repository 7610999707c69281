/*
 * Shows the static help layout under a title bar whose left button closes the screen.
 */
package com.telnenia.zhyj.aty;

import android.os.Bundle;
import android.view.View;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;

/**
 * 帮助：各栏目的说明
 */
public class HelpActivity extends SlidingActivity {

    TitleBarView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        initTitle();
    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.help_title);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save here, so the back button only finishes.
                finish();
            }
        });
    }
}
