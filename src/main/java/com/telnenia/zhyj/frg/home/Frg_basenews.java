/*
 * Shows one news type as a paged pull-to-refresh list, with pinned items moved out of the rows
 * into an image slider header. getNet fetches a page on an OkHttp worker thread and only posts the
 * outcome to handler: message 1 for failure, or message 2 with the body text. Parsing and view
 * work therefore stay in handleMessage. isRefresh and isLoad, set before a request, decide whether
 * an answer replaces the rows, appends a page or counts as the first load. Only a successful first
 * load calls initLV, which creates the adapter, slider and listeners that refreshes, paging and
 * initHead1 then depend on.
 */
package com.telnenia.zhyj.frg.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.hss01248.slider.SliderLayout;
import com.hss01248.slider.SliderTypes.BaseSliderView;
import com.hss01248.slider.utils.FrescoUtil;
import com.hss01248.slider.utils.SliderInfo;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.adp.NewsLvAdp;
import com.telnenia.zhyj.aty.NewsActivity;
import com.telnenia.zhyj.aty.PicActivity;
import com.telnenia.zhyj.aty.VideoActivity;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.LogUtil;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 不同的type有不同的热点新闻（置顶）数目
 */
@SuppressLint("ValidFragment")
public class Frg_basenews extends BaseFragment {
    @BindView(R.id.lv_base_notitle)
    PullToRefreshListView lv_base_notitle;
    @BindView(R.id.tv_nonewsdate)
    TextView tv_no_newsdata;//当没有网络、网络超时导致无信息时显示此文字
    /**
     * Null until the first successful page runs initLV. doClick uses this to tell a retry of the
     * first load from a refresh.
     */
    NewsLvAdp adapter;
    /**
     * Holds the rows after pinned items are taken out. The first load assigns it and initLV hands
     * it to the adapter. Later answers change its data list in place, so the adapter keeps the
     * same object.
     */
    NewsList newsList;
    /**
     * Set just before a request. handleMessage reads these flags to pick the replace or append
     * path for message 2, and clears them once the answer is handled. When both are false, an
     * answer counts as the first load.
     */
    boolean isRefresh;
    boolean isLoad;
    ProgressDialog progressDialog;
    View slideView;
    SliderLayout mSlider;
    /**
     * Pinned items shown in the slider. Whether it is empty decides if initHead1 keeps the slider
     * header and how far row clicks shift the position.
     */
    List<NewsList.Data> listTop = new ArrayList<>();
    int newsType;//新闻类型
    /**
     * Last page shown. getNet takes the page to fetch as its own argument and never changes this
     * field. Only a successful load moves it on, and a refresh or retry resets it to 1.
     */
    int page = 1;
    int topNum;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Types 1 and 2 allow up to 4 pinned items, all others 2. The extraction loops stop once
     * listTop reaches topNum. Both values also go into the arguments, for the system's re-creation.
     */
    public Frg_basenews(int newsType) {
        this.newsType = newsType;
        switch (newsType){
            case 1:
            case 2:
                topNum = 4;
                break;
            default:topNum=2;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("newsType", newsType);
        args.putInt("topNum", topNum);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; onCreate reads the type from the arguments.
     */
    public Frg_basenews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsType = getArguments().getInt("newsType");
        topNum = getArguments().getInt("topNum");
    }

    /**
     * Retry after a failed or empty load: fetches page 1 again, as a refresh once the list is built.
     */
    @OnClick(R.id.tv_nonewsdate)
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nonewsdate:
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                isRefresh = adapter != null;
                page = 1;
                getNet(1);//重新加载第一页数据
                break;
        }
    }

    /**
     * Created with the fragment, so it is bound to that thread's looper. OkHttp runs its callbacks
     * on another thread, which is why getNet only sends messages here and every view change is
     * made in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;//页面已离开
            }
            switch (msg.what) {
                case 1://网络没有连接
                    // The failed request's refresh or load is over: the next answer is routed anew.
                    isRefresh = false;
                    isLoad = false;
                    tv_no_newsdata.setVisibility(View.VISIBLE);//显示没有数据
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    lv_base_notitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //更新LASTUPDATE文字显示为最近更新时间
                            setLastUpdateTime();
                            //完成ptr的刷新
                            lv_base_notitle.onRefreshComplete();
                        }
                    }, 1000);
                    break;
                case 2://联网成功后
                    tv_no_newsdata.setVisibility(View.GONE);//取消没有数据的显示
                    progressDialog.dismiss();
                    String data = (String) msg.obj;
                    try {
                        if (isRefresh) {
                            isRefresh = false;
                            // Refills the existing list in place rather than replacing newsList. The
                            // answer is read first, so one without data leaves the list as it was.
                            List<NewsList.Data> fresh = new ArrayList<>(new Gson().fromJson(data, NewsList.class).getData());
                            newsList.getData().clear();
                            newsList.getData().addAll(fresh);
                            //下拉刷新开始时listTop也是把元素清完的
                            listTop = new ArrayList<>();
                            // Moves pinned items from the rows into listTop, stepping i back after
                            // each removal so the item shifted into slot i is checked too. It
                            // stops as soon as listTop holds topNum items. With topNum 2 and rows
                            // [T, A, T, T], the first and third entries move, leaving [A, T]: the
                            // third pinned item stays a normal row.
                            for (int i = 0; i < newsList.getData().size(); i++) {
                                if (newsList.getData().get(i).getIsTop() == true) {
                                    listTop.add(newsList.getData().get(i));
                                    newsList.getData().remove(i);
                                    i--;
                                }
                                if(listTop.size()>=topNum){
                                    break;
                                }
                            }
                            // Rebuilds the slides from the new listTop and adds or removes the
                            // slider header to match.
                            initHead1();
                            adapter.notifyDataSetChanged();
                            //延迟一下完成ptr的刷新，否则刷新动态将一直存在
                            lv_base_notitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //更新LASTUPDATE文字显示为最近更新时间
                                    setLastUpdateTime();
                                    //完成ptr的刷新
                                    lv_base_notitle.onRefreshComplete();
                                }
                            }, 1000);
                            adapter.notifyDataSetChanged();
                        } else if (isLoad) {
                            isLoad = false;
                            NewsList newsList_temp = new Gson().fromJson(data, NewsList.class);
                            // A false state ends the pull-up without touching the rows or page, so
                            // the next pull-up asks for the same page again.
                            if (newsList_temp.getState() == true) {
                                page++;
                                newsList.getData().addAll(newsList_temp.getData());
                                adapter.notifyDataSetChanged();
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //完成ptr的刷新
                                        lv_base_notitle.onRefreshComplete();
                                    }
                                }, 1000);
                            } else {
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //完成ptr的刷新
                                        lv_base_notitle.onRefreshComplete();
                                        Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000);
                            }

                        } else {
                            newsList = new Gson().fromJson(data, NewsList.class);

                            for (int i = 0; i < newsList.getData().size(); i++) {
                                if (newsList.getData().get(i).getIsTop() == true) {
                                    listTop.add(newsList.getData().get(i));
                                    newsList.getData().remove(i);
                                    i--;
                                }
                                if(listTop.size()>=topNum){
                                    break;
                                }
                            }
                            // Only a true state builds the list. Otherwise the no-data text, which
                            // retries through doClick, stays visible when this was page 1.
                            if (newsList.getState()) {
                                initLV();
                            }else{
                                if(page==1){
                                    tv_no_newsdata.setVisibility(View.VISIBLE);
                                }else{
                                    tv_no_newsdata.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(),R.string.dataerrer);
                        tv_no_newsdata.setVisibility(View.VISIBLE);//可点击重试
                        lv_base_notitle.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.base_listview_notitle;
    }

    @Override
    protected void initView() {
        // Sets up the image loader the slider uses, before any slide is shown.
        FrescoUtil.init(getActivity(), 30, 0, "", "", "", true);
    }

    @Override
    protected void initData() {
        // Without an activity no dialog is shown, but the request is still sent.
        if(getActivity()==null){
            Log.e("info","当前上下文为空");
        }else{
            progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
        }
        getNet(1);//初始化lv方法在handler中使用，所以这里直接传入1
    }

    /**
     * Runs after the first successful answer. It attaches an adapter over newsList, the pull
     * listeners that drive refresh and paging, the slider header and the row click handler.
     */
    void initLV() {
        adapter = new NewsLvAdp(newsList, getActivity());
        lv_base_notitle.setAdapter(adapter);
        lv_base_notitle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;//标记正在刷新状态
                page = 1;
                getNet(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoad = true;//标记正在加载
                // page holds the last page shown; it moves on only when the next one arrives.
                getNet(page + 1);
            }
        });
        // Inflated without a parent because initHead1 adds it to the list as a header and removes
        // it again.
        slideView = LayoutInflater.from(getActivity()).inflate(R.layout.lunbo, null, false);

        mSlider = (SliderLayout) slideView.findViewById(R.id.slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSlider.setDuration(4000);
        // setUserVisibleHint may have come before the slider existed: a hidden page's slider waits.
        if (!getUserVisibleHint()) {
            mSlider.stopAutoCycle();
        }
        initHead1();
        //更新LASTUPDATE文字显示为最近更新时间
        setLastUpdateTime();
        lv_base_notitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.Data bean;
                // initHead1 adds the slider only when the list reports one header, so rows start
                // at position 1 without pinned items and at 2 with them. Subtracting that offset
                // gives the newsList index: position 3 with a slider maps to index 1.
                if(listTop.size()>0){
                    bean = newsList.getData().get(position - 2);
                }else{
                    bean = newsList.getData().get(position - 1);
                }
                Intent intent = new Intent();
                switch (bean.getNewsType()) {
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
                // The item travels as "newsBean" in the extras, the same key the slider's bundles
                // use, so every detail screen reads one layout.
                Bundle b = new Bundle();
                b.putSerializable("newsBean", bean);
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * Turns each pinned item into a slide whose bundle carries the item, so a slide click can open
     * it without looking up listTop again. Called from initLV and after each refresh; it needs
     * mSlider and slideView, which only initLV creates.
     */
    void initHead1() {
        List<SliderInfo> list_Img = new ArrayList<>();
        for (NewsList.Data data : listTop) {
            SliderInfo sInfo = new SliderInfo();
            sInfo.desc = data.getTitle();
            sInfo.imageUrl = data.getPhoto();
            Bundle b = new Bundle();
            b.putSerializable("newsBean", data);
            sInfo.bundle = b;
            list_Img.add(sInfo);
        }
        if (newsType == 6) {
            Log.e("info", "长度" + list_Img.size());
        }
        mSlider.removeAllSliders();
        mSlider.refreshSlider(list_Img, new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Bundle b = slider.getBundle();
                NewsList.Data data = (NewsList.Data) b.getSerializable("newsBean");
                Intent intent = new Intent();
                switch (data.getNewsType()) {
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
                // The slide's own bundle already holds newsBean, so it only needs the same "other"
                // extra that row clicks add before it becomes the intent's extras.
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });

        //有置顶新闻时添加轮播头部，没有时移除
        if(listTop==null||listTop.size()==0){
            // The count checks keep repeated refreshes from adding the header twice or removing it
            // when absent. One header means no slider; two means the slider is in.
            if(lv_base_notitle.getRefreshableView().getHeaderViewsCount()==2){
                lv_base_notitle.getRefreshableView().removeHeaderView(slideView);
            }
        }else{
            if(lv_base_notitle.getRefreshableView().getHeaderViewsCount()==1){
                lv_base_notitle.getRefreshableView().addHeaderView(slideView);
            }
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        lv_base_notitle.setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 gives an empty label. setLastUpdateTime always passes the current time, so it
     * gets the "最近更新 : " prefix with month-day and hour:minute.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return "最近更新 : " + mDateFormat.format(new Date(time));
    }

    /**
     * @param page 需请求的页数
     */
    void getNet(int page) {
        // Each call builds a new client with 20-second connect and read timeouts. Any answer that
        // arrives, whatever its HTTP status, goes to the handler as message 2, with the whole body
        // read on the worker thread. Only a failed call gives message 1.
        Map<String, String> map = new HashMap<>();
        map.put("method", "getNews");
        map.put("type", newsType + "");
        map.put("page", page + "");
        String url = BaseURL.join2URL(map);
        OkHttpClient newClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        Log.e("info请求URL：",url);
        Request request = new Request.Builder().url(url).build();
        newClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs the banner only while this page is shown to the user and stops it when hidden.
        // Before initLV there is no slider yet, hence the null checks.
        if (isVisibleToUser && mSlider != null) {
            mSlider.startAutoCycle();
            LogUtil.i(newsType+"banner is start");

        } else if (!isVisibleToUser && mSlider != null) {
            mSlider.stopAutoCycle();
            LogUtil.i(newsType+"banner is stop");

        }
    }


}
