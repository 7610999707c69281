/*
 * Shows one news category as a pull-to-refresh list that is fetched page by page from a server,
 * and opens a tapped item in a screen chosen by its type. getNet sends the request on OkHttp's
 * worker thread and posts either a failure or the body to handler, which updates the views on the
 * handler's thread. The isRefresh and isLoad flags, set by the list's pull listeners, tell handler
 * whether an answer replaces the list, extends it, or is a first load that builds the adapter
 * through initLV. Because initLV installs the pull listeners, refresh and load-more can only start
 * after a first load succeeds. The no-data text appears on failure and also works as a retry
 * button.
 */
package com.telnenia.zhyj.frg.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.hss01248.slider.utils.FrescoUtil;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The lint check is suppressed because a constructor takes newsType as an argument.
 */
@SuppressLint("ValidFragment")
public class Frg_video extends BaseFragment {
    @BindView(R.id.lv_base_notitle)
    PullToRefreshListView lv_base_notitle;
    /**
     * Built in initLV from newsList; refresh and load-more edit newsList.getData() in place and
     * then call notifyDataSetChanged.
     */
    NewsLvAdp adapter;
    @BindView(R.id.tv_nonewsdate)
    TextView tv_no_newsdata;

    View slideView;
    SliderLayout mSlider;
    ProgressDialog progressDialog;

    /**
     * Pull-down sets isRefresh and pull-up sets isLoad; handler reads and clears them to decide
     * how to apply the next answer, and with both false the answer counts as a first load or
     * retry.
     */
    boolean isRefresh, isLoad;

    /**
     * Replaced whole by each first load or retry; refresh and load-more change its data list
     * instead.
     */
    NewsList newsList;
    // 置顶条目，非空时列表位置多偏移一项
    List<NewsList.Data> listTop = new ArrayList<>();
    /**
     * page is the last page shown. Pull-down and the retry text set it back to 1, and a pull-up
     * raises it when its page arrives.
     */
    int newsType, page = 1, topNum;

