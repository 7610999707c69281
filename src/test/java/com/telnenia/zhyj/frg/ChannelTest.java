/*
 * Tests the channel editor. It opens from the home screen's add icon with a request code, and it
 * shows the user's channels and the other channels in two grids. Tapping an item moves it to the
 * end of the other grid. Leaving with RESULT_OK rebuilds the home tabs and shows a toast. The
 * saved order is what a new ChannelActivity shows. names() and tap() read and click the grids, and
 * moveFirst() runs the whole open, tap and return cycle so that other tests can reorder channels.
 */
package com.telnenia.zhyj.frg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.ChannelActivity;
import com.telnenia.zhyj.aty.MainActivity;
import com.telnenia.zhyj.pannel.ChannelItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTest extends AppTestBase {

    /**
     * Reads the ChannelItem names in adapter order, which is the order the grid shows them.
     */
    static List<String> names(Activity channels, int gridId) {
        ListAdapter adapter = ((GridView) channels.findViewById(gridId)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ChannelItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    static void tap(Activity channels, int gridId, int position) {
        GridView grid = (GridView) channels.findViewById(gridId);
        // The position is also passed as the item id, and the view comes from a fresh getView
        // call.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void addIconOpensChannelsWhoseSavedChoiceRebuildsHomeTabsAndIsReadAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Leaving without RESULT_OK leaves the tabs as they were.
        main.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult cancelled = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled result with no data must neither show a toast nor change the tabs.
        shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("要闻", "图片", "政务", "旅游文化"), HomeTabTest.shownTabs(main));

        main.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChannelActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the upper bits. Those bits are masked off to leave 80.
        assertEquals(80, started.requestCode & 0xffff);

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
        // The user grid lists the video channel even though the home tabs leave it out.
        assertEquals(Arrays.asList("要闻", "图片", "视频", "政务", "旅游文化"), names(channels, R.id.gv_user_channel));
        assertEquals(Arrays.asList("民生", "教育"), names(channels, R.id.gv_other_channel));
        // Tapping the first user channel moves it to the end of the other grid, and tapping the
        // first other channel moves it to the end of the user grid. This is how the lists checked
        // at the end come about.
        tap(channels, R.id.gv_user_channel, 0);
        tap(channels, R.id.gv_other_channel, 0);
        channels.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        assertEquals("更新...", ShadowToast.getTextOfLatestToast());
        // The rebuilt tabs drop the removed channel and add the new one at the end. The video
        // channel is still excluded.
        assertEquals(Arrays.asList("图片", "政务", "旅游文化", "民生"), HomeTabTest.shownTabs(main));
        Frg_home home = (Frg_home) main.getSupportFragmentManager().getFragments().get(0);
        // The fragment for the new first tab must be attached to its fragment manager.
        assertTrue(((Fragment) home.listHas.get(0).get("fragment")).isAdded());

        // The new screen gets an empty intent, so the order it shows can only come from what the
        // previous screen saved.
        ChannelActivity again = Robolectric.buildActivity(ChannelActivity.class, new Intent()).setup().get();
        assertEquals(Arrays.asList("图片", "视频", "政务", "旅游文化", "民生"), names(again, R.id.gv_user_channel));
        assertEquals(Arrays.asList("教育", "要闻"), names(again, R.id.gv_other_channel));
    }

    /** Opens the channels from the add icon, taps the given grid's first item n times, goes back. */
    static void moveFirst(MainActivity main, int gridId, int n) {
        main.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
        for (int i = 0; i < n; i++) {
            tap(channels, gridId, 0);
        }
        channels.onBackPressed();
        // The result code is forwarded with no data intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(channels).getResultCode(), null);
    }

    @Test
    public void homeTabsComeBackAfterEveryChannelWasRemoved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five taps on position 0 remove all five user channels one after another, which leaves no
        // home tabs.
        moveFirst(main, R.id.gv_user_channel, 5);
        assertEquals(Arrays.asList(), HomeTabTest.shownTabs(main));
        // The other grid's first item is now the first channel that was there at the start, so one
        // tap brings back exactly one tab.
        moveFirst(main, R.id.gv_other_channel, 1);
        assertEquals(Arrays.asList("民生"), HomeTabTest.shownTabs(main));
    }
}
