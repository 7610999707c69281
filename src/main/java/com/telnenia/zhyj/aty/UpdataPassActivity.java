/*
 * Lets a logged-in user change their password. The stored hash and user id are read from the
 * "userInfo" preferences, and the three typed fields are checked locally before an updatePwd POST
 * is sent. The OkHttp callback runs off the UI thread, so it packs the outcome into a Message for
 * handler. handler shows the result and, when the server confirms success, saves the hash of the
 * new password and closes the screen. strPwdNew is set in onClick and read again by handler, so it
 * must still hold the submitted value when the reply arrives.
 */
package com.telnenia.zhyj.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdataPassActivity extends SlidingActivity {

    @BindView(R.id.title_bar)
    TitleBarView title_bar;
    @BindView(R.id.et_updatepas_old)
    EditText et_pwd_old;
    @BindView(R.id.et_updatepas_new)
    EditText et_pwd_new;
    @BindView(R.id.et_updatepas_newalgin)
    EditText et_pwd_newagain;
    @BindView(R.id.bt_updatepass_ok)
    Button bt_updata_ok;

    SharedPreferences preferences;
    int userId;
    String strPwdInPhone;
    String strPwdNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_pass);
        ButterKnife.bind(this);
        initView();
        initTitle();
    }

    /**
     * Must run before any click, because onClick compares against strPwdInPhone and hashes with
     * userId.
     */
    void initView() {
        preferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        strPwdInPhone = preferences.getString("password", "");
        userId = preferences.getInt("userId", 0);
    }

    @OnClick(R.id.bt_updatepass_ok)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_updatepass_ok:
                String inputPwdOld = et_pwd_old.getText().toString().trim();
                strPwdNew = et_pwd_new.getText().toString().trim();
                String inputPwdAgain = et_pwd_newagain.getText().toString().trim();
                // Inputs are trimmed first, so "  abc " and "abc" count as the same password. The
                // checks run in a fixed order, and the first failure shows its toast and returns:
                // the old hash must match the stored one, both new entries must be equal, and the
                // new hash must differ from the stored hash.
                if (!inputPwdOld.equals("") && !strPwdNew.equals("") && !inputPwdAgain.equals("")) {
                    // The stored value is compared with the hash computed from the typed text and
                    // userId, not with the text itself.
                    if (!BaseURL.hashPassword(inputPwdOld, userId).equals(strPwdInPhone)) {
                        Toast.makeText(this, "您输入的旧密码有误!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!strPwdNew.equals(inputPwdAgain)) {
                        Toast.makeText(this, "您两次输入的新密码不对应!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Comparing hashes rather than plain text catches a new password equal to the
                    // old one.
                    if (strPwdInPhone.equals(BaseURL.hashPassword(strPwdNew, userId))) {
                        Toast.makeText(this, "新密码不能和旧密码相同!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    doUpdata(userId, strPwdNew);
                } else {
                    Toast.makeText(this, "您的输入不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The userId parameter shadows the field but carries the same value. The old password is read
     * again from its field at send time.
     */
    void doUpdata(int userId, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "updatePwd");
        map.put("userId", "" + userId);
        //新旧密码放在请求体中, 旧密码由服务器核对
        FormBody body = new FormBody.Builder().add("password", pwd)
                .add("oldPassword", et_pwd_old.getText().toString().trim()).build();
        String url = BaseURL.join2URL(map);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).post(body).build();
        // One Message is created here and filled in by whichever callback OkHttp invokes; only one
        // of them runs per call.
        final Message msg = new Message();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply stays code 1 even if its body parses, so handler reads JSON only
                // from successful replies.
                msg.what = response.isSuccessful() ? 2 : 1;
                try {
                    msg.obj = new JsonParser().parse(response.body().string()).getAsJsonObject();
                } catch (RuntimeException e) {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created on the UI thread, so messages sent from OkHttp's threads are handled here, where
     * toasts and finish are allowed. Code 1 means any failure; code 2 carries a parsed JSON object
     * with "state" and "message".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(UpdataPassActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    JsonObject obj = (JsonObject) msg.obj;
                    boolean state = obj.get("state").getAsBoolean();
                    String strMessage = obj.get("message").getAsString();
                    if (state) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // The local hash is replaced only after the server reports success, so the
                        // next change compares against the new password. commit writes
                        // synchronously before finish.
                        editor.putString("password", BaseURL.hashPassword(strPwdNew, userId));
                        editor.commit();
                        Toast.makeText(UpdataPassActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(UpdataPassActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The left button closes the screen without sending anything.
     */
    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.login);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdataPassActivity.this.finish();
            }
        });

    }
}
