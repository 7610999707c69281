package com.telnenia.zhyj;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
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
}
