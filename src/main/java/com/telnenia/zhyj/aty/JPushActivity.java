/*
 * Opened from a push notification, it reads the notification's JSON extra for a news type and id.
 * After a short delay it forwards the extras to the matching detail screen and closes itself. The
 * back key sends the user to MainActivity.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.slideaty.IntentUtils;

//打开极光推送的通知后，跳转到对应的新闻页面
public class JPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            // "other" = "jpush" marks the extras as coming from a push, and newsId and newsType
            // are copied out of the JSON so the target screen reads plain ints.
            bundle.putString("other", "jpush");
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JsonObject obj = new JsonParser().parse(extra).getAsJsonObject();
            int newsType = obj.get("newsType").getAsInt();
            int newsId = obj.get("newsId").getAsInt();
            bundle.putInt("newsId", newsId);
            bundle.putInt("newsType", newsType);
            final Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtras(bundle);
            // Type 1 opens NewsActivity, 2 opens PicActivity and 3 opens VideoActivity.
            switch (newsType) {
                case 1:
                    i.setClass(this, NewsActivity.class);
                    break;
                case 2:
                    i.setClass(this, PicActivity.class);
                    break;
                case 3:
                    i.setClass(this, VideoActivity.class);
                    break;
            }
            // The launch waits 500 ms on the main thread; finish follows it, so this screen leaves
            // the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.getInstance().startActivity(JPushActivity.this, i);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReutrn = false;
        // Only the press (ACTION_DOWN) of the back key is handled here, and returning true
        // consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            isReutrn = true;
        } else {
            isReutrn = super.onKeyDown(keyCode, event);
        }
        return isReutrn;
    }
}
