/*
 * Shared base for the news detail screens. onCreate sets the subclass layout, sets up the title
 * bar, reads the news id and title from the launching Intent, lets the subclass bind its views,
 * and then requests getNewsDetail. The request runs on OkHttp's background thread, and its
 * callback posts a message to mHandler so that showDetail and the toasts run on the main thread.
 * initView must run before initContent and getDetailData, because they rely on the newsTitle,
 * newsID, userId and isLogin values it sets.
 */
package com.telnenia.zhyj.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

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
 * 图集和视频新闻的共同部分：标题栏、读取跳转传来的新闻、请求新闻详情
 */
public abstract class NewsDetailBaseActivity extends SlidingActivity {
    TitleBarView title_bar;
    /**
     * Toast text shown when the request fails.
     */
    String strMessage = "无法连接网络";
    String newsTitle;
    int newsID;
    SharedPreferences preferences;
    int userId;
    boolean isLogin;

    //页面布局
    abstract int getLayoutId();

    //找到本页的控件并显示跳转传来的标题
    abstract void initContent();

    //显示新闻详情（getNewsDetail 返回的 json）
    abstract void showDetail(String json) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        initTitle();
        initView();
        initContent();
        getDetailData();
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
        // The "other" extra chooses which Serializable type the news arrives as; a value not
        // listed leaves newsTitle null and newsID 0.
        switch (other) {
            case "main":
            case "searchPage":
                // SearchBean.Data is a NewsList.Data
                NewsList.Data newsBean = (NewsList.Data) b.getSerializable("newsBean");
                newsTitle = newsBean.getTitle();
                newsID = newsBean.getId();
                break;
            case "collectPage":
            case "recordPage":
                // RecordBean.Data is a CollecBean.Data
                CollecBean.Data bean = (CollecBean.Data) b.getSerializable("newsBean");
                newsTitle = bean.getTitle();
                newsID = bean.getId();
                break;
            case "jpush":
                // A push notification carries the title in the notification-title extra and the id
                // in the int extra "newsId".
                newsTitle = b.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                newsID = b.getInt("newsId");
                break;
        }
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Without stored values, userId is 0 and isLogin is false.
        userId = preferences.getInt("userId", 0);
        isLogin = preferences.getBoolean("state", false);
    }

    void getDetailData() {
        Map<String, String> mapUrls = new HashMap<>();
        mapUrls.put("method", "getNewsDetail");
        mapUrls.put("newsId", newsID + "");
        // userId is sent only for logged-in users.
        if (isLogin) {
            mapUrls.put("userId", userId + "");
        }
        String url = BaseURL.join2URL(mapUrls);
        // A new client is built for each request, with a disk cache from BaseURL.provideCache and
        // 20-second connect and read timeouts.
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
                // what=1 means the request failed; what=2 carries the response body as a string.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                // The body is read here, off the main thread, because string() blocks; error
                // status responses also arrive here and go on to showDetail.
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so this no-argument Handler uses the
     * main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewsDetailBaseActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Any exception from showDetail, including JSON parse errors, ends in a
                    // data-error toast instead of a crash.
                    try {
                        showDetail((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(NewsDetailBaseActivity.this, R.string.dataerrer);
                    }
                    break;
            }
        }
    };
}
