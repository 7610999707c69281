/*
 * Shows one type of news as a paged pull-to-refresh list, with pinned items moved out of the list
 * into an image carousel above it. getNet sends an asynchronous request for one page, and its
 * callbacks hand the body or the failure to the handler, which does the UI work on the thread that
 * created the fragment. The handler routes each answer by the isRefresh and isLoad flags: a
 * refresh replaces the list, a load-more appends to it and advances page, and any other answer is
 * a first load that builds newsList and calls initLV. newsList, listTop, page and both flags are
 * shared by the listeners, the handler and getNet, and the listeners set them before each request.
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 普通信息窗口
 * */
@SuppressLint("ValidFragment")
public class Frg_basenews_video extends BaseFragment {
    @BindView(R.id.lv_base_notitle)
    PullToRefreshListView lv_base_notitle;
    /**
     * Built over newsList in initLV. The handler changes newsList's data in place and then
     * notifies this adapter.
     */
    NewsLvAdp adapter;
    /**
     * Filled by the pinned-item loops in the handler and read by initHead1 to build the carousel;
     * a refresh replaces it with a new list.
     */
    List<NewsList.Data> listTop=new ArrayList<>();//置顶的新闻
    ProgressDialog progressDialog;
    @BindView(R.id.tv_nonewsdate)
    TextView tv_no_newsdata;
    /**
     * Sent as the request's type parameter, and in the constructor it decides topNum.
     */
    int newsType;
    /**
     * Extraction of pinned items stops once listTop holds this many.
     */
    int topNum;
    /**
     * Sent unchanged as the video_sub parameter of every request.
     */
    int video_sub;


    //无内容的点击事件
    @OnClick(R.id.tv_nonewsdate)
    void doClick(View view){
        switch (view.getId()){
            case R.id.tv_nonewsdate:
                // Retrying from the empty-state text always reloads page 1, as a refresh once there
                // is a list.
                progressDialog=ProgressDialog.show(getActivity(),"", "加载中...");
                isRefresh=newsList!=null;
                page=1;
                getNet(1);
                break;
        }
    }

    /*
    * 构造器里，设置相应的信息
    * */
    public Frg_basenews_video(int newsType, int video_sub) {
        this.newsType=newsType;
        this.video_sub = video_sub;
        // Example: newsType 1 or 2 stops pinned extraction at four items; any other type, such as
        // 3, stops it at two.
        switch (newsType){
            case 1: case 2: topNum=4; break;
            default: topNum=2;break;
        }
        // Kept in the arguments for the system's re-creation, which uses the constructor below.
        Bundle args=new Bundle();
        args.putInt("newsType", newsType);
        args.putInt("video_sub", video_sub);
        args.putInt("topNum", topNum);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; the fields are then filled only from the
     * arguments read in onCreate.
     */
    public Frg_basenews_video() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments back means both constructors end with the same three fields.
        newsType=getArguments().getInt("newsType");
        video_sub=getArguments().getInt("video_sub");
        topNum=getArguments().getInt("topNum");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_listview_notitle;
    }

    @Override
    protected void initView() {
        //初始化Fresco
        FrescoUtil.init(getActivity(),30,0,"","","",true);
        initLV();
    }

    @Override
    protected void initData() {
        // Without an activity no dialog is shown, but the request still goes out; the handler's
        // isAdded check drops the answer if the fragment has left.
        if(getActivity()==null){Log.e("info","当前上下文为空");}else {
            progressDialog=ProgressDialog.show(getActivity(),"", "加载中...");
        }
        getNet(1);
    }

    /**
     * page is the last page that arrived: a refresh resets it to 1 before asking, and load-more
     * asks for page+1 and advances page only when that page arrives with state true.
     */
    NewsList newsList; int page=1;
    /**
     * slideView is attached as a list header only while there are pinned items. mSlider stays null
     * until initLV runs, and setUserVisibleHint checks for that.
     */
    View slideView; SliderLayout mSlider;

