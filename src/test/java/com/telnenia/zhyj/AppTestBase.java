package com.telnenia.zhyj;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.telnenia.zhyj.aty.LoginActivity;

import stubserver.NewsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on loopback, points the app's settings at it and gives Fresco the
 * folders a device would have; waitFor runs the main looper while OkHttp answers on its threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static NewsServer server;

    @BeforeClass
    public static void startServer() {
        server = new NewsServer(0);
        server.start();
        System.setProperty("zhyj.server", server.getBaseUrl());
        System.setProperty("zhyj.weather", server.getWeatherUrl());
        System.setProperty("zhyj.weatherIcon", server.getWeatherIconUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void giveFrescoItsFolders() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File dir = new File(System.getProperty("java.io.tmpdir"), "zhyj-native");
        dir.mkdirs();
        info.nativeLibraryDir = dir.getPath();
        File apk = new File(dir, "base.apk");
        if (!apk.exists()) {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
            zip.putNextEntry(new ZipEntry("empty"));
            zip.close();
        }
        if (info.sourceDir == null || !new File(info.sourceDir).exists()) {
            info.sourceDir = apk.getPath();
        }
    }

    /** Runs what the test left queued, such as ButterKnife's re-enabling of clicks after a click. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the user on the server if new, then logs in through LoginActivity; gives the userId. */
    protected static int login(String phone, String password) throws Exception {
        InputStream in = new URL(server.getBaseUrl() + "/NewsAction.action?method=addUser&userName="
                + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).openStream();
        in.close();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_title)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", login::isFinishing);
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getInt("userId", 0);
    }

    /** An address on loopback where nothing listens, for a network failure. */
    protected static String closedUrl() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort();
    }

    /** The pull listener of a list, to pull it down or up as a finger would. */
    @SuppressWarnings("unchecked")
    protected static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshBase<ListView> list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
    }

    /** A finger's pull down, released: the list shows its spinner and asks for page 1. */
    protected static void pullDown(PullToRefreshBase<ListView> list) throws Exception {
        list.setRefreshing(false);
        pull(list).onPullDownToRefresh(list);
    }

    /** Pulls the list up while nothing answers, then taps the retry text the failure shows. */
    protected static void retryAfterAFailedPullUp(PullToRefreshBase<ListView> list, final View retry) throws Exception {
        String serverUrl = System.getProperty("zhyj.server");
        System.setProperty("zhyj.server", closedUrl());
        pull(list).onPullUpToRefresh(list);
        waitFor("the failed page", () -> retry.getVisibility() == View.VISIBLE);
        System.setProperty("zhyj.server", serverUrl);
        retry.performClick();
        waitFor("the retry", () -> retry.getVisibility() == View.GONE);
    }

    /** The news rows a list's adapter holds, without its header and footer views. */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper's clock run on, for the postDelayed work of the screens. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the clock run on in steps of stepMillis, at most steps times, until the condition holds;
     * for delayed work that other threads hand on (the header's weather, Picasso's batches).
     */
    protected static void idleUntil(long stepMillis, int steps, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < steps && !Boolean.TRUE.equals(condition.call()); i++) {
            idleFor(stepMillis);
            Thread.sleep(20);
        }
    }
}
