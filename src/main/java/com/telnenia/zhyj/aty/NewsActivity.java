/*
 * Shows one news article. The intent extras say which screen opened it and carry the article's
 * title, image, time and id; these are filled in before the body is requested from the server.
 * Network replies arrive on OkHttp background threads and are posted as Messages to mHandler,
 * which runs on the main thread and updates views by code: 1 for failure, 2 for the article, 3 for
 * collect and 4 for like. The article reply also sets likeState and cltState, which gate the like
 * and collect taps. Login state is read from shared preferences in initView and again on every
 * resume.
 */
package com.telnenia.zhyj.aty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.model.RecordBean;
import com.telnenia.zhyj.model.SearchBean;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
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

public class NewsActivity extends SlidingActivity {
    /**
     * Assigned by NewsActivity$$ViewBinder during ButterKnife.bind and nulled by its unbind, so
     * these fields must stay visible to that class.
     */
    @BindView(R.id.title_bar)
    TitleBarView title_bar;
    @BindView(R.id.wv_news)
    WebView wv_news;
    @BindView(R.id.txt_title)
    TextView tv_title;
    @BindView(R.id.txt_time)
    TextView tv_time;
    @BindView(R.id.rl_nice)
    LinearLayout ll_nice;
    @BindView(R.id.tv_nice)
    TextView tv_nice;
    @BindView(R.id.iv_nice)
    ImageView iv_nice;
    @BindView(R.id.iv_collect)
    ImageView iv_collect;
    @BindView(R.id.rl_collect)
    LinearLayout ll_collect;
    @BindView(R.id.rl_share)
    LinearLayout ll_share;
    /**
     * Toast text shown for every network failure message (code 1), whatever the request was.
     */
    String strMessage = "无法连接网络";
    String result;
    String imgUrl;
    String newsTitle;
    /**
     * Id of the article on screen, used in every request and in the share link; it stays 0 when
     * the "other" extra matches no case in initView.
     */
    int newsID;
    SharedPreferences preferences;
    int userId;
    Context context = this;
    boolean isLogin;
    /**
     * True means the user has not liked the article yet, so a tap may submit a like; the article
     * reply sets it, and a successful like sets it back to false. cltState works the same way for
     * collecting.
     */
    boolean likeState = false;
    boolean cltState = false;
    int likeCount = 0;

