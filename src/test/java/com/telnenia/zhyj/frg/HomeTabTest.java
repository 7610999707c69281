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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends AppTestBase {

    /** The titles the home tab's indicator shows, in order. */
    static List<String> shownTabs(MainActivity activity) {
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
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(home.listHas.get(0).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(1).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(2).get("fragment") instanceof Frg_basenews);
        assertTrue(home.listHas.get(3).get("fragment") instanceof Frg_culture);

        View culture = ((Fragment) home.listHas.get(3).get("fragment")).getView();
        final ListView list = ((PullToRefreshListView) culture.findViewById(R.id.lv_culture)).getRefreshableView();
        waitFor("the culture news", () -> list.getAdapter() != null);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("百色起义纪念馆：红色旅游热度不减",
                ((TextView) first.findViewById(R.id.title_news_item)).getText().toString());
    }
}
