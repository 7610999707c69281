/*
 * The app's main screen hosts five tab pages in a NoSlideViewPager selected through a radio group.
 * A header shows the current district and the weather. onCreate starts AMap location, builds the
 * pages and adapter, then checks whether the launch came from a JPush notification and forwards it
 * to a detail screen. Each location fix triggers an RxJava weather request whose result getWeather
 * puts in the header. Activity results are passed on to the home or reporter page, and the back
 * key first exits full-screen video, then needs two presses within 2 seconds to quit.
 */
package com.telnenia.zhyj.aty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.biz.IWeatherBiz;
import com.telnenia.zhyj.biz.WeatherBiz;
import com.telnenia.zhyj.frg.Frg_home;
import com.telnenia.zhyj.frg.Frg_me;
import com.telnenia.zhyj.frg.Frg_vote;
import com.telnenia.zhyj.frg.home.Fragment_video;
import com.telnenia.zhyj.frg.home.Frg_reporter1;
import com.telnenia.zhyj.model.WeatherBean;
import com.telnenia.zhyj.myview.NoSlideViewPager;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.LogUtil;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("ResourceAsColor")
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.main_radiogroup)
    RadioGroup main_radiogroup;
    @BindView(R.id.viewpager)
    NoSlideViewPager viewPager;
    @BindView(R.id.iv_head_search)
    ImageView iv_head_search;
    @BindView(R.id.tv_head_weather)
    TextView tv_head_weather;

    @BindView(R.id.tv_head_location)
    TextView tv_head_location;
    @BindView(R.id.iv_head_weather)
    ImageView iv_head_weather;
    Frg_home frg_home;
    Fragment_video frg_video;
    Frg_vote frg_vote;
    Frg_me frg_me;
    Frg_reporter1 frg_reporter1;

    List<Fragment> list;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If super.onCreate throws, the process exits at once.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            System.exit(0);
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context=this;
        // ButterKnife.bind has already run, so the location callback can safely write to
        // tv_head_location, and the pages exist before initData hands them to the adapter.
        getLocationMsg();
        initView();
        initData();
        isToJPush();

    }
    @OnClick({R.id.iv_head_search})
    void doClick(View v){
        switch (v.getId()){
            case R.id.iv_head_search:
                IntentUtils.getInstance().startActivity(this,new Intent(this,SearchActivity.class));
                break;
        }
    }
    /**
     * Fresh page instances are always created. When the system has restored fragments, the last
     * Frg_reporter1 found in that list replaces the fresh one.
     */
    public void initView() {
        viewPager.setNoScroll(true);
        frg_home= new Frg_home();
        frg_video=new Fragment_video();
        frg_vote=new Frg_vote();
        frg_reporter1=new Frg_reporter1();
        frg_me=new Frg_me();
        //重建时系统已恢复各页(首次创建时为null), 媒体选择的结果要交给恢复的报料页
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof Frg_reporter1) {
                    frg_reporter1 = (Frg_reporter1) f;
                }
            }
        }
    }

    /**
     * Pages are listed in tab order: home 0, video 1, vote 2, reporter 3, me 4. The switch below
     * depends on that order, so reordering the list means changing the positions there too. The
     * offscreen limit equals the list size of 5, which is at least the 4 neighbours of any page,
     * so every page stays loaded once created.
     */
    public void initData() {
        list = new ArrayList<>();
        list.add(frg_home);
        list.add(frg_video);
        list.add(frg_vote);
        list.add(frg_reporter1);
        list.add(frg_me);
        viewPager.setOffscreenPageLimit(list.size());
        HomePagerAdapter mAdapter = new HomePagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(mAdapter);
        main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every child of the group is cast to RadioButton. The checked one gets
                // tv_checked_bg and all others black_50_alpha. setCurrentItem with false switches
                // pages without a scroll animation.
                int length=group.getChildCount();
                for (int i = 0; i <length ; i++) {
                    RadioButton rgo= (RadioButton) group.getChildAt(i);
                    if (rgo.getId()!=checkedId) {
                        rgo.setTextColor(getResources().getColor(R.color.black_50_alpha));
                    }else {
                        rgo.setTextColor(getResources().getColor(R.color.tv_checked_bg));
                    }
                }
                switch (checkedId) {
                    case R.id.tab_rbo_home:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.tab_rbo_video:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.tab_rbo_nice:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id.tab_rbo_report:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id.tab_rbo_me:
                        viewPager.setCurrentItem(4, false);
                        break;
                }
            }
        });
        // This is called after the listener is set, so it fires the listener: the home tab is
        // coloured and page 0 is selected at start.
        main_radiogroup.check(R.id.tab_rbo_home);
    }

    /**
     * getItem and getCount read the same list that initData built, so positions match the tab
     * switch.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public HomePagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * A missing bundle or any exception while reading "isJpush" counts as false. When it is true,
     * the JPush extra string is parsed as JSON for the integer fields newsType and newsId. These
     * are added to the bundle along with "other"="jpush", and the bundle is copied into a new
     * intent with FLAG_ACTIVITY_NEW_TASK. newsType 1 opens NewsActivity, 2 PicActivity and 3
     * VideoActivity; any other value sets no class. The start is posted with a 500 ms delay on a
     * Handler bound to the main looper.
     */
    void isToJPush(){
        Intent intent=getIntent();
        if(intent==null){
           return;
        }
        Bundle bundle=getIntent().getExtras();
        boolean isJpush=false;
        try {
          isJpush=bundle.getBoolean("isJpush");
        }catch (Exception e){

        }
        if(isJpush){


            bundle.putString("other","jpush");
            //如果用友接收到了推送
            String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(extra).getAsJsonObject();
            int newsType=obj.get("newsType").getAsInt();
            int newsId=obj.get("newsId").getAsInt();
            bundle.putInt("newsId",newsId);
            bundle.putInt("newsType",newsType);
            final Intent i=new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtras(bundle);
            switch (newsType){
                case 1:
                    //文字
                    i.setClass(this,NewsActivity.class);
                    break;
                case 2:
                    i.setClass(this,PicActivity.class);
                    //图片
                    break;
                case 3:
                    i.setClass(this,VideoActivity.class);
                    //视频
                    break;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.getInstance().startActivity(MainActivity.this,i);
                }
            },500);

        }
    }
    /**
     * JCVideoPlayer.backPress returns true when the video player handled the press, and then the
     * activity is not closed.
     */
    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * **********************************************************************
     * ********************************获取天气***********************************
     * ***********************************************************************
     */
    IWeatherBiz iWeatherBiz=new WeatherBiz();
    /**
     * This runs on the main thread because of observeOn in the location listener. For min "12" and
     * max "20" the header reads "12°C/20°C". For day code "100" the icon is loaded by Picasso from
     * the weather icon base URL plus "100.png".
     */
    public void getWeather(WeatherBean weatherBean){
        LogUtil.i(weatherBean.getHeWeather5().get(0).getStatus());
        String maxTmp= weatherBean.getFirstWeather().getTmp().getMax();
        String minTmp= weatherBean.getFirstWeather().getTmp().getMin();
        String codeTmp=weatherBean.getFirstWeather().getCond().getCode_d();
        tv_head_weather.setText(minTmp+"°C/"+maxTmp+"°C");
        String urlH=BaseURL.getWeatherIconUrl();
        Picasso.with(this).load(urlH+codeTmp+".png").into(iv_head_weather);
    }
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results are routed by request code: 80 goes to the home page and
        // Frg_reporter1.REQUEST_MEDIA to the reporter page. Each check is independent and skipped
        // if that page is null.
        if (frg_home != null) {
            if (requestCode == 80) {
                frg_home.onActivityResult(requestCode, resultCode, data);
            }
        }
        if(frg_reporter1!=null){
            if(requestCode==Frg_reporter1.REQUEST_MEDIA){
                frg_reporter1.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Worked example of the double-press exit: with exitTime 0, a press at 10000 ms gives a gap
     * over 2000, so it shows the toast and sets exitTime to 10000. A press at 11500 ms gives a gap
     * of 1500 and exits; one at 12500 ms instead gives 2500 and shows the toast again. Back
     * key-down events always return true here, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(JCVideoPlayer.backPress()){
                //全屏播放时, 返回键先退出全屏
                return true;
            }
            if((System.currentTimeMillis()-exitTime) > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**********************************************************************
     **********************************地图定位*********************************
     ***********************************************************************/

    AMapLocationClient mLocationClient = null;
    //定位监听
    AMapLocationListener mLocationListener = new MAMapLocationListener();
    //定位需要的数据
    AMapLocationClientOption mLocationOption = null;



    /**
     * Stops updates and releases the location client created in getLocationMsg, which onCreate
     * always runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();
    }
    //获取地点信息
    public void  getLocationMsg(){
        // A first client is created and destroyed right away. Only the second client, configured
        // below, is kept and started. Because setOnceLocation is false, the listener keeps
        // receiving fixes at the set interval of 3,600,000 ms, which is one hour. Each fix starts
        // a new weather request.
        mLocationClient=new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.onDestroy();//只保留下面的定位客户端
        mLocationClient=new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式

        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        mLocationOption.setOnceLocation(false);//设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置
        mLocationOption.setInterval(3600000);//设置定位间隔,单位毫秒
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Null fixes are ignored. Error code 0 means success: the district goes into the header and
     * weather is requested for the city. Any other code logs the error and requests weather for a
     * fixed fallback city name instead. Both paths feed the same getWeather.
     */
    private class MAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    //获取纬度
                    double latitude = amapLocation.getLatitude();
                    //获取经度
                    double longitude = amapLocation.getLongitude();
                    LogUtil.e("经纬:" + latitude + "|" + longitude);
                    //获取城市
                    LogUtil.e("城市:" + amapLocation.getCity());
                    LogUtil.e("区位" + amapLocation.getDistrict());
                    //获取城市id
                    LogUtil.e("城市id:" + amapLocation.getCityCode());
                    LogUtil.e("info" + amapLocation.toString());

                    tv_head_location.setText(amapLocation.getDistrict());
                    // The city name has "市" removed before the query, so "X市" becomes "X". The
                    // request runs on the io scheduler and is observed on the main thread, so
                    // onNext and onError may touch views. A failure only shows a toast and leaves
                    // the header unchanged.
                    iWeatherBiz.getWeratherObs(amapLocation.getCity(). replace("市",""),"YOUR_WEATHER_API_KEY")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WeatherBean>() {
                        @Override
                        public void onCompleted() {
                        LogUtil.i("获取weather成功!");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(MainActivity.this, "获取天气数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(WeatherBean weatherBean) {
                            getWeather(weatherBean);
                        }
                    });
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // On fallback failure the toast text comes from BaseURL.ERROR, rather than the
                    // fixed message used in the success branch.
                    iWeatherBiz.getWeratherObs("百色","YOUR_WEATHER_API_KEY")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WeatherBean>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.i("获取weather成功!");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(MainActivity.this,BaseURL.ERROR("天气"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(WeatherBean weatherBean) {
                            getWeather(weatherBean);
                        }
                    });
                }
            }
        }
    }
}