    /**
     * The order matters: views must be bound before initTitle and initView touch them, and
     * initView must set newsID and the login state before getHtmlData builds its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);
        ShareSDK.initSDK(this);
        initTitle();
        initView();
        getHtmlData();
    }

    /**
     * Runs from the article reply, once likeState and cltState are known. The listeners set here
     * replace the ones the binder put on the like and collect rows, so from then on taps on those
     * rows come here instead of to OnClick.
     */
    void doNiceAndClt(){
        // The icons switch to the "no" images only while the action is still available.
        if (likeState){
            iv_nice.setImageResource(R.drawable.btn_nice_no);
        }
        if (cltState){
            iv_collect.setImageResource(R.drawable.btn_collect_no);
        }
        ll_nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin){
                    // Only an article the user has not yet liked sends a request; otherwise a
                    // toast is shown and nothing is sent.
                    if (likeState){
                        doNice(userId,newsID);
                    }else {
                        ToastUtils.showShort(context,"已赞");
                    }
                }else {
                    showDialog();
                }
            }
        });
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as the like row: a logged-out user gets the login dialog, and a
                // collect request goes out only while cltState is true.
                if (isLogin){
                    if (cltState){
                        // doCollect takes newsId first, the reverse of doNice.
                        doCollect(newsID,userId);
                    }else {
                        ToastUtils.showShort(context,"已经收藏");
                    }
                }else {
                    showDialog();
                }
            }
        });
    }

    /**
     * Shows only the left back button and the title; the back button finishes the activity.
     */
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

    void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(newsTitle);
        oks.setImageUrl(imgUrl);
        // titleUrl是标题的网络链接
        oks.setUrl("http://www.portal.example/getNewsInfo.action?newsId=" + newsID);
        oks.setTitleUrl("http://www.portal.example/getNewsInfo.action?newsId=" + newsID);
        // text是分享文本
        oks.setText("美丽城市 智慧右江");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Precondition: the extras and their "other" key must be present, because switching on a null
     * String throws NullPointerException. Each bean case reads the same fields from its own type
     * under the key newsBean.
     */
    void initView() {
        Bundle b = getIntent().getExtras();
        String other = b.getString("other");
        switch (other) {
            case "main":
                NewsList.Data newsBean = (NewsList.Data) b.getSerializable("newsBean");
                newsTitle = newsBean.getTitle();
                imgUrl = newsBean.getPhoto();
                tv_title.setText(newsBean.getTitle());
                // Source and formatted time share one line, separated by a full-width space.
                tv_time.setText(newsBean.getSource() + "　" + newsBean.getFormat_time());
                newsID = newsBean.getId();
                break;
            case "searchPage":
                SearchBean.Data bean = (SearchBean.Data) b.getSerializable("newsBean");
                newsTitle = bean.getTitle();
                imgUrl = bean.getPhoto();
                tv_title.setText(bean.getTitle());
                tv_time.setText(bean.getSource() + "　" + bean.getFormat_time());
                newsID = bean.getId();
                break;
            case "collectPage":
                CollecBean.Data bean2 = (CollecBean.Data) b.getSerializable("newsBean");
                newsTitle = bean2.getTitle();
                imgUrl = bean2.getPhoto();
                tv_title.setText(bean2.getTitle());
                tv_time.setText(bean2.getSource() + "　" + bean2.getFormat_time());
                newsID = bean2.getId();
                break;
            case "recordPage":
                RecordBean.Data bean1 = (RecordBean.Data) b.getSerializable("newsBean");
                newsTitle = bean1.getTitle();
                imgUrl = bean1.getPhoto();
                tv_title.setText(bean1.getTitle());
                tv_time.setText(bean1.getSource() + "　" + bean1.getFormat_time());
                newsID = bean1.getId();
                break;
            // From a push notification only the title and id arrive, so the time line keeps its
            // layout text and a fixed logo is used as the share image.
            case "jpush":
                newsTitle = b.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                tv_title.setText(newsTitle);
                imgUrl = "http://www.portal.example/img/logo.png";
                newsID = b.getInt("newsId");
                break;
        }
        // When nothing is saved, userId defaults to 0 and isLogin to false.
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        isLogin = preferences.getBoolean("state", false);
    }

    /**
     * Bound to all three rows, but only share is handled here. Before the article loads, taps on
     * like and collect arrive here and do nothing; after it loads they go to the listeners from
     * doNiceAndClt.
     */
    @OnClick({R.id.rl_nice, R.id.rl_collect, R.id.rl_share})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_share:
                showShare();
                break;
        }
    }

    /**
     * Requests the article body with 20-second connect and read timeouts and a cache from BaseURL.
     * userId is added only when logged in so the reply can carry that user's like and collect
     * state. For example, newsID 42 while logged out sends only method getNewsDetail and newsId
     * 42.
     */
    void getHtmlData() {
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
        // OkHttp runs these callbacks off the main thread, so they only post messages, and all
        // view work happens in mHandler.
        mOkHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                // The body is read here on the background thread because string() blocks until the
                // whole response has been read.
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Submits a like and reports the reply as message 4 or a failure as 1. It uses a default
     * client without the cache or timeouts of the article request.
     */
    void doNice(int userId,int newsId){
        Map<String,String> map = new HashMap<String,String>();
        map.put("method","submitLike");
        map.put("userId",""+userId);
        map.put("newsId",""+newsId);
        String url = BaseURL.join2URL(map);
        OkHttpClient mOkHttp = new OkHttpClient();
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
                msg.what = 4;
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Adds the article to the user's collection and reports the reply as message 3 or a failure as
     * 1.
     */
    void doCollect(int newsId, int userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "addCollect");
        map.put("newsId", "" + newsId);
        map.put("userId", "" + userId);
        String url = BaseURL.join2URL(map);
        OkHttpClient mOkHttp = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Message msg = new Message();
        mOkHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                msg.what = 3;
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Offered when a logged-out user taps like or collect. The positive button opens
     * LoginActivity, and onResume rereads login state when the user comes back.
     */
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你还没有登录,是否登录?");
        builder.setTitle("提示");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                IntentUtils.getInstance().startActivity(NewsActivity.this,new Intent(NewsActivity.this,LoginActivity.class));
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewsActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    break;
                // Expects top-level likeState and cltState next to a data object that holds
                // content and likes.
                case 2:
                    String str = (String) msg.obj;
                    try {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject= jsonParser.parse(str).getAsJsonObject();
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        // Every image is given a full-width style, and relative resource paths are
                        // made absolute against the content server. For example, an img tag with
                        // src "./resources/a.jpg" gets a width:100% style and a src under the
                        // server's resources path.
                        result = data.get("content").getAsString()
                                .replaceAll("<img", "<img\tstyle=\"width:100%\"\t")
                                .replaceAll("src=\"./resources", "src=\"http://content.example:82/resources");
                        likeCount = data.get("likes").getAsInt();
                        tv_nice.setText("赞(" + likeCount + ")");

                        // A missing field or wrong type jumps to the catch and shows a data error
                        // toast; values assigned before the failure keep their new values.
                        likeState = jsonObject.get("likeState").getAsBoolean();
                        cltState = jsonObject.get("cltState").getAsBoolean();
                        doNiceAndClt();
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showShort(NewsActivity.this, R.string.dataerrer);
                    }

                    // 加载html
                    wv_news.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                    wv_news.getSettings().setJavaScriptEnabled(true);
                    wv_news.setWebChromeClient(new WebChromeClient());
                    break;
                // Collect reply: state true means the collect took effect, so the collected icon
                // is shown and cltState false stops a second request. The server's message is
                // shown in either case.
                case 3:
                    try {
                        str = (String) msg.obj;
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jo = jsonParser.parse(str).getAsJsonObject();
                        String hintAdd = jo.get("message").getAsString();
                        boolean stateAdd = jo.get("state").getAsBoolean();
                        if (stateAdd) {
                            iv_collect.setImageResource(R.drawable.btn_collect);
                            cltState = false;
                        } else {
                            iv_collect.setImageResource(R.drawable.btn_collect_no);
                        }
                        ToastUtils.showShort(context, hintAdd);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(context, "收藏失败");
                    }
                    break;
                case 4:
                    try {
                        str = (String) msg.obj;
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jo = jsonParser.parse(str).getAsJsonObject();
                        String hintAdd = jo.get("message").getAsString();
                        boolean stateAdd = jo.get("state").getAsBoolean();
                        // On success the label shows one more than likeCount, so a count of 5
                        // displays 6, but likeCount itself is left unchanged.
                        if (stateAdd) {
                            tv_nice.setText("赞(" + (likeCount + 1) + ")");
                            iv_nice.setImageResource(R.drawable.btn_nice);
                            likeState = false;
                        } else {
                            iv_nice.setImageResource(R.drawable.btn_nice_no);
                        }
                        ToastUtils.showShort(context, hintAdd);
                        System.out.println(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(context, "提交失败");
                    }
                    break;
            }
        }
    };

    /**
     * Rereads login state so that returning from the login screen enables like and collect without
     * reopening the article. The article is not fetched again, so likeState and cltState still
     * reflect the first request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        isLogin = preferences.getBoolean("state", false);
    }
}
