/*
 * Tests the "me" tab, hosted on its own in a plain FragmentActivity. When logged out, tapping the
 * avatar goes to login and the reading and collection items show a toast instead of opening. When
 * logged in, the tab shows the name and loads the avatar, and those items open their screens until
 * the saved state is cleared. It also tests the help text and the settings screen's cache
 * clearing. The cache test fills the Cache that BaseURL.provideCache returns, clears it through
 * the screen, and then opens the Cache again to check it is empty.
 */
package com.telnenia.zhyj.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.CollectionActivity;
import com.telnenia.zhyj.aty.EditActivity;
import com.telnenia.zhyj.aty.HelpActivity;
import com.telnenia.zhyj.aty.LoginActivity;
import com.telnenia.zhyj.aty.RecordActivity;
import com.telnenia.zhyj.aty.SettingActivity;
import com.telnenia.zhyj.tools.BaseURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestBase {

    @Test
    public void loggedOutMeTabAsksForLoginAndOpensHelpAndSettings() throws Exception {
        FragmentActivity main = meTab().get();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // tap() fails unless the click started exactly the expected activity, or nothing when null
        // is passed.
        tap(main, R.id.iv_head, LoginActivity.class);
        tap(main, R.id.img_read, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so that the next "please log in" check sees a new toast rather
        // than the previous one with the same text.
        ShadowToast.reset();
        tap(main, R.id.img_collection, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.img_message, null);
        assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.ll_help, HelpActivity.class);
        tap(main, R.id.ll_setting, SettingActivity.class);
    }

    @Test
    public void loggedInMeTabShowsNameAndAvatarAndOpensProfileAndListsUntilLogout() throws Exception {
        int userId = login("13700000012", "me1234");
        // The avatar address is stored in the userInfo preferences, pointing at the server's /head
        // endpoint for this user.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("headPic", server.getBaseUrl() + "/head?userId=" + userId).commit();
        ActivityController<FragmentActivity> controller = meTab();
        FragmentActivity main = controller.get();
        TextView name = (TextView) main.findViewById(R.id.tv_username);
        assertEquals("13700000012", name.getText().toString());
        // The server's recorded requests print as maps. This string shows that the avatar was
        // requested with this userId and a Timestamp parameter.
        waitFor("the avatar", () -> server.getRequests().toString().contains("{userId=" + userId + ", Timestamp="));
        tap(main, R.id.iv_head, EditActivity.class);
        tap(main, R.id.img_read, RecordActivity.class);
        tap(main, R.id.img_collection, CollectionActivity.class);

        // logged out elsewhere (EditActivity sets state false): back on the tab both reset
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("state", false).commit();
        // Pausing and resuming makes the tab read the userInfo state again, so the cleared login
        // takes effect without rebuilding the tab.
        controller.pause().resume();
        assertEquals("登录/注册", name.getText().toString());
        // The avatar falls back to the headnull drawable, which is checked by the resource it was
        // created from.
        assertEquals(R.drawable.headnull,
                shadowOf(((ImageView) main.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        tap(main, R.id.iv_head, LoginActivity.class);
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(app().getString(R.string.help_text), ((TextView) help.findViewById(R.id.tv_help)).getText().toString());
    }

    @Test
    public void settingsClearTheHttpCache() throws Exception {
        Cache cache = BaseURL.provideCache(app());
        OkHttpClient client = new OkHttpClient.Builder().cache(cache)
                .addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "max-age=600").build())
                .build();
        client.newCall(new Request.Builder().url(server.getBaseUrl() + "/NewsAction.action?method=getNewsDetail&newsId=101")
                .build()).execute().body().string();
        assertTrue(cache.urls().hasNext());
        // The cache is closed before the settings screen clears the cache.
        cache.close();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // A second Cache is opened to confirm the clear.
        Cache after = BaseURL.provideCache(app());
        assertFalse(after.urls().hasNext());
        after.close();
    }

    /** A plain host holding the me tab. */
    private static ActivityController<FragmentActivity> meTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, so its views can be found as soon as this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Frg_me()).commitNow();
        return host;
    }

    /** Clicks the view (letting ButterKnife's debounce reset) and checks which screen it started, if any. */
    private static void tap(Activity activity, int id, Class<?> opens) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs any posted work before the test reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Activity class names are compared, with null standing for nothing started on either
        // side.
        assertEquals(opens == null ? null : opens.getName(), started == null ? null : started.getComponent().getClassName());
    }
}
