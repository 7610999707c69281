/*
 * Loads a paged news list for one news type from the server and shows it in a pull-to-refresh
 * list, with a slider header built from a separate top list. initData and doClick call getNet,
 * whose asynchronous request reports back through handler: message 1 on failure, message 2 with
 * the response text. handler picks a path from isRefresh and isLoad. A first answer builds the
 * adapter and listeners in initLV, a refresh refills newsList in place, and a load appends and
 * advances page. Taps on rows or slides open a screen chosen by the item's news type.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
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
import com.telnenia.zhyj.myview.ImageCycleView;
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
 * 新闻资讯（视频）
 */
@SuppressLint("ValidFragment")
public class Frg_video1 extends BaseFragment {

    @BindView(R.id.lv_base_notitle)
    PullToRefreshListView lv_base_notitle;
    @BindView(R.id.tv_nonewsdate)
    TextView tv_no_newsdata;
    private ImageCycleView mAdView;
    View slideView;
    SliderLayout mSlider;
    /**
     * Cycle-view images are loaded with Glide from this fragment's context, and taps on them do
     * nothing.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            Glide.with(Frg_video1.this.getContext()).load(imageURL).into(imageView);
        }
    };
    // 数据
    NewsList newsList;// 新闻数据
    /**
     * Feeds the slider items and decides the position offset in row clicks; the refresh path
     * resets it to an empty list.
     */
    List<NewsList.Data> listTop = new ArrayList<>();// 顶部广告image数据
    int newsType;
    int topNum;
    /**
     * Number of the last page appended; a pull-up asks for page + 1 and increments this only when
     * the answer has state true.
     */
    int page = 1;// 加载页数
    NewsLvAdp adapter; // 新闻主体数据集适配器
    /**
     * Set by the pull listeners before a request and cleared by handler when the answer or failure
     * arrives, so each answer goes to the branch of the pull that sent it.
     */
    boolean isLoad;   //是否加载更多
    boolean isRefresh;// 是否刷新
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Created by initData and doClick; both handler cases dismiss it.
     */
    ProgressDialog progressDialog;


