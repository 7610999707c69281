/*
 * Checks MainActivity as the launcher: its five-page pager follows the bottom radio tabs, and a
 * back first closes a fullscreen video. After that one back shows the exit hint and the next calls
 * System.exit, caught through a temporary SecurityManager. The second test waits for the header's
 * weather text and icon from the test server and checks that the search button opens
 * SearchActivity.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.NoSlideViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** Thrown instead of leaving the JVM when the app calls System.exit. */
    static class ExitCalled extends SecurityException {
    }

    @Test
    public void launcherShowsFiveTabsAndBackTwiceLeaves() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.telnenia.zhyj");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        NoSlideViewPager pager = (NoSlideViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_radiogroup);
        int[] ids = {R.id.tab_rbo_home, R.id.tab_rbo_video, R.id.tab_rbo_nice, R.id.tab_rbo_report, R.id.tab_rbo_me};
        // Tabs are checked from last to first so every check changes the selection, including the
        // final one back to tab 0; each must move the pager to its index.
        for (int i = ids.length - 1; i >= 0; i--) {
            tabs.check(ids[i]);
            assertEquals(i, pager.getCurrentItem());
        }

        // back first leaves a video played fullscreen
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        JCVideoPlayer.startFullscreen(activity, JCVideoPlayerStandard.class, server.getBaseUrl() + "/v.mp4", "视频");
        // The flag is put back right after the call so the static value does not carry into other
        // tests.
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        Thread.sleep(400); // the player takes no back within 300 ms of going fullscreen
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No exit toast: this back was taken by the fullscreen player, whose view is gone after
        // it.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(JCVideoPlayer.FULLSCREEN_ID));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back outside the video only shows the exit hint.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        boolean exited = false;
        // checkExit throws ExitCalled instead of letting System.exit end the JVM, and
        // checkPermission allows everything else so the rest of the test runs as before.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (ExitCalled e) {
            exited = true;
        } finally {
            // Put back whatever happened so later tests run under the old manager.
            System.setSecurityManager(before);
        }
        assertTrue("second back within 2 s leaves", exited);
    }

    @Test
    public void headerShowsWeatherOfBaiseWhenLocationFailsAndSearchOpens() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView weather = (TextView) activity.findViewById(R.id.tv_head_weather);
        // Up to 120 s of looper time in 1 s steps, without failing; waitFor then fails if the text
        // never came.
        idleUntil(1000, 120, () -> weather.getText().toString().contains("°C/"));
        waitFor("the weather", () -> weather.getText().toString().contains("°C/"));
        assertEquals("19°C/28°C", weather.getText().toString());
        // The city 百色 appears in the logged requests, so the weather was asked for it.
        assertTrue(server.getRequests().toString().contains("百色"));
        // the icon for the forecast's code_d comes from the setting's folder
        final ImageView icon = (ImageView) activity.findViewById(R.id.iv_head_weather);
        // Steps of 300 ms, at most 100; the icon is fetched under /cond_icon/ with code 100.
        idleUntil(300, 100, () -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        assertTrue(server.getRequests().toString().contains("path=/cond_icon/100.png"));

        activity.findViewById(R.id.iv_head_search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
