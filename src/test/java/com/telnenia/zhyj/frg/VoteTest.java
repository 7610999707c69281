/*
 * Checks the vote list fragment and VoteDetailActivity under Robolectric against the test server:
 * listing, opening a vote, the participation bars, the login prompt for guests and a logged-in
 * user's single vote. The list test hosts Frg_vote in a plain FragmentActivity. The detail tests
 * build VoteDetailActivity through open, which passes a VoteBean.Data holding only an id, and then
 * wait in loaded until three options are shown. Voting replaces the list's adapter, so loaded can
 * be given the old adapter to wait past. Each user's vote is recorded in the voteInfo shared
 * preferences under the key userId|voteId, holding the chosen option's id.
 */
package com.telnenia.zhyj.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.LoginActivity;
import com.telnenia.zhyj.aty.VoteDetailActivity;
import com.telnenia.zhyj.model.VoteBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoteTest extends AppTestBase {

    @Test
    public void voteTabListsServerVotesAndTapOpensDetail() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity main = controller.get();
        // commitNow attaches the fragment synchronously, so its list view can be looked up on the
        // next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Frg_vote()).commitNow();
        final ListView list = (ListView) main.findViewById(R.id.lv_vote_list);
        // The list fills asynchronously; two votes are expected from the server.
        waitFor("the votes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您对右江区城市公交服务是否满意？", text(row, R.id.tv_vote_title));
        assertEquals("参与人数:23人", text(row, R.id.tv_vote_number));
        // With data present, the no-data text is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_votedata).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's VoteBean.Data travels as a serializable extra under voteBean, and its id
        // identifies the vote.
        assertEquals(1, ((VoteBean.Data) detail.getSerializableExtra("voteBean")).getId());
        VoteDetailActivity screen = Robolectric.buildActivity(VoteDetailActivity.class, detail).setup().get();
        // The detail title joins the vote title with the participant count in parentheses.
        assertEquals("您对右江区城市公交服务是否满意？(参与人数:23人)", text(screen, R.id.tv_vode_title));

        // coming back to the tab reloads; with the server down it says so
        String serverUrl = System.getProperty("zhyj.server");
        // Port 1 on the loopback address normally has no listener, so the reload's connection
        // fails.
        System.setProperty("zhyj.server", "http://127.0.0.1:1");
        try {
            // Pausing and resuming makes the fragment load again without rebuilding the activity.
            controller.pause().resume();
            waitFor("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failed reload, the no-data text shows again.
            assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_votedata).getVisibility());
        } finally {
            System.setProperty("zhyj.server", serverUrl);
        }
    }

    @Test
    public void detailShowsCountsAndBarsAndAsksToLoginBeforeVoting() throws Exception {
        // No login happens in this test, so a vote must stop at the dialog.
        VoteDetailActivity screen = open(1);
        ListView lv = loaded(screen, null);
        assertEquals("为改进城市公交服务，请选择您对目前公交服务的评价。", text(screen, R.id.tv_des_vote));
        View first = lv.getAdapter().getView(0, null, lv);
        View last = lv.getAdapter().getView(2, null, lv);
        assertEquals("满意", text(first, R.id.tv_vote_name));
        assertEquals("12票", text(first, R.id.tv_vote_count));
        assertEquals("3票", text(last, R.id.tv_vote_count));
        // Each bar is the display width less 148 px, scaled by the option's votes over the 23
        // participants with integer division; with a 480 px display the bar would be 332, giving
        // 332 * 12 / 23 = 173 and 332 * 3 / 23 = 43.
        int bar = screen.getWindowManager().getDefaultDisplay().getWidth() - 148;
        assertEquals(bar * 12 / 23, first.findViewById(R.id.iv_percent).getLayoutParams().width);
        assertEquals(bar * 3 / 23, last.findViewById(R.id.iv_percent).getLayoutParams().width);

        assertEquals("投一票", text(first, R.id.tv_vote_add));
        first.findViewById(R.id.tv_vote_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后才能投票,是否登录?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their clicks through a handler message, so the main looper
        // must run before the login screen's start can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Option 11 of vote 1 still has its 12 votes, so the guest's tap cast nothing.
        assertEquals(12, server.getVoteCount(1, "11"));
    }

    @Test
    public void loggedInUserVotesOnceAndASecondVoteIsRefused() throws Exception {
        int userId = login("13900000009", "vote123");
        VoteDetailActivity screen = open(2);
        ListView lv = loaded(screen, null);
        ListAdapter before = lv.getAdapter();
        // The first row of vote 2 is option 21.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_vote_add).performClick();
        // Voting reloads the options into a new adapter, so loaded waits for one that differs from
        // the adapter held before the tap.
        lv = loaded(screen, before);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, server.getVoteCount(2, "21"));
        // The local record maps the user and the vote to the chosen option's id.
        assertEquals("21", app().getSharedPreferences("voteInfo", Context.MODE_PRIVATE).getString(userId + "|2", ""));
        assertVotedFor21(lv);

        // a new screen remembers the vote
        assertVotedFor21(loaded(open(2), null));

        // without the local note the server refuses the second vote
        app().getSharedPreferences("voteInfo", Context.MODE_PRIVATE).edit().clear().commit();
        ListView lv2 = loaded(open(2), null);
        View second = lv2.getAdapter().getView(1, null, lv2);
        // Without the record, the screen offers voting again on the second row.
        assertEquals("投一票", text(second, R.id.tv_vote_add));
        second.findViewById(R.id.tv_vote_add).performClick();
        waitFor("the refusal", () -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        // Option 22 keeps its 6 votes and no record is written, so the refusal changed nothing.
        assertEquals(6, server.getVoteCount(2, "22"));
        assertEquals("", app().getSharedPreferences("voteInfo", Context.MODE_PRIVATE).getString(userId + "|2", ""));
    }

    /**
     * Checks the voted state: the chosen row shows its new count and a vote_ok background with no
     * text, and the other rows hide their vote buttons while keeping a sound layout.
     */
    private static void assertVotedFor21(ListView lv) {
        View chosen = lv.getAdapter().getView(0, null, lv);
        assertEquals("11票", text(chosen, R.id.tv_vote_count));
        assertEquals("", text(chosen, R.id.tv_vote_add));
        assertEquals(R.drawable.vote_ok,
                shadowOf(chosen.findViewById(R.id.tv_vote_add).getBackground()).getCreatedFromResId());
        // The chosen row is laid out the same way as the others so that the heights can be
        // compared.
        int height = layOut(chosen);
        for (int i = 1; i < 3; i++) {
            View other = lv.getAdapter().getView(i, null, lv);
            assertEquals(View.GONE, other.findViewById(R.id.tv_vote_add).getVisibility());
            // the name keeps its place on the left, the count moves to the right edge, the row keeps its height
            assertEquals(height, layOut(other));
            TextView name = (TextView) other.findViewById(R.id.tv_vote_name);
            View count = other.findViewById(R.id.tv_vote_count);
            View rl = other.findViewById(R.id.rl_vote);
            assertEquals(rl.getPaddingLeft(), name.getLeft());
            // The name must be wide enough for its whole text and end before the count starts.
            assertTrue(name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            assertTrue(name.getRight() <= count.getLeft());
            // The count's right edge sits at the row container's inner right edge.
            assertEquals(rl.getWidth() - rl.getPaddingRight(), count.getRight());
        }
    }

    /** Lays a row out 480 px wide and gives its height. */
    private static int layOut(View row) {
        // An exact 480 px width with an unspecified height lets the row take its natural height.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row.getMeasuredHeight();
    }

    /** Waits for the options in a new adapter (not old). */
    private static ListView loaded(VoteDetailActivity screen, ListAdapter old) throws Exception {
        final ListView lv = (ListView) screen.findViewById(R.id.lv_vote);
        // Passing null as old accepts any adapter; passing the previous adapter waits for its
        // replacement.
        waitFor("the options", () -> lv.getAdapter() != null && lv.getAdapter() != old && lv.getAdapter().getCount() == 3);
        return lv;
    }

    private static VoteDetailActivity open(int voteId) {
        // Gson fills only the id, so the screen must fetch the rest of the vote itself, as the
        // loaded title and description show.
        return Robolectric.buildActivity(VoteDetailActivity.class, new Intent(app(), VoteDetailActivity.class)
                .putExtra("voteBean", new Gson().fromJson("{\"id\":" + voteId + "}", VoteBean.Data.class))).setup().get();
    }

    private static String text(Activity screen, int id) {
        // Searching from the window's decor view finds views anywhere on the screen.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
