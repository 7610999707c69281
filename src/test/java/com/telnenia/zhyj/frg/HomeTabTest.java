/*
 * Tests the home tab: the tab titles shown for the kept channels, the fragment type behind each
 * page, and the culture page's paging and failure handling. The tab strip is also rebuilt after
 * the activity is recreated. shownTabs() reads the indicator's titles and is shared with
 * ChannelTest. Failure cases switch zhyj.server to a closed address or to a path that only yields
 * an error page, and restore the saved value in finally.
 */
package com.telnenia.zhyj.frg;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.MainActivity;
import com.telnenia.zhyj.frg.home.Frg_basenews;
import com.telnenia.zhyj.frg.home.Frg_culture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends AppTestBase {

    /** The titles the home tab's indicator shows, in order. */
    static List<String> shownTabs(MainActivity activity) {
        // The indicator's first child holds one TextView per tab, in the order they are shown.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_home)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeShowsOneTabPerKeptChannelWithCultureForTourismAndNoVideoTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("要闻", "图片", "政务", "旅游文化"), shownTabs(activity));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
        Frg_home home = (Frg_home) activity.getSupportFragmentManager().getFragments().get(0);
        // The five user channels produce four pages, because the video channel gets no tab here.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(home.listHas.get(0).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(1).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(2).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(3).get("fragment") instanceof Frg_culture);

        View culture = ((Fragment) home.listHas.get(3).get("fragment")).getView();
        final ListView list = ((PullToRefreshListView) culture.findViewById(R.id.lv_culture)).getRefreshableView();
        waitFor("the culture news", () -> list.getAdapter() != null);
        // The first data row sits at the position equal to the header count, because the list's
        // positions include its headers.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("百色起义纪念馆：红色旅游热度不减",
                ((TextView) first.findViewById(R.id.title_news_item)).getText().toString());
    }

    @Test
    public void cultureFailuresEndTheSpinnerKeepThePageAndTheRetryKeepsOneHeader() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Frg_home home = (Frg_home) activity.getSupportFragmentManager().getFragments().get(0);
        View culture = ((Fragment) home.listHas.get(3).get("fragment")).getView();
        final PullToRefreshListView ptr = (PullToRefreshListView) culture.findViewById(R.id.lv_culture);
        final ListView list = ptr.getRefreshableView();
        final View retry = culture.findViewById(R.id.tv_nonewsdate);
        waitFor("the culture news", () -> list.getAdapter() != null);
        String serverUrl = System.getProperty("zhyj.server");
        try {
            // A refresh fails, then page 2 fails: the spinner stops, and the next pull-up appends page 2.
            System.setProperty("zhyj.server", closedUrl());
            pullDown(ptr);
            // Waiting for isRefreshing to turn false shows that the failed refresh still stops the
            // spinner.
            waitFor("the failed refresh", () -> !ptr.isRefreshing());
            // The toast count is taken first, so the failed pull-up is detected by a new toast.
            final int toasts = ShadowToast.shownToastCount();
            pull(ptr).onPullUpToRefresh(ptr);
            waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts);
            System.setProperty("zhyj.server", serverUrl);
            pull(ptr).onPullUpToRefresh(ptr);
            // The wait passes once the count moves off page 1's ten rows. Twelve rows means page 2
            // added two rows after the earlier pull-up failed.
            waitFor("page 2", () -> rows(list) != 10);
            assertEquals(12, rows(list));

            // After a failed pull-up the retry text loads page 1 again under the one culture header.
            retryAfterAFailedPullUp(ptr, retry);
            // After the retry, the list shows page 1's ten rows with two headers, so no extra
            // header was added.
            assertEquals(2, list.getHeaderViewsCount());
            assertEquals(10, rows(list));
            pull(ptr).onPullUpToRefresh(ptr);
            waitFor("page 2 again", () -> rows(list) != 10);
            assertEquals(12, rows(list));

            // An error page in answer to a refresh keeps the list, ends the spinner and offers the retry.
            idleFor(1000);
            // Adding /nothing makes the server answer with an error page rather than refuse the
            // connection.
            System.setProperty("zhyj.server", serverUrl + "/nothing");
            pullDown(ptr);
            waitFor("the error page", () -> !ptr.isRefreshing());
            // The twelve rows already loaded stay in place after the error page.
            assertEquals(12, rows(list));
            assertEquals(View.VISIBLE, retry.getVisibility());
        } finally {
            System.setProperty("zhyj.server", serverUrl);
        }
    }

    @Test
    public void homeTabsComeBackWhenTheScreenIsRecreatedAndFollowLaterChannels() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys the activity and builds it again from its saved state.
        main.recreate();
        assertEquals(Arrays.asList("要闻", "图片", "政务", "旅游文化"), shownTabs(main.get()));
        // The pager shows the lists the system restored, each with its own channel's news.
        Frg_home home = (Frg_home) main.get().getSupportFragmentManager().getFragments().get(0);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the restored fragment for page 0.
        Fragment first = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":0");
        final ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.lv_base_notitle)).getRefreshableView();
        waitFor("the news", () -> list.getAdapter() != null && rows(list) == 7);
        // After recreation the tabs must still follow a channel change. Removing the first user
        // channel drops the first tab.
        ChannelTest.moveFirst(main.get(), R.id.gv_user_channel, 1);
        assertEquals(Arrays.asList("图片", "政务", "旅游文化"), shownTabs(main.get()));
        assertTrue(((Fragment) home.listHas.get(0).get("fragment")).isAdded());
    }
}
