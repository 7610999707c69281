/*
 * Drives the report tab of MainActivity under Robolectric against the test server, checking input
 * validation, the guest login prompt, file picking through MediaPickerActivity and the upload with
 * its failure paths. reporterTab opens the tab, submit fills the two fields and presses commit,
 * and file writes a blank cache file whose Uri the picked result carries. pickTwoFiles needs a
 * logged-in user, since for a guest the first grid cell raises the login dialog instead of the
 * picker. The upload test points the zhyj.server system property elsewhere and must set it back to
 * the server's base URL so that later requests reach the server.
 */
package com.telnenia.zhyj.frg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReporterTest extends AppTestBase {

    /**
     * Builds and resumes a MainActivity, then clicks the report radio button so that the reporter
     * tab's views can be found through the activity.
     */
    static MainActivity reporterTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_rbo_report)).performClick();
        return main;
    }

    static void submit(Activity main, String title, String content) {
        ((EditText) main.findViewById(R.id.et_title)).setText(title);
        ((EditText) main.findViewById(R.id.et_content)).setText(content);
        main.findViewById(R.id.btn_comit).performClick();
        idleFor(0); // the button takes a second click only after the looper ran
    }

    /**
     * Writes size zero bytes to a file in the app's cache directory, replacing any earlier file of
     * that name, and returns its file Uri; the name is what the upload reports, as fileNames
     * shows.
     */
    static Uri file(String name, int size) throws Exception {
        File f = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return Uri.fromFile(f);
    }

    @Test
    public void reporterRefusesEmptyInputsAndNoFilesAndAsksGuestsToLogin() throws Exception {
        MainActivity main = reporterTab();
        int reports = server.getReports().size();
        // A title holding only a space is refused like an empty one.
        submit(main, " ", "内容");
        assertEquals("您的输入有空!", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next assertion prove that the empty content raised
        // its own toast, not the earlier one.
        ShadowToast.reset();
        submit(main, "标题", "");
        assertEquals("您的输入有空!", ShadowToast.getTextOfLatestToast());
        // With both fields filled, the missing file selection is the next check; the unchanged
        // report count confirms that none of the three attempts reached the server.
        submit(main, "标题", "内容");
        assertEquals("您还没有选择文件", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, server.getReports().size());

        ((GridView) main.findViewById(R.id.gv_reporter)).performItemClick(null, 0, 0);
        assertEquals("你还没有登录,是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Picks two files through the stand-in picker, whose result MainActivity hands to the tab. */
    static void pickTwoFiles(MainActivity main, GridView grid) throws Exception {
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker must be started for a result under request code 100, the code its result is
        // later delivered back under.
        assertEquals(100, pick.requestCode);
        assertEquals(MediaPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the stand-in picker asks Android's content picker; two files come back through MainActivity
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick.intent).setup().get();
        // The picker starts its own content request; that request's intent is the key for feeding
        // the chosen clip back to it.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", file("street.jpg", 1200));
        clip.addItem(new ClipData.Item(file("river.mp4", 3400)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, picked);
        // Robolectric matches a result to its request by the intent that started it, so the
        // original picking intent is passed along with the picker's result code and data.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two files plus one extra cell make 3; after a successful upload the grid falls back to
        // that single cell.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void pickedFilesAreUploadedWithTitleAndContent() throws Exception {
        // Logging in first lets the grid open the picker; the returned id is later checked as the
        // report's userId.
        int userId = login("13800000011", "pass11");
        final MainActivity main = reporterTab();
        final GridView grid = (GridView) main.findViewById(R.id.gv_reporter);
        pickTwoFiles(main, grid);
        // backing out of the reopened picker keeps the selection
        grid.performItemClick(null, 2, 2);
        Intent reopened = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(reopened, Activity.RESULT_CANCELED, null);

        // Binding port 0 takes a free port from the system, and closing it at once leaves an
        // address that refuses connections, giving the network failure.
        ServerSocket socket = new ServerSocket(0);
        int closed = socket.getLocalPort();
        socket.close();
        System.setProperty("zhyj.server", "http://127.0.0.1:" + closed);
        try {
            submit(main, "路灯不亮", "人民路的路灯坏了");
            waitFor("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            // an error status is no success: the files stay chosen
            System.setProperty("zhyj.server", server.getBaseUrl() + "/missing");
            submit(main, "路灯不亮", "人民路的路灯坏了");
            waitFor("the error status", () -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, grid.getAdapter().getCount());
        } finally {
            // Restoring the property in finally keeps a failed assertion from leaving later
            // requests pointed at a dead address.
            System.setProperty("zhyj.server", server.getBaseUrl());
        }

        submit(main, "路灯不亮", "人民路的路灯坏了");
        waitFor("the upload", () -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The last entry of the server's report list is taken as this upload's report.
        Map<String, Object> report = server.getReports().get(server.getReports().size() - 1);
        assertEquals("路灯不亮", report.get("title"));
        assertEquals("人民路的路灯坏了", report.get("content"));
        assertEquals(String.valueOf(userId), report.get("userId"));
        // One format is sent for the whole upload, here jpg, even though the second file is an
        // mp4.
        assertEquals("jpg", report.get("fileFormat"));
        assertEquals(Arrays.asList("street.jpg", "river.mp4"), report.get("fileNames"));
        // Success clears the title and the file selection, leaving the grid with one cell.
        assertEquals("", ((EditText) main.findViewById(R.id.et_title)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        // on a re-created screen the picked files reach the restored tab; a reply that arrives
        // after the screen is gone is dropped
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        pickTwoFiles(gone.get(), (GridView) gone.get().findViewById(R.id.gv_reporter));
        int reports = server.getReports().size();
        ((EditText) gone.get().findViewById(R.id.et_title)).setText("井盖缺失");
        ((EditText) gone.get().findViewById(R.id.et_content)).setText("中山路的井盖丢了");
        gone.get().findViewById(R.id.btn_comit).performClick();
        // Polls up to 500 times 20 ms, about 10 s, until the server has recorded the report, then
        // gives the reply 300 ms more to come back before the activity is destroyed.
        for (int i = 0; i < 500 && server.getReports().size() == reports; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        gone.pause().stop().destroy();
        // Running the main looper after destruction delivers the late reply; the test passes only
        // if handling it throws nothing and exactly one report was added.
        idleFor(0);
        assertEquals(reports + 1, server.getReports().size());
    }
}
