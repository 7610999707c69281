/*
 * Video news screen: initContent shows the title already held in newsTitle. showDetail parses the
 * detail JSON into VideoBean and fills the title, the description and the player's video address.
 * Back is offered to the player first, and pausing releases all players so playback stops when the
 * screen is left.
 */
package com.telnenia.zhyj.aty;

import android.widget.TextView;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.VideoBean;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频新闻：播放器下方显示标题和简介
 */
public class VideoActivity extends NewsDetailBaseActivity {
    JCVideoPlayerStandard jc_video;
    TextView tv_video_title;
    TextView tv_video_des;

    @Override
    int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    void initContent() {
        jc_video = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        tv_video_des = (TextView) findViewById(R.id.tv_video_des);
        tv_video_title.setText(newsTitle);
    }

    @Override
    void showDetail(String str) {
        VideoBean videoBean = new Gson().fromJson(str, VideoBean.class);
        VideoBean.Data data = videoBean.getData();
        newsTitle = data.getTitle();
        tv_video_title.setText(newsTitle);
        tv_video_des.setText(data.getDescription());
        jc_video.setUp(data.getVideo(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, newsTitle);
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the video does not keep playing behind another screen.
        JCVideoPlayer.releaseAllVideos();
    }
}
