/*
 * Shows a picture news item as a swipeable pager of images, with the title and a current/total
 * counter below it. initContent finds the views, shows the title already held in newsTitle and
 * attaches a PicAdapter backed by listImg. showDetail uses those views, so it needs initContent to
 * have run first. It parses the detail JSON, refills listImg from data.imgs, then refreshes the
 * pager and the counter. Both the adapter and the counter read the same listImg.
 */
package com.telnenia.zhyj.aty;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集新闻：一页一张图片，下方显示标题和当前是第几张
 */
public class PicActivity extends NewsDetailBaseActivity {
    ViewPager vp_pic;
    TextView tv_pic_title;
    TextView tv_pic_index;
    /**
     * Image addresses in page order, shared by PicAdapter and showIndex; it stays empty until
     * showDetail fills it.
     */
    List<String> listImg = new ArrayList<>();

    @Override
    int getLayoutId() {
        return R.layout.activity_pic;
    }

    @Override
    void initContent() {
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);
        tv_pic_index = (TextView) findViewById(R.id.tv_pic_index);
        tv_pic_title.setText(newsTitle);
        vp_pic.setAdapter(new PicAdapter());
        // Keeps the counter in step with swipes; showDetail sets the first value itself.
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    //当前图片序号：第几张/共几张
    void showIndex(int position) {
        // Without this branch an empty list would read "1/0"; for example, page index 2 of 5
        // images shows "3/5".
        if (listImg.size() == 0) {
            tv_pic_index.setText("0/0");
        } else {
            tv_pic_index.setText((position + 1) + "/" + listImg.size());
        }
    }

    @Override
    void showDetail(String str) {
        VideoBean videoBean = new Gson().fromJson(str, VideoBean.class);
        newsTitle = videoBean.getData().getTitle();
        tv_pic_title.setText(newsTitle);
        //VideoBean没有imgs字段，图片地址单独解析
        JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
        // A missing data or imgs key throws here, before listImg is cleared.
        JsonArray imgs = jsonObject.get("data").getAsJsonObject().get("imgs").getAsJsonArray();
        // Cleared first so that a second load replaces the images instead of appending duplicates.
        listImg.clear();
        for (int i = 0; i < imgs.size(); i++) {
            listImg.add(imgs.get(i).getAsString());
        }
        vp_pic.getAdapter().notifyDataSetChanged();
        // Jumps to the first image without animation, and the explicit showIndex(0) call keeps the
        // counter right even if the pager was already on page 0.
        vp_pic.setCurrentItem(0, false);
        showIndex(0);
    }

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
            // A new ImageView is built for every page instantiated, and Glide fills it
            // asynchronously from the address at that position.
            ImageView iv = new ImageView(PicActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PicActivity.this).load(listImg.get(position)).into(iv);
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes it directly.
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
