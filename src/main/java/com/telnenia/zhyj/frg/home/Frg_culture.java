/*
 * Shows a paged news list fetched over HTTP, with pull-down refresh, pull-up loading of the next
 * page and a tap-to-retry text when nothing could be shown. initData starts the first request, and
 * getNet sends it through OkHttp and forwards the outcome to handler. On handler's thread, the
 * answer either builds the list through initLV, replaces its items or appends to them, chosen by
 * the isRefresh and isLoad flags that the pull gestures set. page and newsList are shared by the
 * gesture callbacks and handler. initLV must run before any refresh or load, because it creates
 * the adapter and installs the pull callbacks.
 */
package com.telnenia.zhyj.frg.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.adp.NewsLvAdp;
import com.telnenia.zhyj.aty.NewsActivity;
import com.telnenia.zhyj.aty.PicActivity;
import com.telnenia.zhyj.aty.VideoActivity;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Frg_culture extends BaseFragment {
    /**
     * Starts at 1 and is reset to 1 by pull-down and by retry. Only a load-more answer with state
     * true raises it, so after two successful pull-ups it is 3 and the next pull-up asks for 4.
     */
    int page=1;

    @BindView(R.id.lv_culture)
    PullToRefreshListView lv_culture;
    @BindView(R.id.tv_nonewsdate)
    TextView tv_no_newsdata;
    /**
     * Set only by the first-load branch of handler. Refresh and load-more then change its data
     * list in place, and both the adapter and the item-click listener read that list.
     */
    NewsList newsList;
    NewsLvAdp adapter;

    /**
     * Decide how handler treats the next successful answer; with both false it is handled as a
     * first load.
     */
    boolean isRefresh,isLoad;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_culture;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Always asks for page 1, and since no gesture has set a flag yet, handler takes the
        // answer as a first load.
        getNet(1);
    }

    /**
     * Runs after a first load whose state is true. Running it again after a retry replaces the
     * adapter and all listeners, while the header-count check keeps the header from being added
     * twice.
     */
    void initLV(){
        adapter=new NewsLvAdp(newsList,getActivity());
        lv_culture.setAdapter(adapter);
        lv_culture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=true;
                // Resetting page here means a refresh answer always starts the list over from page
                // 1.
                page=1;
                getNet(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page holds the last page shown and moves on when the next one arrives; that
                // response is appended to the current items.
                isLoad=true;
                getNet(page+1);
            }
        });

        setLastUpdateTime();

        View view=LayoutInflater.from(getActivity()).inflate(R.layout.culture_head,null);
        // This header is not selectable, and it shifts every item position in click callbacks. It
        // is added once, after the list's own header.
        if(lv_culture.getRefreshableView().getHeaderViewsCount()==1){
            lv_culture.getRefreshableView().addHeaderView(view,null,false);
        }
        //查看详情
        lv_culture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two headers come before the items, the list's own and culture_head, so position
                // 2 is item 0 and position 5 is item 3.
                NewsList.Data bean=newsList.getData().get(position-2);
                Intent intent=new Intent();
                switch (bean.getNewsType()){
                    case 1:
                        intent.setClass(getActivity(), NewsActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), PicActivity.class);
                        break;
                    case 3:
                        intent.setClass(getActivity(), VideoActivity.class);
                        break;
                }
                Bundle b=new Bundle();
                // The detail screen gets the whole item under newsBean, plus other set to main.
                b.putSerializable("newsBean",bean);
                b.putString("other","main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(),intent);
            }
        });
    }

    @OnClick({R.id.tv_nonewsdate})
    void doClick(View view){
        switch (view.getId()) {
            case R.id.tv_nonewsdate:
                // Tapping the no-data text repeats the first load from page 1.
                page=1;
                initData();
                break;
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime( System.currentTimeMillis());
        lv_culture.setLastUpdatedLabel(text);
    }

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of the start of the epoch.
        if (0 == time) {
            return "";
        }
        return "最近更新 : " + mDateFormat.format(new Date(time));
    }

    /**
     * The parameter hides the page field, so this method never moves page; only handler does. The
     * query carries method getNews, type 5 and the page number, and BaseURL.join2URL joins them
     * into the URL.
     */
    void getNet(int page){
        Map<String,String> map=new HashMap<>();
        map.put("method","getNews");
        map.put("type","5");
        map.put("page",""+page);
        String url= BaseURL.join2URL(map);
        OkHttpClient client=new OkHttpClient();
        Call call=client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both outcomes go through handler so that views are touched only on its thread; 1
                // means no response arrived.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                msg.what=2;
                // The body is read here, on OkHttp's callback thread, and handed on as a string in
                // obj.
                msg.obj=response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Answers that arrive after the fragment has left its activity are dropped, since its
            // views and getActivity can no longer be used then.
            if(!isAdded()){
                return;//页面已离开
            }
            switch (msg.what){
                case 1:
                    // The failed refresh or load is over: the next answer is routed anew.
                    isRefresh=false;
                    isLoad=false;
                    tv_no_newsdata.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
                    lv_culture.onRefreshComplete();
                    break;
                case 2:
                    // Any answer hides the retry text; the catch below shows it again if the
                    // answer cannot be used.
                    tv_no_newsdata.setVisibility(View.GONE);
                    String data=(String) msg.obj;
                    try {
                        if(isRefresh){
                            isRefresh=false;
                            // The answer is read first, so one without data leaves the list as it was.
                            List<NewsList.Data> fresh=new ArrayList<>(new Gson().fromJson(data,NewsList.class).getData());
                            newsList.getData().clear();
                            newsList.getData().addAll(fresh);
                            adapter.notifyDataSetChanged();
                            // Call onRefreshComplete when the list has been refreshed.
                            lv_culture.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setLastUpdateTime();
                                    lv_culture.onRefreshComplete();
                                }
                            },1000);
                        }else if(isLoad){
                            isLoad=false;
                            NewsList bean=new Gson().fromJson(data,NewsList.class);
                            // A state of false means no further page. page stays as it was, so
                            // after page 3 a failed pull-up for 4 leaves page at 3.
                            if(bean.getState()){
                                page++;
                                newsList.getData().addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                lv_culture.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_culture.onRefreshComplete();
                                    }
                                },1000);
                            }else{
                                lv_culture.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_culture.onRefreshComplete();
                                        Toast.makeText(getActivity(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                                    }
                                },1000);
                            }
                        }else{
                            // First load: newsList is replaced by the parsed answer.
                            newsList=new Gson().fromJson(data, NewsList.class);
                            if(newsList.getState()){
                                initLV();
                            }else{
                                // With state false the list still gets an adapter and the header,
                                // but initLV does not run, so no pull or item-click handlers are
                                // set.
                                lv_culture.setAdapter(new NewsLvAdp(newsList,getActivity()));
                                View view=LayoutInflater.from(getActivity()).inflate(R.layout.culture_head,null);
                                if(lv_culture.getRefreshableView().getHeaderViewsCount()==1){
                                    lv_culture.getRefreshableView().addHeaderView(view,null,false);
                                }

                                if(page==1){
                                    tv_no_newsdata.setVisibility(View.VISIBLE);
                                }else{
                                    tv_no_newsdata.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        // Bad JSON and a null data list both end up here: the retry text is shown
                        // and any pull in progress is ended.
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(),R.string.dataerrer);
                        tv_no_newsdata.setVisibility(View.VISIBLE);//可点击重试
                        lv_culture.onRefreshComplete();
                    }
                    break;
            }
        }
    };
}
