/*
 * Shows one vote. The summary passed in the launching intent fills the header, then getVoteDetail
 * is fetched and its options are listed, each with a bar sized by its share of the votes. Tapping
 * an option's button submits that option when the user is logged in, or offers to open the login
 * screen otherwise. Network callbacks hand their results to mHandler as code 1 (failure), 2
 * (detail JSON) or 3 (submit JSON). A successful submit records the chosen option in the
 * "voteInfo" preferences and reloads the detail, which turns the list into read-only results.
 */
package com.telnenia.zhyj.aty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.VoteBean;
import com.telnenia.zhyj.model.VoteDetailBean;
import com.telnenia.zhyj.myview.MyListView;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.LogUtil;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoteDetailActivity extends SlidingActivity {

    /**
     * Set from the intent extra in initView and used for requests and preference keys, so it must
     * be set before getData runs.
     */
    VoteBean.Data bean;
    SharedPreferences preferencesUser, mPreferences_main;
    VoteDetailBean mVoteDetailBean;
    int userId;
    boolean isLogin;
    @BindView(R.id.title_bar)
    TitleBarView title_bar;
    @BindView(R.id.tv_vode_title)
    TextView tv_vode_title;
    @BindView(R.id.lv_vote)
    MyListView lv_vote;
    @BindView(R.id.tv_des_vote)
    TextView tv_des_vote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        ButterKnife.bind(this);
        initView();
        initTitle();
        // bean is only available after initView, so the first fetch has to follow it.
        getData(bean.getId());
    }

    private void initView() {
        // The launching intent must carry a serializable VoteBean.Data under "voteBean". With no
        // extras at all, getExtras returns null and this line throws.
        bean = (VoteBean.Data) getIntent().getExtras().getSerializable("voteBean");
        tv_vode_title.setText(bean.getTitle() + "(参与人数:" + bean.getNumber() + "人)");
        preferencesUser = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferencesUser.getInt("userId", 0);
        isLogin = preferencesUser.getBoolean("state", false);

    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.vote);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The response body is read on OkHttp's thread and passed on as a raw string; parsing happens
     * in mHandler on the UI thread.
     */
    void getData(int voteID) {
        Map map = new HashMap<>();
        map.put("method", "getVoteDetail");
        map.put("voteId", "" + voteID);
        String url = BaseURL.join2URL(map);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * resultId must be numeric text, because the reply callback parses it into arg1 with
     * Integer.parseInt. Handler code 3 later stores that number as the user's choice.
     */
    void submitVote(int voteId, String resultId) {
        Map map = new HashMap<>();
        map.put("method", "submitVote");
        map.put("voteId", "" + voteId);
        map.put("resultId", resultId);
        map.put("userId", "" + userId);
        String url = BaseURL.join2URL(map);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.arg1 = Integer.parseInt(resultId);
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The login button only starts LoginActivity. The new login state is picked up in onResume
     * when this screen comes back.
     */
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("登录后才能投票,是否登录?");
        builder.setTitle("提示");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtils.getInstance().startActivity(VoteDetailActivity.this, new Intent(VoteDetailActivity.this, LoginActivity.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Re-reads the user id and login flag each time the screen returns, so a login done from
     * showDialog takes effect on the next tap. The click listeners read isLogin at click time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        preferencesUser = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferencesUser.getInt("userId", 0);
        isLogin = preferencesUser.getBoolean("state", false);
    }

    /**
     * Runs on the UI thread that created the activity. Code 2 builds a new adapter from the fresh
     * detail, so each reload also re-reads the stored choice. A parse error or missing field shows
     * a data-error toast instead.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showShort(VoteDetailActivity.this, "网络连接失败");
                    break;
                case 2:
                    String data = (String) msg.obj;
                    try {
                        mVoteDetailBean = new Gson().fromJson(data, VoteDetailBean.class);
                        lv_vote.setAdapter(new VoteDetailAdapter(VoteDetailActivity.this, mVoteDetailBean));
                        tv_des_vote.setText(mVoteDetailBean.getData().getDescription());
                    } catch (Exception e) {
                        ToastUtils.showShort(VoteDetailActivity.this, R.string.dataerrer);
                    }
                    break;
                case 3:
                    try {
                        String dataSub = (String) msg.obj;
                        LogUtil.i(dataSub);
                        JsonObject subObj = new JsonParser().parse(dataSub).getAsJsonObject();
                        boolean state = subObj.get("state").getAsBoolean();
                        String subMsg = subObj.get("message").getAsString();
                        mPreferences_main = getSharedPreferences("voteInfo", MODE_PRIVATE);
                        if (state) {
                            SharedPreferences.Editor editor = mPreferences_main.edit();
                            // The key joins the user id and vote id. For example, user 7 and vote
                            // 12 give "7|12", mapped to option id "3", so each user keeps one
                            // choice per vote on this device.
                            editor.putString(userId + "|" + bean.getId(), "" + msg.arg1);
                            editor.commit();
                            // Reloading creates a new adapter, which finds the saved choice and
                            // switches the list to results.
                            getData(bean.getId());
                        }
                        ToastUtils.showShort(VoteDetailActivity.this, subMsg);
                    } catch (Exception e) {
                        ToastUtils.showShort(VoteDetailActivity.this, "投票失败");
                    }

                    break;
            }
        }
    };

    /**
     * Reads the saved choice once, in the constructor, so an adapter built before a vote keeps
     * offering the vote button. The screen width is also fixed here for the bar calculation.
     */
    class VoteDetailAdapter extends BaseAdapter {
        Context mContext;
        VoteDetailBean mBean;
        SharedPreferences mPreferences;
        String voteResult;
        int width;
        ViewGroup.LayoutParams lp;

        public VoteDetailAdapter(Context mContext, VoteDetailBean mBean) {
            this.mContext = mContext;
            this.mBean = mBean;
            mPreferences = getSharedPreferences("voteInfo", MODE_PRIVATE);
            voteResult = mPreferences.getString(userId + "|" + mBean.getData().getId(), "");
            width = getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public int getCount() {
            return mBean.getData().getConditionMain().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rounds to one decimal by going through text. For example, 3.14159 formats as "3.1" and
         * parses back as 3.1.
         */
        public double get2Double(double value) {
            DecimalFormat df = new DecimalFormat("0.0");
            return new Double(df.format(value));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Recycled rows reuse their holder from the tag, so the child views are looked up
                // only when a row is first inflated.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_detail, null);
                viewHolder.rl_vote = (RelativeLayout) convertView.findViewById(R.id.rl_vote);
                viewHolder.iv_persent = (ImageView) convertView.findViewById(R.id.iv_percent);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_vote_name);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_vote_count);
                viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_vote_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VoteDetailBean.Data.ConditionMain mainVote = mBean.getData().getConditionMain().get(position);
            viewHolder.tv_title.setText(mainVote.getMain());
            viewHolder.tv_count.setText(mainVote.getNumber() + "票");
            lp = viewHolder.iv_persent.getLayoutParams();
            try {
                // The bar gets the option's share of the total count across the width minus 148
                // pixels. For example, width 1080 with 30 of 100 votes gives 932 * 30 / 100 = 279
                // when the counts are integers. Any exception here, such as integer division by a
                // zero total, sets the width to 0.
                lp.width = (width - 148) * mainVote.getNumber() / mBean.getData().getNumber();
            } catch (Exception e) {
                lp.width = 0;
            }
            viewHolder.iv_persent.setLayoutParams(lp);
            // An empty saved choice means this user has not voted here, so every row offers a
            // vote. Otherwise only the chosen option shows the vote_ok badge, and the other
            // buttons are hidden.
            if (voteResult.equals("")) {
                viewHolder.tv_add.setText("投一票");
                viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogin) {
                            // Uses the ids from the loaded detail rather than the intent's bean;
                            // the option id is sent as resultId.
                            submitVote(mBean.getData().getId(), mainVote.getId());
                        } else {
                            showDialog();
                        }
                    }
                });
            } else {
                if (mBean.getData().getConditionMain().get(position).getId().equals(voteResult)) {
                    viewHolder.tv_add.setText("");
                    viewHolder.tv_add.setBackgroundResource(R.drawable.vote_ok);
                } else {
                    viewHolder.tv_add.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_persent;
            TextView tv_title;
            TextView tv_count;
            TextView tv_add;
            RelativeLayout rl_vote;
        }
    }
}
