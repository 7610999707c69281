/*
 * Tests how the app opens news from a push notification. push() builds an intent carrying the
 * extras the push SDK supplies. JPushActivity is expected to start NewsActivity only after 500 ms
 * and then finish. Pressing back on it goes to MainActivity instead. MainActivity launched with
 * isJpush opens the pushed item itself. The intents these screens start are then used to build the
 * detail screens, which are checked against the test server.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
import android.view.KeyEvent;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.telnenia.zhyj.aty.NewsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** The extras the push SDK gives with a tapped notification. */
    static Intent push(Class<?> screen, int newsType, int newsId, String title) {
        // EXTRA_EXTRA holds a JSON object. For example, push(JPushActivity.class, 1, 101, title)
        // gives {"newsType":1,"newsId":101}, and the title goes under EXTRA_NOTIFICATION_TITLE.
        return new Intent(app(), screen)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"newsType\":" + newsType + ",\"newsId\":" + newsId + "}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
    }

    @Test
    public void pushOpensTheNewsAfter500msAndBackGoesToMain() throws Exception {
        JPushActivity jpush = Robolectric.buildActivity(JPushActivity.class, push(JPushActivity.class, 1, 101, "推送：经济工作会议")).setup().get();
        // Advancing 400 ms and then 100 ms pins the delay: nothing has started at 400 ms, and the
        // news screen has started by 500 ms.
        idleFor(400);
        assertNull(shadowOf(jpush).getNextStartedActivity());
        idleFor(100);
        Intent started = shadowOf(jpush).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(jpush.isFinishing());

        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
        // The title comes from the notification title extra, so it shows without waiting for the
        // server.
        assertEquals("推送：经济工作会议", text(news, R.id.txt_title));
        // The like count only appears after the detail has been fetched for news 101.
        waitFor("the pushed news", () -> text(news, R.id.tv_nice).equals("赞(17)"));

        JPushActivity other = Robolectric.buildActivity(JPushActivity.class, push(JPushActivity.class, 1, 101, "t")).setup().get();
        // The back key is sent before the delay has passed, and it starts MainActivity rather than
        // only closing the screen.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void mainActivityWithIsJpushOpensThePushedPictures() throws Exception {
        // Type 2 sends the pushed item to PicActivity rather than NewsActivity.
        Intent launch = push(MainActivity.class, 2, 203, "推送：龙舟赛").putExtra("isJpush", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // This is the same 500 ms delay that JPushActivity uses.
        idleFor(500);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), started.getComponent().getClassName());
        final PicActivity pic = Robolectric.buildActivity(PicActivity.class, started).setup().get();
        waitFor("the pushed pictures", () -> "1/3".equals(text(pic, R.id.tv_pic_index)));
        assertEquals("右江区龙舟赛精彩瞬间", text(pic, R.id.tv_pic_title));
    }
}
