/*
 * A login screen that reads a username and password, posts them with OkHttp, and on a successful
 * reply saves the user's profile to the "userInfo" shared preferences and closes. doClick checks
 * the input and calls getLogin. getLogin's callbacks run off the main thread and hand results to
 * handler as message 1 (network failure) or 2 (response body), which handler processes on the main
 * thread. The trimmed password is kept in pwd between the click and the reply, so the handler can
 * hash it before storing.
 */
package com.telnenia.zhyj.aty;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.anim.CustomAnim;
import com.telnenia.zhyj.model.UserBean;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends SlidingActivity {
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.title_bar)
    TitleBarView title_bar;
    @BindView(R.id.et_title)
    EditText et_username;
    @BindView(R.id.et_pass)
    EditText et_pass;
    @BindView(R.id.btn_login)
    Button btn_login;
    /**
     * Written in doClick and read later by handler case 2, so it holds the password of the most
     * recent login attempt when the reply arrives.
     */
    String pwd;

    UserBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initTitle();


    }
    /**
     * The register button opens Regster1Activity through IntentUtils. The login button trims both
     * fields first, so "  bob " becomes "bob" and a password of only spaces becomes "" and is
     * rejected. On an empty field the clicked button plays a 500 ms CustomAnim and a toast is
     * shown instead of any request.
     */
    @OnClick({R.id.btn_register,R.id.btn_login})
     void doClick(View v){
         switch (v.getId()){

             case R.id.btn_register:
                 IntentUtils.getInstance().startActivity(LoginActivity.this,new Intent(LoginActivity.this,Regster1Activity.class));
                 break;
             case R.id.btn_login:
                 String name= et_username.getText().toString().trim();
                  pwd= et_pass.getText().toString().trim();
                 CustomAnim ca=new CustomAnim();
                 ca.setDuration(500);
                 if (name.equals("")||pwd.equals("")) {
                     v.startAnimation(ca);
                     Toast.makeText(this,"您的输入不能有空",Toast.LENGTH_SHORT).show();
                 }else {
                     getLogin(name,pwd);
                 }
                 break;
         }
    }


    /**
     * The Handler is built during activity construction on the main thread and binds to that
     * thread's looper, so handleMessage can touch views and show toasts.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Toast.makeText(LoginActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Malformed JSON, a missing "state" or "message" key, or a missing user object
                    // all throw and end in the catch, which shows the dataerrer string resource.
                    try {
                        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        String data = (String) msg.obj;
                        JsonParser parser = new JsonParser();
                        JsonObject Jobject = parser.parse(data).getAsJsonObject();

                        boolean state = Jobject.get("state").getAsBoolean();
                        String massage = Jobject.get("message").getAsString();
                        // The editor is committed only on the success path below, so when state is
                        // false this put is not written.
                        editor.putBoolean("state", state);
                        Toast.makeText(LoginActivity.this, massage, Toast.LENGTH_SHORT).show();
                        if (state) {
                            Gson gson = new Gson();
                            // The same response text is parsed a second time with Gson, into
                            // UserBean, to read the nested user record.
                            userBean = gson.fromJson(data, UserBean.class);
                            editor.putInt("userId", userBean.getUser().getId());
                            editor.putString("phone", userBean.getUser().getPhone());
                            editor.putString("userName", userBean.getUser().getName());
                            editor.putInt("sex", userBean.getUser().getSex());
                            editor.putString("headPic", userBean.getUser().getHeadpic());
                            // Instead of the raw password, the stored value is
                            // BaseURL.hashPassword of the typed password and the returned user id.
                            editor.putString("password",BaseURL.hashPassword(pwd,userBean.getUser().getId()));
                            editor.commit();
                            // The activity closes only when state is true; otherwise the server's
                            // message is shown and the user stays on the form.
                            LoginActivity.this.finish();
                        }
                    }catch (Exception e){
                        ToastUtils.showShort(LoginActivity.this,R.string.dataerrer);
                    }
                    break;
            }
        }
    };
    /**
     * method and userName travel in the query string built by BaseURL.join2URL, while the password
     * goes only in the form body. Each call builds a new OkHttpClient and enqueues the request
     * asynchronously, so this method returns at once.
     */
    void getLogin(String name,String pwd){
        Map<String,String> map=new HashMap<>();
        map.put("method","loginUser");

        map.put("userName",name);



        FormBody body=new FormBody.Builder().add("password",pwd).build();//密码放在请求体中
        String url= BaseURL.join2URL(map);
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a String here, on the callback thread, before it is handed
                // to the main thread. Any HTTP status that produces a response, including error
                // codes, arrives as message 2 and is judged only by its JSON.
                Message msg=new Message();
                msg.what=2;
                msg.obj=response.body().string();
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * The first two title-bar parts are made visible and the last two hidden. The left button gets
     * the back icon and text, and closes this screen when pressed.
     */
    void initTitle(){
        title_bar.setCommonTitle(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back,R.string.back);
        title_bar.setTitleText(R.string.login);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }
}
