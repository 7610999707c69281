/*
 * Tests the search screen. Tapping a tag copies its text into the SearchView and runs the search.
 * The results fill the list, and tapping a row opens NewsActivity with the row's SearchBean.Data.
 * The second test covers both ways of getting nothing back: an empty answer from the server and a
 * port where nothing listens. In both cases the tv_nodata text is shown.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.SearchBean;
import com.telnenia.zhyj.tagview.TagListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestBase {

    /**
     * Tags are the TagListView's child views in display order, so the index picks a tag by its
     * position.
     */
    private static void tapTag(SearchActivity a, int index) {
        ((TagListView) a.findViewById(R.id.tagview)).getChildAt(index).performClick();
    }

    private static String textIn(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tagTapFillsTheQueryListsTheNewsAndATapOpensIt() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        tapTag(a, 0);
        assertEquals("右江", ((SearchView) a.findViewById(R.id.searchView)).getQuery().toString());
        waitFor("the results", () -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, whose text views can
        // then be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("右江区召开2017年经济工作会议", textIn(row, R.id.title_news_item));
        assertEquals("2017-03-20 12:18:00", textIn(row, R.id.time_news_item));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        // The "other" extra records that the detail was opened from the search page.
        assertEquals("searchPage", started.getStringExtra("other"));
        assertEquals(101, ((SearchBean.Data) started.getSerializableExtra("newsBean")).getId());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
        assertEquals("右江区召开2017年经济工作会议", ((TextView) news.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void noMatchOrUnreachableServerShowsTheNoDataText() throws Exception {
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Tag 3 is one that the test server matches with no news.
        tapTag(a, 3);
        waitFor("the empty answer", () -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());

        // Binding to port 0 gets a free port. Closing the socket straight away leaves an address
        // where connections are refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty("zhyj.server", "http://127.0.0.1:" + closedPort);
        try {
            final SearchActivity down = Robolectric.buildActivity(SearchActivity.class).setup().get();
            tapTag(down, 1);
            waitFor("the failure", () -> down.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        } finally {
            // The property is restored to the server's base URL whether or not the wait succeeded.
            System.setProperty("zhyj.server", server.getBaseUrl());
        }
    }
}