    //初始化listview
    void initLV(){
        //初始化新闻列表
        adapter=new NewsLvAdp(newsList,getActivity());
        lv_base_notitle.setAdapter(adapter);

        //设置上拉下拉监听
        lv_base_notitle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first list arrives there is nothing to refresh: the answer is a first
                // load. A refresh always restarts at page 1; load-more advances the page when the
                // next one arrives.
                isRefresh=newsList!=null;
                page=1;
                getNet(page);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the next answer as load-more; page is advanced only by the handler, once
                // the page arrives.
                isLoad=true;
                getNet(page+1);
            }
        });
        //初始化轮播
        slideView= LayoutInflater.from(getActivity()).inflate(R.layout.lunbo, null, false);
        //轮播图1
        mSlider= (SliderLayout) slideView.findViewById(R.id.slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSlider.setDuration(4000);

        initHead1();

        // Labels the pull header with the current time, as the handler does again after each
        // answer.
        setLastUpdateTime();

        //给listview设置点击事件
        lv_base_notitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.Data bean; //首条数据实际对应0
                // position includes header rows, so the index is shifted back by one, or by two
                // while listTop is non-empty and the carousel is shown. Example: with pinned
                // items, position 2 maps to data index 0.
                if (listTop.size()>0){ bean=newsList.getData().get(position-2); }
                else{  bean=newsList.getData().get(position-1); }
                Intent intent=new Intent();
                // The screen is chosen by the item's own newsType, not by the fragment's.
                switch (bean.getNewsType()){//1.新闻2.图集3.视频
                    case 1: intent.setClass(getActivity(), NewsActivity.class);break;
                    case 2: intent.setClass(getActivity(), PicActivity.class);break;
                    case 3: intent.setClass(getActivity(), VideoActivity.class);break;
                }
                Bundle b=new Bundle();
                // The screen receives the whole item under "newsBean" and "other" set to "main",
                // the same extras that a carousel click sends.
                b.putSerializable("newsBean", bean);
                b.putString("other", "main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(),intent);
            }
        });

    }

    //头部轮播数据初始化
    void initHead1(){
        //先拿出新闻数据里置顶项
        List<SliderInfo> list_Img=new ArrayList<>();
        // Each pinned item becomes a slide that carries its title, its photo and the item itself,
        // which the slide click reads back.
        for (NewsList.Data data:listTop){
            SliderInfo sInfo=new SliderInfo();
            sInfo.desc=data.getTitle();
            sInfo.imageUrl=data.getPhoto();
            Bundle b=new Bundle();
            b.putSerializable("newsBean",data);
            sInfo.bundle=b;
            //1.新闻：跳转新闻
            //2.图集：跳图集
            //3.视频：跳视频
            list_Img.add(sInfo);
        }
        if (newsType == 6) {
            Log.e("info","长度"+ list_Img.size());
        }

        // Old slides are removed first, so calling initHead1 again after a refresh replaces the
        // carousel instead of adding to it.
        mSlider.removeAllSliders();
        mSlider.refreshSlider(list_Img, new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Bundle b=slider.getBundle();
                NewsList.Data data=(NewsList.Data) b.getSerializable("newsBean");
                Intent intent=new Intent();
                switch (data.getNewsType()){//1.新闻2.图集3.视频
                    case 1: intent.setClass(getActivity(), NewsActivity.class);break;
                    case 2: intent.setClass(getActivity(), PicActivity.class);break;
                    case 3: intent.setClass(getActivity(), VideoActivity.class);break;
                }
                // The extras are the slide's own bundle with "other" added, so the screen gets the
                // item under "newsBean".
                b.putString("other","main");
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(),intent);
            }
        });

        // The header count tells whether the carousel is attached. At 2 it is shown, and it is
        // removed when there are no pinned items; at 1 it is absent, and it is added when there
        // are. Repeated calls therefore add it only once.
        if(listTop==null||listTop.size()==0){ //置顶数据为空 去掉轮播
            //头部添加轮播（轮播只添加一次）
            if (lv_base_notitle.getRefreshableView().getHeaderViewsCount()==2) {
                lv_base_notitle.getRefreshableView().removeHeaderView(slideView);
            }
        }else {
            //头部添加轮播（轮播只添加一次）
            if (lv_base_notitle.getRefreshableView().getHeaderViewsCount()==1) {
                lv_base_notitle.getRefreshableView().addHeaderView(slideView);
            }
        }
    }

    //下拉刷新的更新时间
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        lv_base_notitle.setLastUpdatedLabel(text);
    }
    private String formatDateTime(long time) {
        // A zero time gives an empty label; setLastUpdateTime always passes the current clock, so
        // it gets the prefixed month-day hour:minute form.
        if (0 == time) {
            return "";
        }
        return "最近更新 : " + mDateFormat.format(new Date(time));
    }


    //Handler
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Answers can arrive after the fragment has left. They are dropped here, so no view or
            // activity is touched after that.
            if (!isAdded()) return;//页面已离开
            switch (msg.what){
                case 1: //弹框
                    // The failed refresh or load is over: the next answer is routed anew.
                    isRefresh=false;
                    isLoad=false;
                    tv_no_newsdata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
                    // The pull header is closed one second later, with the time label updated
                    // first.
                    lv_base_notitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLastUpdateTime();
                            lv_base_notitle.onRefreshComplete();
                        }
                    },1000);
                    break;
                case 2:
                    lv_base_notitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLastUpdateTime();
                            lv_base_notitle.onRefreshComplete();
                        }
                    },1000);
                    // On a refresh, a server message equal to "获取失败" empties both the list and the
                    // carousel before the normal handling below.
                    if (isRefresh){
                        String result = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("message");
                            if (message.equals("获取失败")){
                                listTop.clear();
                                if (newsList !=null){
                                    newsList.getData().clear();
                                }
                                adapter.notifyDataSetChanged();

                                listTop = new ArrayList<>();
                                initHead1();
                                Log.e("info","清空缓存");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any answer that arrives hides the empty-state text before it is parsed; the
                    // first-load branch may show the text again.
                    tv_no_newsdata.setVisibility(View.GONE);
                    progressDialog.dismiss();

                    String result=(String)msg.obj;
                    // If the body is not JSON, or lacks "state", it stays false: a first load then
                    // changes nothing, while a refresh or load-more still ends in its branch below.
                    boolean state = false;
                    try {
                        state = new JSONObject(result).getBoolean("state");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (state || isRefresh || isLoad) {
                        try {
                            if (isRefresh){
                                isRefresh=false;
                                // Relies on newsList having been set by the first load. The answer is
                                // read first, so one without data leaves the list as it was.
                                List<NewsList.Data> fresh=new ArrayList<>(new Gson().fromJson(result, NewsList.class).getData());
                                newsList.getData().clear();
                                newsList.getData().addAll(fresh);
                                //先拿出新闻数据里置顶项
                                listTop=new ArrayList<>();
                                for (int i = 0; i < newsList.getData().size(); i++) {
                                    if(newsList.getData().get(i).getIsTop()){
                                        listTop.add(newsList.getData().get(i));
                                        newsList.getData().remove(i);
                                        i--;
                                    }
                                    if(listTop.size()>=topNum) break;
                                }
                                initHead1();
                                adapter.notifyDataSetChanged();
                            }else if (isLoad){
                                isLoad=false;
                                // Only this page's state decides the outcome. State true appends
                                // its items and advances page; state false means there are no more
                                // pages, and page stays as it was.
                                NewsList newsList1=new Gson().fromJson(result, NewsList.class);
                                if (newsList1.getState()) {
                                    page++;
                                    newsList.getData().addAll(newsList1.getData());
                                    adapter.notifyDataSetChanged();
                                    lv_base_notitle.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lv_base_notitle.onRefreshComplete();
                                        }
                                    },1000);
                                }else {
                                    lv_base_notitle.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lv_base_notitle.onRefreshComplete();
                                            Toast.makeText(getActivity(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                                        }
                                    },1000);
                                }
                            }else {
                                // A first load replaces newsList with the parsed answer and moves
                                // pinned items as the refresh branch does, but it adds to listTop
                                // without resetting it first.
                                newsList=new Gson().fromJson(result, NewsList.class);
                                //先拿出新闻数据里置顶项
                                for (int i = 0; i < newsList.getData().size(); i++) {
                                    if(newsList.getData().get(i).getIsTop()){
                                        listTop.add(newsList.getData().get(i));
                                        newsList.getData().remove(i);
                                        i--;
                                    }
                                    if(listTop.size()>=topNum) break;
                                }
                                // initLV runs only when state is true, so a first answer with
                                // state false keeps the existing adapter; on page 1 the
                                // empty-state text is shown again.
                                if (newsList.getState()) {
                                    initLV();
                                }else {
                                    if (page==1) tv_no_newsdata.setVisibility(View.VISIBLE);
                                    else tv_no_newsdata.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(), R.string.dataerrer);
                        }
                    }


                    break;
            }
        }
    };

    /**
     * Set by the pull listeners and doClick before a request, and cleared by the handler when the
     * answer, or a failure, arrives.
     */
    boolean isRefresh=false;//刷新
    boolean isLoad=false;//加载更多
    //向后台取数据
    void getNet(int page){
        Map<String,String> map=new HashMap<>();
        map.put("method", "getNews");//接口名
        map.put("type", newsType +"");//1.新闻2.图集3.视频
        map.put("page", page+"");//页码
        map.put("video_sub", video_sub +"");
        String url= BaseURL.join2URL(map);

        // A new client is built for each request, with 20-second connect and read timeouts.
        OkHttpClient newClient=new OkHttpClient().newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Log.e("info请求URL：",url);
        Request request=new Request.Builder().url(url).build();
        newClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures and responses both go through the handler, because these callbacks do
                // not run on the thread that owns the views.
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                msg.what=2;
                // The body is read here, away from the UI thread, and passed on whole. Any HTTP
                // status is handed on as message 2.
                msg.obj=response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    //每次滑到该fragment时重启轮播图
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mSlider is null until initLV has run, so a visibility change before then neither starts
        // nor stops the carousel.
        if (isVisibleToUser&&mSlider!=null){
            mSlider.startAutoCycle();
            LogUtil.i(newsType+"banner is start");
        }else if (!isVisibleToUser&&mSlider!=null){
            mSlider.stopAutoCycle();
            LogUtil.i(newsType+"banner is stop");
        }
    }
}
