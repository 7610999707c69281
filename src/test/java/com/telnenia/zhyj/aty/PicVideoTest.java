/*
 * Robolectric tests of the picture and video detail screens and the main screen's video tab, run
 * against the server held by AppTestBase. Each test builds an activity, waits for the content it
 * loads in the background, and then checks views, adapters, the server's recorded requests and the
 * intents it started. The last test points the zhyj.server system property at closedUrl() to make
 * loads fail, and switches it back to let them succeed. It restores the saved value in finally, so
 * later tests see the normal address.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.NewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.telnenia.zhyj.aty.NewsActivityTest.fromList;
import static com.telnenia.zhyj.aty.NewsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicVideoTest extends AppTestBase {

    @Test
    public void pictureNewsPagesItsPicturesWithIndex() throws Exception {
        final PicActivity a = Robolectric.buildActivity(PicActivity.class, fromList(PicActivity.class, 2, 202)).setup().get();
        // The title is asserted before any wait, so it must already be set when setup() returns.
        assertEquals("百色澄碧湖春色", text(a, R.id.tv_pic_title));
        // The index text only becomes "1/3" once the pictures have arrived, so the test waits for
        // it instead of asserting it straight away.
        waitFor("the pictures", () -> "1/3".equals(text(a, R.id.tv_pic_index)));
        assertEquals(3, a.vp_pic.getAdapter().getCount());
        // Pager positions start at zero, so item 2 is the third picture. The index reads position
        // + 1 over the count, here 2 + 1 = 3 of 3.
        a.vp_pic.setCurrentItem(2);
        assertEquals("3/3", text(a, R.id.tv_pic_index));
    }

    @Test
    public void videoNewsSetsUpPlayerWithTitleAndDescriptionAndBackLeaves() throws Exception {
        final VideoActivity a = Robolectric.buildActivity(VideoActivity.class, fromList(VideoActivity.class, 3, 304)).setup().get();
        // The player's url stays null until the video detail has loaded.
        waitFor("the video", () -> a.jc_video.url != null);
        // The expected address is the server's base URL followed by /video/n304.mp4, which carries
        // the same 304 that was passed to fromList.
        assertEquals(server.getBaseUrl() + "/video/n304.mp4", a.jc_video.url);
        assertEquals("视频：壮族三月三歌圩", text(a, R.id.tv_video_title));
        assertEquals("视频：壮族三月三歌圩。", text(a, R.id.tv_video_des));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoTabListsEachSubListAndOpensTheTappedVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_rbo_video)).performClick();
        // The video pager can only be found here because the video tab's radio button has just
        // been clicked.
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_video);
        assertEquals("新闻视频", pages.getAdapter().getPageTitle(1));
        final ListView[] lists = new ListView[2];
        for (int k = 0; k < 2; k++) {
            // getItem(k) is expected to return fragments that already have views, because the
            // pager has created both pages by this point.
            Fragment f = ((FragmentPagerAdapter) pages.getAdapter()).getItem(k);
            lists[k] = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_base_notitle)).getRefreshableView();
        }
        // sub-list 1: 301, 303 pinned in the slider header, 305 to 311 as rows; sub-list 2: six rows
        waitFor("both sub-lists", () -> rows(lists[0]) == 4 && rows(lists[1]) == 6);
        // The first sub-list carries one more header than the second, for the slider that holds
        // its pinned items.
        assertEquals(2, lists[0].getHeaderViewsCount());
        assertEquals(1, lists[1].getHeaderViewsCount());
        // This checks that the second sub-list was fetched with its own request, which had type 3
        // and video_sub 2.
        assertTrue(server.getRequests().stream().anyMatch(r -> "getNews".equals(r.get("method"))
                && "3".equals(r.get("type")) && "2".equals(r.get("video_sub"))));

        // Click positions include the headers. With two headers, position 2 is the first data row,
        // which is news 305.
        lists[0].performItemClick(null, 2, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The tapped row's NewsList.Data travels to VideoActivity under the "newsBean" extra.
        assertEquals(305, ((NewsList.Data) started.getSerializableExtra("newsBean")).getId());
    }

    @Test
    public void aVideoListWhoseFirstLoadFailedLoadsOnPullDownAndFailedPullsKeepItsPage() throws Exception {
        // The current address is saved so that every switch below, and the finally block, can
        // point back to it.
        String serverUrl = System.getProperty("zhyj.server");
        try {
            // The property is changed before the activity is built, so the very first load of
            // sub-list 1 fails.
            System.setProperty("zhyj.server", closedUrl());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((RadioButton) main.findViewById(R.id.tab_rbo_video)).performClick();
            ViewPager pages = (ViewPager) main.findViewById(R.id.vp_video);
            View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
            final PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.lv_base_notitle);
            final ListView list = ptr.getRefreshableView();
            final View retry = page.findViewById(R.id.tv_nonewsdate);
            // The tv_nonewsdate text becomes visible when a load fails.
            waitFor("the failure", () -> retry.getVisibility() == View.VISIBLE);
            // Restoring the address before the pull lets the pull-down succeed.
            System.setProperty("zhyj.server", serverUrl);
            pullDown(ptr);
            waitFor("the pulled list", () -> rows(list) == 4);
            // A list whose first load failed still ends up with the usual two headers after a
            // successful pull.
            assertEquals(2, list.getHeaderViewsCount());

            // A refresh fails, then a pull-up fails; the next pull-up asks for page 2 and keeps the list.
            System.setProperty("zhyj.server", closedUrl());
            pullDown(ptr);
            waitFor("the failed refresh", () -> retry.getVisibility() == View.VISIBLE);
            // The toast count is taken first, so the wait below only passes once a new toast has
            // appeared.
            final int toasts = ShadowToast.shownToastCount();
            pull(ptr).onPullUpToRefresh(ptr);
            waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts);
            System.setProperty("zhyj.server", serverUrl);
            pull(ptr).onPullUpToRefresh(ptr);
            waitFor("page 2", () -> retry.getVisibility() == View.GONE);
            // reduce((a, b) -> b) keeps the last matching element, which is the most recent
            // getNews request.
            Map<String, String> asked = server.getRequests().stream()
                    .filter(r -> "getNews".equals(r.get("method"))).reduce((a, b) -> b).get();
            // The request asks for page 2 even though a pull-up failed just before it.
            assertEquals("2", asked.get("page"));
            assertEquals(4, rows(list));

            // After a failed pull-up the retry text reloads page 1 in place.
            retryAfterAFailedPullUp(ptr, retry);
            assertEquals(4, rows(list));
            assertEquals(2, list.getHeaderViewsCount());
        } finally {
            // The property is restored here as well, so a failed assertion inside the try cannot
            // leave the closed address behind.
            System.setProperty("zhyj.server", serverUrl);
        }
    }
}
