/*
 * Loads the user and other channel lists from ChannelManage and shows each in a GridView through
 * its own ChannelAdapter, which holds the same list object the activity edits. moveChannel removes
 * the tapped item from one list, appends it to the other and refreshes both adapters. The title
 * back button and system Back both go through saveAndFinish, so both paths write both lists and
 * set RESULT_OK.
 */
package com.telnenia.zhyj.aty;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.pannel.AppApplication;
import com.telnenia.zhyj.pannel.ChannelItem;
import com.telnenia.zhyj.pannel.ChannelManage;
import com.telnenia.zhyj.slideaty.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理: a tap moves a channel to the end of the other grid; leaving saves both lists and
 * returns RESULT_OK, so the home tab rebuilds its tabs.
 */
public class ChannelActivity extends SlidingActivity {
    TitleBarView title_bar;
    GridView gv_user_channel;
    GridView gv_other_channel;
    ChannelAdapter userAdapter;
    ChannelAdapter otherAdapter;
    /**
     * Replaced in initData by the lists from ChannelManage. The adapters hold those instances, so
     * after initData the lists must be changed in place and never reassigned.
     */
    List<ChannelItem> userChannelList = new ArrayList<>();
    List<ChannelItem> otherChannelList = new ArrayList<>();
    ChannelManage channelManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        gv_user_channel = (GridView) findViewById(R.id.gv_user_channel);
        gv_other_channel = (GridView) findViewById(R.id.gv_other_channel);
        initTitle();
        initData();
    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.channel_title);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    void initData() {
        AppApplication app = (AppApplication) getApplicationContext();
        // The cast requires the application object to be an AppApplication.
        channelManage = ChannelManage.getManage(app.getSQLHelper());
        userChannelList = channelManage.getUserChannel();
        otherChannelList = channelManage.getOtherChannel();
        userAdapter = new ChannelAdapter(this, userChannelList);
        otherAdapter = new ChannelAdapter(this, otherChannelList);
        gv_user_channel.setAdapter(userAdapter);
        gv_other_channel.setAdapter(otherAdapter);
        gv_user_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions equal list indices because ChannelAdapter maps each position
                // straight to the list.
                moveChannel(userChannelList, otherChannelList, position);
            }
        });
        gv_other_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveChannel(otherChannelList, userChannelList, position);
            }
        });
    }

    void moveChannel(List<ChannelItem> from, List<ChannelItem> to, int position) {
        // Ignores positions outside the source list.
        if (position < 0 || position >= from.size()) {
            return;
        }
        ChannelItem item = from.remove(position);
        // Example: tapping the second item with user [A,B,C] and other [D] leaves [A,C] and [D,B].
        to.add(item);
        // Both grids are refreshed because both lists have changed.
        userAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    /** 保存频道并返回 */
    void saveAndFinish() {
        channelManage.saveUserChannel(userChannelList);
        channelManage.saveOtherChannel(otherChannelList);
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves only through saveAndFinish.
        saveAndFinish();
    }

    static class ChannelAdapter extends BaseAdapter {
        Context context;
        List<ChannelItem> list;

        ChannelAdapter(Context context, List<ChannelItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public ChannelItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions and change whenever items move between grids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled item views are reused; only the name text is set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_channel_item);
            tv_name.setText(getItem(position).getName());
            return convertView;
        }
    }
}
