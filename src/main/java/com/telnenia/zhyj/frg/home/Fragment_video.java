/*
 * Hosts the video channel as tabs, with one page per entry in the video_sub_titles array. Each
 * page is a Frg_basenews_video for channel 3, shown in a ViewPager with a TabPageIndicator.
 * initFrgList must fill listHas before initData sizes and binds the pager.
 */
package com.telnenia.zhyj.frg.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.adp.TabAdapter;
import com.telnenia.zhyj.myview.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频栏目：每个视频子栏目一页
 */
public class Fragment_video extends BaseFragment {
    TabPageIndicator indicator;
    ViewPager vp_video;
    TabAdapter adapter;
    /**
     * Each map holds a page's "title" and its "fragment" under those keys.
     */
    List<HashMap<String, Object>> listHas;

    public Fragment_video() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_video;
    }

    @Override
    protected void initView() {
        indicator = (TabPageIndicator) findView(R.id.indicator_video);
        vp_video = (ViewPager) findView(R.id.vp_video);
    }

    @Override
    protected void initData() {
        initFrgList();
        // The limit equals the page count, so with 4 titles every sub-column fragment stays alive
        // and none is rebuilt on swipe.
        vp_video.setOffscreenPageLimit(listHas.size());
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new TabAdapter(getChildFragmentManager(), listHas);
        vp_video.setAdapter(adapter);
        indicator.setViewPager(vp_video, 0);
        //只有一个子栏目时不显示标签栏
        if (listHas.size() == 1) {
            // With a single page there is nothing to switch to, so the tab bar is hidden.
            indicator.setVisibility(View.GONE);
        }
    }

    //子栏目 k（从1开始）对应 Frg_basenews_video(3, k)
    void initFrgList() {
        String[] titles = getResources().getStringArray(R.array.video_sub_titles);
        listHas = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("title", titles[i]);
            // For example, the third title gets sub-column 3.
            map.put("fragment", new Frg_basenews_video(3, i + 1));
            listHas.add(map);
        }
    }
}
