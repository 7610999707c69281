/*
 * Tests the news detail screen: how it shows an item handed over from a list, how likes and
 * collects go for a guest and for a logged-in user, what sharing offers, and what detail screens
 * show when nothing answers. fromList fetches page 1 of a news type from the test server and wraps
 * the matching item as a list would. openNews opens type 1 news and waits until the like count
 * shows, and count tallies the server's logged requests by method so tests can prove nothing was
 * sent.
 */
package com.telnenia.zhyj.aty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.NewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends AppTestBase {

    /** What a news list gives the detail screens: the item of getNews page 1 as "newsBean", other "main". */
    static Intent fromList(Class<?> screen, int type, int id) throws Exception {
        // Reads server.getBaseUrl() directly rather than the zhyj.server setting, so it still
        // works while a test points the app at a closed port; the \A delimiter makes the whole
        // body one token.
        String json = new Scanner(new URL(server.getBaseUrl() + "/NewsAction.action?method=getNews&page=1&type=" + type)
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        for (NewsList.Data d : new Gson().fromJson(json, NewsList.class).getData()) {
            if (d.getId() == id) {
                return new Intent(app(), screen).putExtra("newsBean", d).putExtra("other", "main");
            }
        }
        // An id missing from page 1 of that type fails the test here.
        throw new AssertionError("news " + id + " not on page 1 of type " + type);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static NewsActivity openNews(int id) throws Exception {
        final NewsActivity a = Robolectric.buildActivity(NewsActivity.class, fromList(NewsActivity.class, 1, id)).setup().get();
        // The like text begins with 赞( only once the detail has loaded.
        waitFor("the detail", () -> text(a, R.id.tv_nice).startsWith("赞("));
        return a;
    }

    static long count(String method) {
        // Counts every request since the class's server started, so tests compare before and after
        // rather than absolute numbers.
        return server.getRequests().stream().filter(r -> method.equals(r.get("method"))).count();
    }

    @Test
    public void newsShowsTitleTimeBodyLikesAndAsksGuestsToLoginAndShares() throws Exception {
        long asked = count("submitLike") + count("addCollect");
        NewsActivity a = openNews(102);
        assertEquals("百色市新增三条城市公交线路", text(a, R.id.txt_title));
        assertEquals("百色市人民政府网　2017-03-19", text(a, R.id.txt_time));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_news)).getLastLoadDataWithBaseURL().data
                .startsWith("<p>百色市新增三条城市公交线路。</p>"));
        assertEquals("赞(1)", text(a, R.id.tv_nice));

        // For a guest both like and collect open the same login question.
        for (int button : new int[]{R.id.rl_nice, R.id.rl_collect}) {
            a.findViewById(button).performClick();
            assertEquals("你还没有登录,是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Neither button sent a like or collect request.
        assertEquals(asked, count("submitLike") + count("addCollect"));

        a.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the news id, 102, in its link.
        assertEquals("美丽城市 智慧右江 http://www.portal.example/getNewsInfo.action?newsId=102",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggedInUserLikesAndCollectsOnce() throws Exception {
        int userId = login("13800000005", "pass05");
        final NewsActivity a = openNews(106);
        // Item 106 starts at 6 likes; one like moves the screen and the server to 7.
        assertEquals("赞(6)", text(a, R.id.tv_nice));
        a.findViewById(R.id.rl_nice).performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赞(7)", text(a, R.id.tv_nice));
        a.findViewById(R.id.rl_collect).performClick();
        waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, server.getLikes(106));
        assertEquals(106, (int) server.getCollects(userId).get(0));

        // the same screen asks again: the server refuses
        a.findViewById(R.id.rl_nice).performClick();
        waitFor("the refusal", () -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
        // after the detail reload the screen refuses without asking
        long asked = count("submitLike") + count("addCollect");
        // The reopened detail already marks the news as liked and collected, so both refusals are
        // shown without a request and the server count stays 7.
        NewsActivity again = openNews(106);
        again.findViewById(R.id.rl_nice).performClick();
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.rl_collect).performClick();
        assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, count("submitLike") + count("addCollect"));
        assertEquals(7, server.getLikes(106));
    }

    @Test
    public void detailScreensToastNoNetworkWhenServerIsDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closed = socket.getLocalPort();
        socket.close();
        System.setProperty("zhyj.server", "http://127.0.0.1:" + closed);
        try {
            // Type 1 is news and type 2 pictures; fromList still reaches the live server, only the
            // screens see the closed port.
            Robolectric.buildActivity(NewsActivity.class, fromList(NewsActivity.class, 1, 102)).setup();
            waitFor("the news failure", () -> "无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so the next wait needs the picture screen's own toast.
            ShadowToast.reset();
            final PicActivity pic = Robolectric.buildActivity(PicActivity.class, fromList(PicActivity.class, 2, 201)).setup().get();
            waitFor("the picture failure", () -> "无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
            // The failed picture screen has no pages.
            assertEquals(0, pic.vp_pic.getAdapter().getCount());
        } finally {
            // Restored even on failure so later tests reach the server.
            System.setProperty("zhyj.server", server.getBaseUrl());
        }
    }
}
