/*
 * Tests the collections and browsing-history screens for a logged-in user. call() makes the server
 * record collections and browsed news for that user. rows() waits for the list to reach an exact
 * size, and tapRow() clicks a row and returns the intent that was started. From those intents the
 * tests check which detail screen is chosen and what extras it gets. The history test also points
 * zhyj.server at port 1 to check the failure toast, and then restores the saved address.
 */
package com.telnenia.zhyj.aty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserListsTest extends AppTestBase {

    @Test
    public void collectionsListTheUsersNewsAndOpenTheDetailByType() throws Exception {
        int userId = login("13600000018", "clt123");
        // Collections are added by calling the server directly rather than through any screen.
        call("addCollect&newsId=101&userId=" + userId);
        call("addCollect&newsId=104&userId=" + userId);
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView lv = rows(screen, 2);
        assertEquals("我的收藏", text(screen.getWindow().getDecorView(), R.id.core_title_tv_title));
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("右江区召开2017年经济工作会议", text(first, R.id.tv_user_news_title));
        // The info line joins the source and the date with a full-width space.
        assertEquals("右江区融媒体中心　2017-03-20", text(first, R.id.tv_user_news_info));

        Intent toNews = tapRow(screen, lv, 0);
        assertEquals(NewsActivity.class.getName(), toNews.getComponent().getClassName());
        assertEquals("collectPage", toNews.getStringExtra("other"));
        assertEquals(101, ((CollecBean.Data) toNews.getSerializableExtra("newsBean")).getId());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, toNews).setup().get();
        assertEquals("右江区召开2017年经济工作会议", text(news.getWindow().getDecorView(), R.id.txt_title));

        // News 104 opens PicActivity while 101 opened NewsActivity, so the detail screen depends
        // on the collected item rather than on the list.
        Intent pictures = tapRow(screen, lv, 1);
        assertEquals(PicActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(104, ((CollecBean.Data) pictures.getSerializableExtra("newsBean")).getId());
    }

    @Test
    public void recordsSayWhenEmptyThenListBrowsedNewsAndReportNetworkFailure() throws Exception {
        int userId = login("13600000019", "rec123");
        final RecordActivity empty = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // With no history yet, the empty-list text is shown once the load returns.
        waitFor("the empty list", () -> empty.findViewById(R.id.tv_empty_list).getVisibility() == View.VISIBLE);
        assertEquals("暂无浏览记录", text(empty.getWindow().getDecorView(), R.id.tv_empty_list));

        // Fetching a detail with a userId is what makes the server record the visit, so the next
        // RecordActivity has one row.
        call("getNewsDetail&newsId=102&userId=" + userId);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView lv = rows(screen, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_list).getVisibility());
        assertEquals("百色市新增三条城市公交线路", text(lv.getAdapter().getView(0, null, lv), R.id.tv_user_news_title));
        Intent detail = tapRow(screen, lv, 0);
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("recordPage", detail.getStringExtra("other"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, detail).setup().get();
        assertEquals("百色市人民政府网　2017-03-19", text(news.getWindow().getDecorView(), R.id.txt_time));

        String serverUrl = System.getProperty("zhyj.server");
        // Port 1 is not expected to accept connections, so the record load fails.
        System.setProperty("zhyj.server", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(RecordActivity.class).setup();
            waitFor("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("zhyj.server", serverUrl);
        }
    }

    /**
     * Sends a GET to NewsAction.action with the given text placed after "method=". The stream is
     * opened only so the request reaches the server, and then it is closed unread.
     */
    private static void call(String query) throws Exception {
        InputStream in = new URL(server.getBaseUrl() + "/NewsAction.action?method=" + query).openStream();
        in.close();
    }

    /**
     * The wait needs an exact count, so a list that skips past count or never reaches it makes the
     * wait fail rather than return early.
     */
    private static ListView rows(Activity screen, int count) throws Exception {
        final ListView lv = (ListView) screen.findViewById(R.id.lv_news_list);
        waitFor("the rows", () -> lv.getAdapter().getCount() == count);
        return lv;
    }

    private static Intent tapRow(Activity screen, ListView lv, int position) {
        // The position is also passed as the row id, and the row view comes from a fresh getView
        // call.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // This returns null when the click started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
