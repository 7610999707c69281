package com.telnenia.zhyj.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.model.RecordBean;
import com.telnenia.zhyj.model.SearchBean;
import com.telnenia.zhyj.model.VideoBean;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频新闻：播放器下方显示标题和简介
 */
public class VideoActivity extends SlidingActivity {
    TitleBarView title_bar;
    JCVideoPlayerStandard jc_video;
    TextView tv_video_title;
    TextView tv_video_des;
    String strMessage = "无法连接网络";
    String newsTitle;
    int newsID;
    SharedPreferences preferences;
    int userId;
    boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        jc_video = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        tv_video_des = (TextView) findViewById(R.id.tv_video_des);
        initTitle();
        initView();
        getVideoData();
    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.youjiangnews);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initView() {
        Bundle b = getIntent().getExtras();
        String other = b.getString("other");
        switch (other) {
            case "main":
                NewsList.Data newsBean = (NewsList.Data) b.getSerializable("newsBean");
                newsTitle = newsBean.getTitle();
                newsID = newsBean.getId();
                break;
            case "searchPage":
                SearchBean.Data bean = (SearchBean.Data) b.getSerializable("newsBean");
                newsTitle = bean.getTitle();
                newsID = bean.getId();
                break;
            case "collectPage":
                CollecBean.Data bean2 = (CollecBean.Data) b.getSerializable("newsBean");
                newsTitle = bean2.getTitle();
                newsID = bean2.getId();
                break;
            case "recordPage":
                RecordBean.Data bean1 = (RecordBean.Data) b.getSerializable("newsBean");
                newsTitle = bean1.getTitle();
                newsID = bean1.getId();
                break;
            case "jpush":
                newsTitle = b.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                newsID = b.getInt("newsId");
                break;
        }
        tv_video_title.setText(newsTitle);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        isLogin = preferences.getBoolean("state", false);
    }

    void getVideoData() {
        Map<String, String> mapUrls = new HashMap<>();
        mapUrls.put("method", "getNewsDetail");
        mapUrls.put("newsId", newsID + "");
        if (isLogin) {
            mapUrls.put("userId", userId + "");
        }
        String url = BaseURL.join2URL(mapUrls);
        OkHttpClient mOkHttp = new OkHttpClient().newBuilder()
                .cache(BaseURL.provideCache(this))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        mOkHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(VideoActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    try {
                        VideoBean videoBean = new Gson().fromJson(str, VideoBean.class);
                        VideoBean.Data data = videoBean.getData();
                        newsTitle = data.getTitle();
                        tv_video_title.setText(newsTitle);
                        tv_video_des.setText(data.getDescription());
                        jc_video.setUp(data.getVideo(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, newsTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(VideoActivity.this, R.string.dataerrer);
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
