/*
 * Drives the account screens against the test server: login, registration, profile edit with
 * avatar upload, logout and password change. For each it checks the toast, what the server stored,
 * what the app kept in the userInfo preferences and how requests were sent. submit fills a
 * screen's fields, clicks and returns the toast; comparing the server's request count before and
 * after shows which refusals are made on the phone. The server lives for the whole class, so each
 * test uses its own phone number.
 */
package com.telnenia.zhyj.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.telnenia.zhyj.AppTestBase;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.tools.BaseURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * The same preferences file login reads the userId from.
     */
    private static SharedPreferences userInfo() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Fills the screen's fields in order, clicks the button and gives the toast it shows. */
    private static String submit(Activity a, int button, int[] fields, String... values) throws Exception {
        // Values pair with fields by index, so there must be at least as many values as fields;
        // extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // Cleared so the wait below sees only this click's toast, not one left by login or an
        // earlier submit.
        ShadowToast.reset();
        idleFor(0); // runs the re-enabling that ButterKnife's click guard posted after the last click
        a.findViewById(button).performClick();
        // Fails after 15 s, so a click that shows no toast fails the test rather than returning a
        // stale text.
        waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Field ids in the order submit fills them: phone and password, then phone, password and
     * repeat, then old, new and new repeated.
     */
    private static final int[] LOGIN = {R.id.et_title, R.id.et_pass};
    private static final int[] REGISTER = {R.id.et_phoneNumber, R.id.et_password, R.id.et_password_again};
    private static final int[] PASSWORD = {R.id.et_updatepas_old, R.id.et_updatepas_new, R.id.et_updatepas_newalgin};

    private static Map<String, Object> serverUser(int id) {
        // Looks up by position id - 1, so it finds the user only while server ids count from 1 in
        // the order of its user list.
        return server.getUsers().get(id - 1);
    }

    /** The server's log of the last request of that method: a POST that kept the password out of its URL. */
    private static Map<String, String> postedWithoutPasswordInUrl(String method) {
        List<Map<String, String>> requests = server.getRequests();
        // Searched newest first, so the last such request is the one checked; "assword" catches
        // password and oldPassword alike in the query, and the query itself is the failure
        // message.
        for (int i = requests.size() - 1; i >= 0; i--) {
            Map<String, String> r = requests.get(i);
            if (method.equals(r.get("method"))) {
                assertEquals("POST", r.get("httpMethod"));
                assertFalse(r.get("query"), r.get("query").contains("assword"));
                return r;
            }
        }
        // Reached only when the server logged no request of that method.
        throw new AssertionError("no " + method);
    }

    @Test
    public void loginKeepsTheUserAndRefusesEmptyOrWrongPassword() throws Exception {
        int userId = login("13800000001", "pw1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, serverUser(userId).get("id"));
        assertEquals("13800000001", userInfo().getString("userName", null));
        // only a salted hash of the password is kept on the phone
        assertEquals(BaseURL.hashPassword("pw1", userId), userInfo().getString("password", null));
        assertTrue(userInfo().getBoolean("state", false));
        // The password is among the logged parameters though not in the query, so it was sent in
        // the POST body.
        assertEquals("pw1", postedWithoutPasswordInUrl("loginUser").get("password"));

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int requests = server.getRequests().size();
        assertEquals("您的输入不能有空", submit(a, R.id.btn_login, LOGIN, "13800000001", ""));
        // The empty password is refused on the phone: no request reaches the server.
        assertEquals(requests, server.getRequests().size());
        assertEquals("用户名或密码错误", submit(a, R.id.btn_login, LOGIN, "13800000001", "wrong"));
        // A wrong password leaves the login screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerRefusesBadInputThenAddsTheUserOnce() throws Exception {
        Regster1Activity a = Robolectric.buildActivity(Regster1Activity.class).setup().get();
        int requests = server.getRequests().size();
        assertEquals("您的输入不能为空", submit(a, R.id.btn_register_ok, REGISTER, "13800000002", "a1", ""));
        assertEquals("您两次输入的密码不匹配", submit(a, R.id.btn_register_ok, REGISTER, "13800000002", "a1", "a2"));
        // Each of these numbers passes the empty and match checks and fails only the number rule:
        // one starts 12, one has ten digits, one holds a non-digit; 19800000002 later passes.
        assertEquals("您输入的电话号码不合法", submit(a, R.id.btn_register_ok, REGISTER, "12800000002", "a1", "a1"));
        assertEquals("您输入的电话号码不合法", submit(a, R.id.btn_register_ok, REGISTER, "1380000000", "a1", "a1"));
        assertEquals("您输入的电话号码不合法", submit(a, R.id.btn_register_ok, REGISTER, "1|800000002", "a1", "a1"));
        // None of the five refusals sent a request.
        assertEquals(requests, server.getRequests().size());

        assertEquals("注册成功", submit(a, R.id.btn_register_ok, REGISTER, "19800000002", "a1", "a1"));
        assertTrue(a.isFinishing());
        // The newest user in the server's list is the one just added.
        Map<String, Object> user = server.getUsers().get(server.getUsers().size() - 1);
        assertEquals("19800000002", user.get("phone"));
        assertEquals("a1", user.get("password"));
        // Called only for its assertions on how addUser was sent.
        postedWithoutPasswordInUrl("addUser");

        Regster1Activity again = Robolectric.buildActivity(Regster1Activity.class).setup().get();
        // The same number with another password is refused as taken.
        assertEquals("用户名已存在", submit(again, R.id.btn_register_ok, REGISTER, "19800000002", "b2", "b2"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void profileSavesNameAndSexAndRefusesAnEmptyName() throws Exception {
        int userId = login("13800000003", "pw3");
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        EditText name = (EditText) a.findViewById(R.id.et_edit_nickname);
        TextView sex = (TextView) a.findViewById(R.id.tv_edit_sex);
        // The nickname field starts with the userName stored at login, and sex with its default
        // text.
        assertEquals("13800000003", name.getText().toString());
        assertEquals("保密", sex.getText().toString());

        a.findViewById(R.id.ll_sex).performClick();
        // Item 1 of the sex dialog shows 男 and is saved as sex 1 on the server and in the
        // preferences.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("男", sex.getText().toString());
        int[] nameField = {R.id.et_edit_nickname};
        // A single space counts as empty, so the name is checked after trimming.
        assertEquals("名字不能为空!", submit(a, R.id.bt_edit_save, nameField, " "));
        assertEquals("修改成功", submit(a, R.id.bt_edit_save, nameField, "小明"));
        assertTrue(a.isFinishing());
        assertEquals("小明", serverUser(userId).get("name"));
        assertEquals(1, serverUser(userId).get("sex"));
        // Saving also replaces the stored userName with the nickname.
        assertEquals("小明", userInfo().getString("userName", null));
        assertEquals(1, userInfo().getInt("sex", 0));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploadedThenLogOut() throws Exception {
        final int userId = login("13800000004", "pw4");
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        a.findViewById(R.id.ll_head).performClick();
        // Item 1 of the head dialog asks for a picture from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // A 300×200 PNG is written to a temp file and returned from the gallery as a file Uri.
        File picked = File.createTempFile("picked", ".png");
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The gallery result starts the system crop action with request code 3.
        assertEquals(3, crop.requestCode);

        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent()); // a cancelled crop is ignored
        // A successful crop hands the bitmap back in the "data" extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // Waits for both sides: the bytes on the server and a non-empty headPic in the
        // preferences.
        waitFor("the avatar upload", () -> server.getHead(userId) != null && userInfo().contains("headPic")
                && !userInfo().getString("headPic", "").isEmpty());
        // The upload is exactly the head.jpg the screen wrote into its files folder.
        assertArrayEquals(Files.readAllBytes(new File(a.getFilesDir(), "head.jpg").toPath()), server.getHead(userId));
        assertEquals(server.getBaseUrl() + "/head?userId=" + userId, userInfo().getString("headPic", null));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.bt_exit_login).performClick();
        // Runs the work the logout click posted before checking state.
        idleFor(0);
        assertFalse(userInfo().getBoolean("state", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordRefusesBadInputThenSavesTheNewOne() throws Exception {
        int userId = login("13800000005", "old5");
        UpdataPassActivity a = Robolectric.buildActivity(UpdataPassActivity.class).setup().get();
        int requests = server.getRequests().size();
        assertEquals("您的输入不能为空!", submit(a, R.id.bt_updatepass_ok, PASSWORD, "old5", "", "new5"));
        assertEquals("您输入的旧密码有误!", submit(a, R.id.bt_updatepass_ok, PASSWORD, "old6", "new5", "new5"));
        assertEquals("您两次输入的新密码不对应!", submit(a, R.id.bt_updatepass_ok, PASSWORD, "old5", "new5", "new6"));
        assertEquals("新密码不能和旧密码相同!", submit(a, R.id.bt_updatepass_ok, PASSWORD, "old5", "old5", "old5"));
        // The four refusals above, in order empty field, wrong old password, unequal new ones and
        // new equal to old, sent nothing.
        assertEquals(requests, server.getRequests().size());

        assertEquals("修改成功", submit(a, R.id.bt_updatepass_ok, PASSWORD, "old5", "new5", "new5"));
        assertTrue(a.isFinishing());
        // The server keeps the new password as sent, the phone only its hash salted with the
        // userId.
        assertEquals("new5", serverUser(userId).get("password"));
        assertEquals(BaseURL.hashPassword("new5", userId), userInfo().getString("password", null));
        // the server checks the old password it is sent
        assertEquals("old5", postedWithoutPasswordInUrl("updatePwd").get("oldPassword"));
    }

    @Test
    public void unreachableServerIsToldOnLoginRegisterAndPasswordChange() throws Exception {
        login("13800000006", "pw6");
        // Binding port 0 gets a free port; closing it leaves nothing listening, so each connection
        // is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty("zhyj.server", "http://127.0.0.1:" + closedPort);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Login tells the failure with a different text from registration and password change.
            assertEquals("网络连接失败", submit(login, R.id.btn_login, LOGIN, "13800000006", "pw6"));
            Regster1Activity reg = Robolectric.buildActivity(Regster1Activity.class).setup().get();
            assertEquals("网络异常", submit(reg, R.id.btn_register_ok, REGISTER, "13800000007", "a", "a"));
            UpdataPassActivity pass = Robolectric.buildActivity(UpdataPassActivity.class).setup().get();
            assertEquals("网络异常", submit(pass, R.id.bt_updatepass_ok, PASSWORD, "pw6", "n6", "n6"));
            // an error status with a body that is no JSON is told the same way
            System.setProperty("zhyj.server", server.getBaseUrl() + "/missing");
            assertEquals("网络异常", submit(reg, R.id.btn_register_ok, REGISTER, "13800000007", "a", "a"));
            assertEquals("网络异常", submit(pass, R.id.bt_updatepass_ok, PASSWORD, "pw6", "n6", "n6"));
            // No screen closes on a failure.
            assertFalse(login.isFinishing() || reg.isFinishing() || pass.isFinishing());
        } finally {
            // Restored even on failure so later tests in the class reach the server.
            System.setProperty("zhyj.server", server.getBaseUrl());
        }
    }
}
