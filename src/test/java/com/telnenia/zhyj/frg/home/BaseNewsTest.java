/*
 * Tests the home tab's news channels against the test server; each channel is a Frg_basenews
 * inside MainActivity's ViewPager. The tests cover pinned news moved into an image slider,
 * pull-down refresh, page-by-page pull-up loading, taps that open NewsActivity or PicActivity,
 * failure and retry, the slider's timed turning, and replies that arrive after the activity is
 * gone. loadedTab takes a channel from the pager adapter and waits until its adapter field is set,
 * the sign that its first load answered. Tests that break the server swap the zhyj.server system
 * property and restore it in finally. The assertions read the fragment's fields directly: adapter,
 * newsList, mSlider, isRefresh, isLoad, tv_no_newsdata and handler.
 */
package com.telnenia.zhyj.frg.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.MainActivity;
import com.telnenia.zhyj.aty.NewsActivity;
import com.telnenia.zhyj.aty.PicActivity;
import com.telnenia.zhyj.model.NewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseNewsTest extends AppTestBase {

    /** The news list of the home tab's channel at the given position, once its first load answered. */
    static Frg_basenews loadedTab(MainActivity activity, int position) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
        // getItem must give back the very fragment the pager shows, since the wait is on that
        // object's fields.
        final Frg_basenews tab = (Frg_basenews) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor("the news of tab " + position, () -> tab.adapter != null);
        return tab;
    }

    /**
     * Returns the refresh listener for the tab's pull-to-refresh list, so that tests can fire its
     * callbacks directly without a gesture.
     */
    static PullToRefreshBase.OnRefreshListener2<ListView> pull(Frg_basenews tab) throws Exception {
        return pull(tab.lv_base_notitle);
    }

    /** Native graphics, so that Fresco can decode the slides' pictures. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listPinsTopNewsInSliderRefreshesAndLoadsPagesToTheEnd() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Frg_basenews tab = loadedTab(activity, 0);
        ListView list = tab.lv_base_notitle.getRefreshableView();
        // Page 1 of type 1 holds 101..110; 101, 103 and 105 are pinned.
        assertEquals(7, tab.adapter.getCount());
        assertEquals(102, tab.newsList.getData().get(0).getId());
        assertEquals(3, tab.mSlider.getSliderCount());
        assertEquals("右江区召开2017年经济工作会议", tab.mSlider.getSlider(0).getDescription());
        assertEquals("智慧右江平台正式上线运行", tab.mSlider.getSlider(2).getDescription());
        // The slider adds a second list header; a channel without pinned news shows only one.
        assertEquals(2, list.getHeaderViewsCount());
        // The first slide's picture arrives in place of its grey placeholder.
        final SimpleDraweeView slide = (SimpleDraweeView) ((ViewGroup) tab.mSlider.getSlider(0).getView()).getChildAt(0);
        // Fresco decodes off the main thread, so the looper is run repeatedly until the picture
        // has been set.
        idleUntil(300, 100, () -> slide.getHierarchy().hasImage());
        assertTrue(slide.getHierarchy().hasImage());

        // Calling the listener directly starts a refresh; isRefresh drops back to false when the
        // refresh finishes.
        pull(tab).onPullDownToRefresh(tab.lv_base_notitle);
        waitFor("the refresh", () -> !tab.isRefresh);
        // A refresh replaces page 1 instead of appending it, so the row count, the slides and the
        // headers stay the same.
        assertEquals(7, tab.adapter.getCount());
        assertEquals(3, tab.mSlider.getSliderCount());
        assertEquals(2, list.getHeaderViewsCount());

        pull(tab).onPullUpToRefresh(tab.lv_base_notitle);
        waitFor("page 2", () -> !tab.isLoad);
        // Page 2 adds two rows, 7 + 2 = 9, and the last of them is 112.
        assertEquals(9, tab.adapter.getCount());
        assertEquals(112, tab.newsList.getData().get(8).getId());

        pull(tab).onPullUpToRefresh(tab.lv_base_notitle);
        waitFor("page 3", () -> !tab.isLoad);
        idleFor(1000);
        // A third page has nothing, so the list keeps its 9 rows and a toast says there is no more
        // data.
        assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(9, tab.adapter.getCount());

        // A row tap opens the news under it (the two headers come first).
        list.performItemClick(list, 3, 3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(104, ((NewsList.Data) opened.getSerializableExtra("newsBean")).getId());

        // Type 4 has no pinned news: no slider header, and the first row is the first news.
        ListView plain = loadedTab(activity, 2).lv_base_notitle.getRefreshableView();
        assertEquals(1, plain.getHeaderViewsCount());
        // With one header, position 1 is data index 0, news 401.
        plain.performItemClick(plain, 1, 1);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(401, ((NewsList.Data) opened.getSerializableExtra("newsBean")).getId());
    }

    @Test
    public void failedLoadShowsNoDataTextWhoseTapRetries() throws Exception {
        String serverUrl = System.getProperty("zhyj.server");
        // A port that is bound and then closed refuses connections, so the first load fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("zhyj.server", "http://127.0.0.1:" + closed.getLocalPort());
        final Frg_basenews tab;
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
            tab = (Frg_basenews) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            // On failure, the no-data text appears and a network error toast is shown.
            waitFor("the failure", () -> tab.tv_no_newsdata.getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.showedToast("网络连接失败"));
        } finally {
            // The property is restored before the tap so that the retry reaches the working
            // server.
            System.setProperty("zhyj.server", serverUrl);
        }
        tab.tv_no_newsdata.performClick();
        // The retry behaves like a first load: the adapter is set, the text is hidden, and there
        // are 7 rows and 3 slides.
        waitFor("the retry", () -> tab.adapter != null);
        assertEquals(View.GONE, tab.tv_no_newsdata.getVisibility());
        assertEquals(7, tab.adapter.getCount());
        assertEquals(3, tab.mSlider.getSliderCount());
    }

    @Test
    public void slidesOpenTheirNewsByTypeAndTurnWhileThePageIsVisible() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Frg_basenews news = loadedTab(activity, 0);
        Frg_basenews pictures = loadedTab(activity, 1);
        idleFor(100);

        // Slide 1 of channel 0 is pinned news 103, which opens in NewsActivity, while slide 0 of
        // the pictures channel, 201, opens in PicActivity.
        news.mSlider.getSlider(1).getView().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(103, ((NewsList.Data) opened.getSerializableExtra("newsBean")).getId());
        pictures.mSlider.getSlider(0).getView().performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(201, ((NewsList.Data) opened.getSerializableExtra("newsBean")).getId());

        // Every 4 s the visible page's slider turns, back to the first after the last.
        assertEquals(0, news.mSlider.getCurrentPosition());
        idleFor(4000);
        assertEquals(1, news.mSlider.getCurrentPosition());
        // Over three slides, two more turns go from 1 to 2 and then wrap back to 0.
        idleFor(8000);
        assertEquals(0, news.mSlider.getCurrentPosition());
        // The pictures page is not shown, so its slider stays.
        assertEquals(0, pictures.mSlider.getCurrentPosition());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
        // After the pager switches without animation, only the pictures slider turns: news stays
        // at 0 and pictures moves to 1.
        pager.setCurrentItem(1, false);
        idleFor(4000);
        assertEquals(0, news.mSlider.getCurrentPosition());
        assertEquals(1, pictures.mSlider.getCurrentPosition());
    }

    @Test
    public void failedPullsKeepTheirPageTheRetryRefreshesAndAnErrorPageKeepsTheList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Frg_basenews tab = loadedTab(activity, 0);
        String serverUrl = System.getProperty("zhyj.server");
        try {
            // A refresh fails, then page 2 fails: the spinner stops, the next pull-up brings page 2 and appends it.
            System.setProperty("zhyj.server", closedUrl());
            pullDown(tab.lv_base_notitle);
            idleUntil(100, 100, () -> !tab.lv_base_notitle.isRefreshing());
            assertEquals(false, tab.lv_base_notitle.isRefreshing());
            pull(tab).onPullUpToRefresh(tab.lv_base_notitle);
            waitFor("the failed page", () -> !tab.isLoad);
            System.setProperty("zhyj.server", serverUrl);
            // Page 2 arrives, not page 3, so the failed attempt was not counted as a page; the
            // list grows to 9 rows ending with 112.
            pull(tab).onPullUpToRefresh(tab.lv_base_notitle);
            waitFor("page 2", () -> tab.adapter.getCount() != 7);
            assertEquals(9, tab.adapter.getCount());
            assertEquals(112, tab.newsList.getData().get(8).getId());

            // After a failed pull-up the retry text reloads page 1 in place; pull-ups start again at page 2.
            retryAfterAFailedPullUp(tab.lv_base_notitle, tab.tv_no_newsdata);
            // The retry brings back page 1 with its 7 rows and 3 slides and drops page 2.
            assertEquals(7, tab.adapter.getCount());
            assertEquals(3, tab.mSlider.getSliderCount());
            pull(tab).onPullUpToRefresh(tab.lv_base_notitle);
            waitFor("page 2 again", () -> tab.adapter.getCount() != 7);
            assertEquals(9, tab.adapter.getCount());

            // An error page in answer to a refresh keeps the list, ends the spinner and offers the retry.
            idleFor(1000);
            // An unknown path answers with an error page instead of refusing the connection.
            System.setProperty("zhyj.server", serverUrl + "/nothing");
            pullDown(tab.lv_base_notitle);
            waitFor("the error page", () -> !tab.lv_base_notitle.isRefreshing());
            // The 9 earlier rows stay, and the retry text is shown.
            assertEquals(9, tab.adapter.getCount());
            assertEquals(View.VISIBLE, tab.tv_no_newsdata.getVisibility());
        } finally {
            System.setProperty("zhyj.server", serverUrl);
        }
    }

    @Test
    public void anAnswerThatComesAfterTheUserLeftIsDropped() throws Exception {
        ActivityController<MainActivity> main;
        Frg_basenews tab;
        // The stand-in server answers nothing while its lock is held, so the user leaves first.
        synchronized (server) {
            // Creating and destroying the activity inside the lock sends the request, but its
            // answer cannot come before the destroy.
            main = Robolectric.buildActivity(MainActivity.class).setup();
            ViewPager pager = (ViewPager) main.get().findViewById(R.id.vp_home);
            tab = (Frg_basenews) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            main.pause().stop().destroy();
        }
        // The message is queued while the main looper stands idle, so it is posted from another
        // thread; this polls up to 750 times 20 ms, 15 s, for a message with what 2 on the tab's
        // handler.
        for (int i = 0; i < 750 && !tab.handler.hasMessages(2); i++) {
            Thread.sleep(20);
        }
        assertTrue(tab.handler.hasMessages(2));
        // Running the main looper handles the queued message; an adapter that is still null shows
        // that the late answer was not applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tab.adapter);
    }
}
