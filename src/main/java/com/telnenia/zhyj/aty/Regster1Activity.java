/*
 * Lets a user register with a phone number and a password typed twice. doClick validates the three
 * fields in order: none empty, passwords equal, phone matching the pattern. The first failure
 * shows a toast and animates the button, and only when all checks pass does getNetData post the
 * request. The OkHttp callback runs off the main thread, so it packs the outcome into a Message
 * for the handler, which shows the server's message and closes the screen when state is true.
 */
package com.telnenia.zhyj.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.anim.CustomAnim;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Regster1Activity extends SlidingActivity {

	@BindView(R.id.title_bar)
	TitleBarView title_bar;
	@BindView(R.id.et_phoneNumber)
	EditText et_phoneNumber;
	@BindView(R.id.et_password)
	EditText et_password;
	@BindView(R.id.et_password_again)
	EditText et_password_again;
	@BindView(R.id.btn_register_ok)
	Button btn_complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regster1);
		ButterKnife.bind(this);
		initTitle();
	}
	
	@OnClick(value = {R.id.btn_register_ok})
	void doClick(View view){
		switch (view.getId()) {
		case R.id.btn_register_ok:
			// Inputs are trimmed first, so a field holding only spaces counts as empty.
			String phone = et_phoneNumber.getText().toString().trim();
			String pwd = et_password.getText().toString().trim();
			String pwd_again = et_password_again.getText().toString().trim();
			// One 500 ms animation is built per click and played on the button for whichever
			// validation check fails.
			CustomAnim ca = new CustomAnim();
			ca.setDuration(500);
			// The empty check comes before the mismatch and phone checks, so a missing field is
			// reported even when the other fields are also wrong.
			if (!phone.equals("") && !pwd.equals("") && !pwd_again.equals("")){
				if(!pwd.equals(pwd_again)){
					Toast.makeText(this, "您两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
					view.startAnimation(ca);
					return;
				}
				if(!regexPhone(phone)){
					Toast.makeText(this, "您输入的电话号码不合法", Toast.LENGTH_SHORT).show();
					view.startAnimation(ca);
					return;
				}else {
					getNetData(phone, pwd);
				}
			}else {
				Toast.makeText(this, "您的输入不能为空", Toast.LENGTH_SHORT).show();
				view.startAnimation(ca);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 初始化title
	 */
	void initTitle(){
		title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
		title_bar.setTitleText(R.string.register);
		title_bar.setBtnLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();//直接返回上个页面
			}
		});
	}
	
	
	/**
	 * 验证手机号码
	 */
	boolean regexPhone(String mobiles){
        // Accepts exactly 11 digits beginning with 1 followed by a digit from 3 to 9:
        // "13800000000" matches, while "12800000000" (second digit 2) and "1380000000" (10 digits)
        // do not.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        System.out.print(m.matches()+"---");
        return m.matches();
	}
	
	
	/**
	 * 注册
	 */
	void getNetData(String uName,String pwd){
		// The method name and user name go into the URL built by BaseURL.join2URL, while the
		// password is sent only in the POST form body.
		Map<String, String> map = new HashMap<>();
		map.put("method", "addUser");
		map.put("userName", uName);
		FormBody body = new FormBody.Builder().add("password", pwd).build();//密码放在请求体中
		String url = BaseURL.join2URL(map);
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).post(body).build();
		// A single Message is filled by whichever callback fires and sent to the handler once.
		final Message msg = new Message();
		okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// what ends as 2 only when the HTTP status is successful and the body parses as a
				// JSON object. A non-success response stays 1 even if its body parses, and a body
				// that is not a JSON object is set to 1.
				msg.what = response.isSuccessful() ? 2 : 1;
				try {
					msg.obj = new JsonParser().parse(response.body().string()).getAsJsonObject();
				} catch (RuntimeException e) {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	 * Toast and finish may be called.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://网络异常
				Toast.makeText(Regster1Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				JsonObject obj = (JsonObject) msg.obj;
				// A success message must carry a boolean "state" and a string "message". The
				// message is always shown, whatever the state.
				boolean state = obj.get("state").getAsBoolean();
				String message = obj.get("message").getAsString();
				Toast.makeText(Regster1Activity.this, message, Toast.LENGTH_SHORT).show();
				// The screen closes only when the server reports success; otherwise the user stays
				// to correct the input.
				if(state){
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

}