    /**
     * Retry: both flags are false here, so the answer goes through handler's first-load branch,
     * which parses a new newsList and rebuilds the adapter.
     */
    @OnClick({R.id.tv_nonewsdate})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nonewsdate: {
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                page = 1;
                getNet(1);
                break;
            }
        }
    }

    /**
     * Used by the system when it re-creates the fragment; onCreate reads the type from the arguments.
     */
    public Frg_video() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type back from the arguments, so a fragment re-created through the no-argument
        // constructor keeps its category.
        newsType = getArguments().getInt("newsType");
    }

    public Frg_video(int newsType) {
        this.newsType = newsType;
        // Types 1 and 2 get topNum 4; every other type gets 2.
        switch (newsType) {
            case 1:
            case 2: {
                topNum = 4;
                break;
            }
            case 3: {
                topNum = 2;
                break;
            }
            case 4: {
                topNum = 2;
                break;
            }
            default: {
                topNum = 2;
                break;
            }

        }
        // onCreate reads newsType from this bundle, so the value survives re-creation.
        Bundle args = new Bundle();
        args.putInt("newsType", newsType);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_listview_notitle;
    }

    @Override
    protected void initView() {
        FrescoUtil.init(getActivity(), 30, 0, "", "", "", true);
    }

    @Override
    protected void initData() {
        // Without an activity no progress dialog is shown, but the request is still sent.
        if (getActivity() == null) {
            Log.e("info", "当前上下文为空");
        } else {
            progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
        }
        getNet(1);
    }

    /**
     * Runs on each successful first load or retry, so every such answer gets a fresh adapter and
     * both listeners are set again.
     */
    void initLV() {
        adapter = new NewsLvAdp(newsList, getActivity());
        lv_base_notitle.setAdapter(adapter);
        lv_base_notitle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                page = 1;
                getNet(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoad = true;
                getNet(page + 1);
            }
        });
        setLastUpdateTime();
        lv_base_notitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.Data bean;
                if (listTop.size() > 0) {
                    bean = newsList.getData().get(position - 2);
                } else {
                    bean = newsList.getData().get(position - 1);
                }
                Intent intent = new Intent();
                // Only types 1 to 3 pick a screen: 1 opens news, 2 a picture set, 3 a video.
                switch (bean.getNewsType()) {
                    case 1: {
                        intent.setClass(getActivity(), NewsActivity.class);
                        break;
                    }
                    case 2: {//图集
                        intent.setClass(getActivity(), PicActivity.class);
                        break;
                    }
                    case 3: {//视频
                        intent.setClass(getActivity(), VideoActivity.class);
                        break;
                    }
                }
                // The tapped item travels as a Serializable extra under newsBean, with other set
                // to main.
                Bundle b = new Bundle();
                b.putSerializable("newsBean", bean);
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the OkHttp callbacks reach that thread only through it. A what of 1 means the
     * request failed, and a what of 2 carries the response body as a String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Answers that arrive after the fragment is detached are dropped, because its activity
            // may be gone.
            if (!isAdded()) {
                return;//页面已离开
            }
            switch (msg.what) {
                case 1: {
                    // The failed refresh or load is over: the next answer is routed anew.
                    isRefresh = false;
                    isLoad = false;
                    tv_no_newsdata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    // The last-updated label is set and the pull header closed one second later,
                    // through the list's message queue.
                    lv_base_notitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLastUpdateTime();
                            // 刷新完成.
                            lv_base_notitle.onRefreshComplete();
                        }
                    }, 1000L);
                    break;
                }
                case 2: {
                    tv_no_newsdata.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    String data = (String) msg.obj;
                    try {
                        // isRefresh is checked before isLoad, so if both are set the answer is
                        // treated as a refresh and isLoad stays set for the next answer.
                        if (isRefresh) {
                            isRefresh = false;
                            // The answer is read first, so one without data leaves the list as it was.
                            List<NewsList.Data> fresh = new ArrayList<>(new Gson().fromJson(data, NewsList.class).getData());
                            newsList.getData().clear();
                            newsList.getData().addAll(fresh);
                            // With listTop emptied, item positions are afterwards offset by the
                            // single leading row only.
                            listTop = new ArrayList<>();
                            adapter.notifyDataSetChanged();
                            lv_base_notitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setLastUpdateTime();
                                    lv_base_notitle.onRefreshComplete();
                                }
                            }, 1000L);
                            adapter.notifyDataSetChanged();
                        } else if (isLoad) {
                            isLoad = false;
                            NewsList newsList1 = new Gson().fromJson(data, NewsList.class);
                            // A false state means there are no more pages: page stays where it is
                            // and the list is unchanged.
                            if (newsList1.getState()) {
                                page++;
                                newsList.getData().addAll(newsList1.getData());
                                adapter.notifyDataSetChanged();
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_base_notitle.onRefreshComplete();
                                    }
                                }, 1000L);
                            } else {
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_base_notitle.onRefreshComplete();
                                        Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000L);
                            }
                        } else {
                            // First load or retry: with state true, initLV builds the adapter and
                            // listeners; otherwise the no-data text shows only while page is 1.
                            newsList = new Gson().fromJson(data, NewsList.class);
                            if (newsList.getState()) {
                                initLV();
                            } else {
                                if (page == 1) {
                                    tv_no_newsdata.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_newsdata.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a null data list ends up here. The branch's flag was
                        // already cleared before parsing, the header closes at once without the
                        // delay, and the no-data text is shown for retry.
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(), R.string.dataerrer);
                        tv_no_newsdata.setVisibility(View.VISIBLE);//可点击重试
                        lv_base_notitle.onRefreshComplete();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Month-day and 24-hour time, used for the pull header's last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        lv_base_notitle.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; any other time gets the 最近更新 prefix before the
        // formatted date.
        return (0 == time) ? "" : "最近更新 : " + mDateFormat.format(new Date(time));
    }

    /**
     * The page argument is sent as given and does not change the page field; callers decide
     * whether page moves. Each call builds its own client with 20-second connect and read
     * timeouts.
     */
    void getNet(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getNews");
        map.put("type", newsType + "");
        map.put("page", page + "");
        final String url = BaseURL.join2URL(map);
        OkHttpClient newClient = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Log.e("info请求URL：", url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Both callbacks run on an OkHttp worker thread, so they only post messages to handler.
        // onResponse passes the body on whatever the HTTP status, and a body that is not a valid
        // NewsList then fails in handler's parsing.
        newClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                // string() reads the whole body into memory and closes the response.
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mSlider != null) {
            mSlider.startAutoCycle();
            LogUtil.i(newsType + "banner is start");
        } else if (!isVisibleToUser && mSlider != null) {
            mSlider.stopAutoCycle();
            LogUtil.i(newsType + "banner is stop");
        }
    }

}
