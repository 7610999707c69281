package com.telnenia.zhyj.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.IOException;
import java.util.ArrayList;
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
 * 图集新闻：一页一张图片，下方显示标题和当前是第几张
 */
public class PicActivity extends SlidingActivity {
    TitleBarView title_bar;
    ViewPager vp_pic;
    TextView tv_pic_title;
    TextView tv_pic_index;
    String strMessage = "无法连接网络";
    String newsTitle;
    int newsID;
    SharedPreferences preferences;
    int userId;
    boolean isLogin;
    List<String> listImg = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);
        tv_pic_index = (TextView) findViewById(R.id.tv_pic_index);
        initTitle();
        initView();
        getPicData();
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
        tv_pic_title.setText(newsTitle);
        vp_pic.setAdapter(new PicAdapter());
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        isLogin = preferences.getBoolean("state", false);
    }

    //当前图片序号：第几张/共几张
    void showIndex(int position) {
        if (listImg.size() == 0) {
            tv_pic_index.setText("0/0");
        } else {
            tv_pic_index.setText((position + 1) + "/" + listImg.size());
        }
    }

    void getPicData() {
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
                    Toast.makeText(PicActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    try {
                        VideoBean videoBean = new Gson().fromJson(str, VideoBean.class);
                        newsTitle = videoBean.getData().getTitle();
                        tv_pic_title.setText(newsTitle);
                        //VideoBean没有imgs字段，图片地址单独解析
                        JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
                        JsonArray imgs = jsonObject.get("data").getAsJsonObject().get("imgs").getAsJsonArray();
                        listImg.clear();
                        for (int i = 0; i < imgs.size(); i++) {
                            listImg.add(imgs.get(i).getAsString());
                        }
                        vp_pic.getAdapter().notifyDataSetChanged();
                        vp_pic.setCurrentItem(0, false);
                        showIndex(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(PicActivity.this, R.string.dataerrer);
                    }
                    break;
            }
        }
    };

    class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listImg.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PicActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PicActivity.this).load(listImg.get(position)).into(iv);
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