    /**
     * Bound to the looper of the thread that creates the fragment; the request callbacks reach the
     * views only through its messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;// 页面已离开
            }
            switch (msg.what) {
                case 1:
                    // The failed refresh or load is over: the next answer is routed anew.
                    isRefresh = false;
                    isLoad = false;
                    // Shown as a retry target: tapping it runs doClick.
                    tv_no_newsdata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    // Completion is posted 1000 ms later on the list, so the pull indicator stays
                    // up that long after the failure.
                    lv_base_notitle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setLastUpdateTime();
                            lv_base_notitle.onRefreshComplete();
                        }
                    }, 1000);
                    break;
                case 2:
                    tv_no_newsdata.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    String data = (String) msg.obj;
                    try {
                        // With neither flag set, the answer is a first load or a retry from
                        // doClick.
                        if (isRefresh) {
                            isRefresh = false;
                            // The list is refilled in place because the adapter was built around
                            // this same NewsList instance. The answer is read first, so one without
                            // data leaves the list as it was.
                            List<NewsList.Data> fresh = new ArrayList<>(new Gson().fromJson(data, NewsList.class).getData());
                            newsList.getData().clear();
                            newsList.getData().addAll(fresh);
                            // An empty top list makes initHead1 clear the slider and remove its
                            // header.
                            listTop = new ArrayList<>();
                            initHead1();
                            adapter.notifyDataSetChanged();
                            lv_base_notitle.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    setLastUpdateTime();
                                    lv_base_notitle.onRefreshComplete();
                                }
                            }, 1000);
                            adapter.notifyDataSetChanged();
                        } else if (isLoad) {
                            isLoad = false;
                            NewsList bean = new Gson().fromJson(data, NewsList.class);
                            // Example: page is 1 and pull-up asks for 2; if state is true, page
                            // becomes 2 and the next pull-up asks for 3.
                            if (bean.getState()) {
                                page++;
                                newsList.getData().addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_base_notitle.onRefreshComplete();
                                    }
                                }, 1000);
                            } else {
                                // State false leaves page unchanged, so the next pull-up asks for
                                // the same page again.
                                lv_base_notitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_base_notitle.onRefreshComplete();
                                        Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000);
                            }
                        } else {
                            // initLV builds the adapter around this instance, which is why a
                            // refresh later refills its list rather than replacing it.
                            newsList = new Gson().fromJson(data, NewsList.class);
                            if (newsList.getState()) {
                                initLV();
                            } else {
                                // On page 1 the no-data view is shown so the user can retry;
                                // otherwise it is hidden.
                                if (page == 1) {
                                    tv_no_newsdata.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_newsdata.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and null data in any branch land here; the refresh and load
                        // flags were cleared before parsing, so they never stay set.
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(), R.string.dataerrer);
                        tv_no_newsdata.setVisibility(View.VISIBLE);// 可点击重试
                        lv_base_notitle.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @SuppressLint("ValidFragment")
    public Frg_video1(int newsType) {
        this.newsType = newsType;
        // Types 1 and 2 get a topNum of 4, every other type gets 2.
        switch (newsType) {
            case 1:
            case 2:
                topNum = 4;
                break;
            default:
                topNum = 2;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("newsType", newsType);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; onCreate reads the type from the arguments.
     */
    public Frg_video1() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor's value with the stored one, and the two agree when the typed
        // constructor ran.
        newsType = getArguments().getInt("newsType");
    }

    // 页面点击事件
    @OnClick({R.id.tv_nonewsdate})
    void doClick(View view) {
        // With both flags clear, the answer takes the first-load branch, and initLV builds a fresh
        // adapter and header.
        switch (view.getId()) {
            case R.id.tv_nonewsdate:// 点击重加载
                progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
                page = 1;
                getNet(1);
                break;
        }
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
        // The dialog is shown only when an activity is attached, but the request is sent either
        // way.
        if (getActivity() == null) {
            Log.e("info", "当前上下文为空");
        } else {
            progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
        }
        getNet(1);
    }

    void initLV() {
        adapter = new NewsLvAdp(newsList, getActivity());
        lv_base_notitle.setAdapter(adapter);
        // Pull-down restarts at page 1. Pull-up asks for the page after the last one shown and
        // increments page when it arrives, so the first pull-up asks for page 2.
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
        //初始化顶部广告
        slideView = LayoutInflater.from(getActivity()).inflate(R.layout.lunbo,
                null, false);
        mSlider = (SliderLayout) slideView.findViewById(R.id.slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSlider.setDuration(4000);
        initHead1();
        setLastUpdateTime();
        lv_base_notitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.Data bean;
                // The list already holds one header, and the slider adds a second one. Example:
                // with no slider, the first row has position 1 and maps to index 0; with the
                // slider, it has position 2 and still maps to index 0.
                if (listTop.size() > 0)// 有头部时
                    bean = newsList.getData().get(position - 2);
                else
                    bean = newsList.getData().get(position - 1);// 无头部时
                Intent intent = new Intent();
                // News type 1 opens NewsActivity, 2 PicActivity and 3 VideoActivity; any other
                // value leaves the intent without a target class.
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
                    default:
                        break;
                }
                // The same keys, "newsBean" and "other", are used by the slider click, so both
                // paths hand the screen an item in the same form.
                Bundle b = new Bundle();
                b.putSerializable("newsBean", bean);
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });
    }


    // 处理顶部广告条事件
    void initHead1() {
        // Each slide carries its title, its photo URL and a bundle holding the whole item, which
        // the click listener reads back.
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
        mSlider.refreshSlider(list_Img, new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                // The slide's own bundle is reused and extended with "other" before it is attached
                // to the intent.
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
                    default:
                        break;
                }
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });
        // Header count 2 means the slider header is present and 1 means it is absent, so the
        // header is added or removed at most once.
        if (listTop == null || listTop.size() == 0) {
            if (lv_base_notitle.getRefreshableView().getHeaderViewsCount() == 2) {
                lv_base_notitle.getRefreshableView().removeHeaderView(slideView);
            }
        } else {
            if (lv_base_notitle.getRefreshableView().getHeaderViewsCount() == 1) {
                lv_base_notitle.getRefreshableView().addHeaderView(slideView);
            }
        }
    }

    // 设置上次刷新时间
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        lv_base_notitle.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; any other time gives the "最近更新 : " prefix plus
        // month-day and hour:minute.
        return (0 == time) ? "" : "最近更新 : " + mDateFormat.format(new Date(time));
    }


    /**
     * The parameter, not the field page, is sent; a pull-up passes page + 1 without changing the
     * field.
     */
    void getNet(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getNews");
        map.put("type", newsType + "");
        map.put("page", page + "");
        String url = BaseURL.join2URL(map);
        // A new client is built for each call, with 20-second connect and read timeouts.
        OkHttpClient newClient = new OkHttpClient().newBuilder().connectTimeout(
                20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .build();
        Log.e("info请求URL：", url);
        newClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is forwarded whatever the HTTP status, and handler decides from
                // the parsed state.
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
        // mSlider is null until initLV runs, so visibility changes before the first answer do
        // nothing.
        if (isVisibleToUser && mSlider != null) {// 判断是否显示ViewPager并开启页面轮询
            mSlider.startAutoCycle();
            LogUtil.i(newsType + "banner is start");
        } else if (!isVisibleToUser && mSlider != null) {// 判断是否隐藏ViewPager并停止页面轮询
            mSlider.stopAutoCycle();
            LogUtil.i(newsType + "banner is stop");
        }
    }


}
