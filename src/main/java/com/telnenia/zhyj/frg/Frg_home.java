/*
 * Shows the home screen as swipeable tabs, one page per user channel. initFrgList reads the user's
 * channels through ChannelManage from the application's SQL helper and fills listHas with a
 * "title" and a "fragment" entry per tab. initData hands listHas to TabAdapter and binds the
 * indicator to the pager, so it relies on initFrgList having filled listHas first. The add button
 * opens ChannelActivity with request code 80; a RESULT_OK reply clears the child fragments and
 * reruns initData so the tabs match the edited channels.
 */
package com.telnenia.zhyj.frg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.adp.TabAdapter;
import com.telnenia.zhyj.aty.ChannelActivity;
import com.telnenia.zhyj.frg.home.Frg_basenews;
import com.telnenia.zhyj.frg.home.Frg_culture;
import com.telnenia.zhyj.frg.home.Frg_reporter1;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.pannel.AppApplication;
import com.telnenia.zhyj.pannel.ChannelItem;
import com.telnenia.zhyj.pannel.ChannelManage;
import com.telnenia.zhyj.tools.LogUtil;
import com.telnenia.zhyj.tools.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class Frg_home extends BaseFragment{
    TabPageIndicator indicator;
    ViewPager vp_home;
    FragmentPagerAdapter adapter;
    Frg_reporter1 frg_reporter;
    ImageView iv_add;
    List<ChannelItem> userChannelList;
    /**
     * One map per shown tab, in pager order; it is replaced, not appended to, on each initFrgList
     * call.
     */
    List<HashMap<String,Object>> listHas;

    public Frg_home() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home;
    }

    @Override
    protected void initView() {
        indicator = (TabPageIndicator)findView(R.id.indicator_home);
        vp_home = (ViewPager)findView(R.id.vp_home);
        iv_add = (ImageView)findView(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 80 must match the check in onActivityResult, or the returned
                // result is ignored.
                startActivityForResult(new Intent(getActivity(), ChannelActivity.class),80);
            }
        });
    }

    @Override
    protected void initData() {
        initFrgList();
        // The limit equals the tab count so every page stays created while swiping (5 tabs gives
        // 5); ViewPager raises a value below 1, such as an empty list, to its default of 1.
        vp_home.setOffscreenPageLimit(listHas.size());
        adapter = new TabAdapter(getChildFragmentManager(),listHas);
        vp_home.setAdapter(adapter);
        // Starting at index 0 means a rebuild after channel editing always returns to the first
        // tab.
        indicator.setViewPager(vp_home,0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("resulecode is -->",requestCode+"");
        LogUtil.i("requestcode is -->",resultCode+"");
        // Any result other than RESULT_OK leaves the tabs untouched.
        if (requestCode==80&&resultCode==Activity.RESULT_OK){
            ToastUtils.showShort(getActivity(),"更新...");
            FragmentManager fm = getChildFragmentManager();
            // With no current tabs, nothing is removed; the tabs are rebuilt either way.
            if (listHas.size()>0){
                FragmentTransaction ft = fm.beginTransaction();
                    // FragmentPagerAdapter looks fragments up by tag and reattaches existing ones.
                    // The old ones are removed first, or the new adapter would show them instead
                    // of the new fragments. After a re-creation those are the ones the system
                    // restored, not listHas's, so every fragment of the manager goes.
                    for (Fragment f : fm.getFragments()){
                        if (f != null) ft.remove(f);
                    }
                ft.commitAllowingStateLoss();
                // Runs the removal synchronously, so it is finished before initData creates the
                // new adapter and that adapter looks fragments up by tag.
                fm.executePendingTransactions();
            }
            initData();
            // Redraws the tab strip so it shows the titles from the rebuilt adapter.
            indicator.notifyDataSetChanged();
        }
    }

    void initFrgList(){
        userChannelList = new ArrayList<>();
        // These checks only log; execution continues to the lookups below whatever they find.
        if (getContext().getApplicationContext()==null){
            Log.e("info","AppApplication为空");
        }else {
            AppApplication app = (AppApplication)getContext().getApplicationContext();
            if (app.getApp().getSQLHelper()==null){
                Log.e("info", "返回的数据库为空");
            }
        }
        try {
            AppApplication app = (AppApplication)getContext().getApplicationContext();
            ChannelManage.getManage(app.getApp().getSQLHelper());
        }catch (Exception e){
            Log.e("info", "获取失败");
            e.printStackTrace();
        }
        // This lookup runs regardless of the logging and catch above, so a failure there surfaces
        // here.
        AppApplication app = (AppApplication)getContext().getApplicationContext();
        userChannelList=ChannelManage.getManage(app.getApp().getSQLHelper()).getUserChannel();
        listHas = new ArrayList<>();
        for (ChannelItem item : userChannelList) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("title",item.getName());
            // indexOf > -1 matches the word anywhere in the name, and it is tested before the
            // video check; channels "要闻", "视频", "旅游资讯" give two tabs, 要闻 as Frg_basenews and 旅游资讯
            // as Frg_culture.
            if(item.getName().indexOf("旅游" )>-1) {
                map.put("fragment",new Frg_culture());
            } else if (item.getName().equals("视频")){
                // An exact "视频" name skips listHas.add, so that channel gets no tab and its map
                // with the title is dropped.
                continue;
            }else {
                // Each other channel's page is built from the channel id.
                map.put("fragment", new Frg_basenews(item.getId()));
            }
            listHas.add(map);
        }
    }
}
