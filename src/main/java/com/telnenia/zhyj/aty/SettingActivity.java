/*
 * Settings screen with one action: clearing the HTTP cache returned by BaseURL.provideCache and
 * reporting the result in a short toast. The title bar's left button closes the screen.
 */
package com.telnenia.zhyj.aty;

import android.os.Bundle;
import android.view.View;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;

/**
 * 设置：清除网络缓存
 */
public class SettingActivity extends SlidingActivity {

    TitleBarView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        initTitle();
        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.me_setting);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 缓存只有几 MB，直接在主线程清除
     */
    void clearCache() {
        try {
            // evictAll drops every cached response; if it throws IOException, the failure toast is
            // shown instead of the success one.
            BaseURL.provideCache(this).evictAll();
            ToastUtils.showShort(this, R.string.me_cache_cleared);
        } catch (IOException e) {
            ToastUtils.showShort(this, R.string.me_cache_clear_failed);
        }
    }
}
