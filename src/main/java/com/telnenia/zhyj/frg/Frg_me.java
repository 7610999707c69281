/*
 * Shows the "me" screen: the user's name and head picture or a logged-out placeholder, plus
 * entries for history, collection, messages, help and settings. initView1 reads login state, name
 * and picture URL from the "userInfo" preferences and updates the bound views; it runs from
 * initData and again on each onResume, so changes made in the login or edit screens show on
 * return. doClick routes the six click targets wired by the ViewBinder, using the isLogin value
 * cached by the latest initView1. History and collection need a login and otherwise only toast;
 * help and settings open in either state.
 */
package com.telnenia.zhyj.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.CollectionActivity;
import com.telnenia.zhyj.aty.EditActivity;
import com.telnenia.zhyj.aty.HelpActivity;
import com.telnenia.zhyj.aty.LoginActivity;
import com.telnenia.zhyj.aty.RecordActivity;
import com.telnenia.zhyj.aty.SettingActivity;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;

public class Frg_me extends BaseFragment {

    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_username)
    TextView tv_username;

    /**
     * Cached login state from the last initView1; doClick reads this value rather than the
     * preferences.
     */
    boolean isLogin;
    SharedPreferences preferences;
    View view;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_me;
    }

    /**
     * Left empty because the views are assigned by the ButterKnife bindings.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        initView1();
    }

    void initView1() {
        // Keys used: "state" defaults to false, "userName" to the login label, and "headPic" to an
        // empty string.
        preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        isLogin = preferences.getBoolean("state", false);
        String uName = preferences.getString("userName", "登录/注册");
        String headUrl = preferences.getString("headPic", "");
        System.out.println("headurl is:" + headUrl);
        if (isLogin) {
            tv_username.setText(uName);
            // An empty URL skips Glide, so iv_head keeps whatever drawable it already shows.
            if (!headUrl.equals("")) {
                // The timestamp makes the URL differ per load so Glide's URL-keyed cache misses
                // and a changed picture appears; it is joined with "&", so the stored URL already
                // needs a query part; a failed load shows headadmin.
                Glide.with(getActivity()).load(headUrl +"&Timestamp="+BaseURL.getTimestamp())
                        .error(R.drawable.headadmin).into(iv_head);
            }
        } else {
            // Logged out resets both views, clearing any picture left from an earlier login.
            iv_head.setImageResource(R.drawable.headnull);
            tv_username.setText("登录/注册");
        }
    }

    @OnClick({R.id.iv_head, R.id.img_read, R.id.img_collection, R.id.img_message,
            R.id.ll_help, R.id.ll_setting})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head://点击头像
                // A logged-in user edits the profile; otherwise the head leads to login.
                if (isLogin) {//已登陆
                    IntentUtils.getInstance().startActivity(getActivity(),
                            new Intent(getActivity(), EditActivity.class));
                } else {// 未登陆
                    IntentUtils.getInstance().startActivity(getActivity(),
                            new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.img_read://浏览记录
                if (isLogin) {
                    IntentUtils.getInstance().startActivity(getActivity(),
                            new Intent(getActivity(), RecordActivity.class));
                } else {
                    // Without a login these entries only show a toast; they do not open the login
                    // screen.
                    Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_collection://我的收藏
                if (isLogin) {
                    IntentUtils.getInstance().startActivity(getActivity(),
                            new Intent(getActivity(), CollectionActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_message://我的消息
                // Messages always toast, whatever the login state.
                Toast.makeText(getActivity(), R.string.doing, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_help://帮助
                IntentUtils.getInstance().startActivity(getActivity(),
                        new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.ll_setting://设置
                IntentUtils.getInstance().startActivity(getActivity(),
                        new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here refreshes isLogin and the header after returning from login, edit or
        // settings screens.
        initView1();
    }
}
