/*
 * Lists votes with their participant counts, and tapping one opens VoteDetailActivity with that
 * vote. Each onResume re-requests getVote with 20-second timeouts; the OkHttp callback only posts
 * to handler. handler parses VoteBean on the UI thread, toggles the no-data text and installs a
 * fresh VoteAdapter. voteBean is the state shared by the handler, the adapter and the click
 * listener, so the list and the taps both follow the latest answer.
 */
package com.telnenia.zhyj.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.aty.VoteDetailActivity;
import com.telnenia.zhyj.model.VoteBean;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 投票列表，点击进入投票详情
 */
public class Frg_vote extends BaseFragment {

    ListView lv_vote_list;
    TextView tv_no_votedata;//没有网络或没有投票时显示
    /**
     * Null until the first answer is parsed, then replaced by each later one.
     */
    VoteBean voteBean;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public Frg_vote() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_vote;
    }

    @Override
    protected void initView() {
        lv_vote_list = (ListView) findView(R.id.lv_vote_list);
        tv_no_votedata = (TextView) findView(R.id.tv_no_votedata);
    }

    @Override
    protected void initData() {
        lv_vote_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
                Bundle b = new Bundle();
                // position indexes the same voteBean list the adapter shows, so the tapped row and
                // the sent vote match.
                b.putSerializable("voteBean", voteBean.getData().get(position));
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * 每次回到此页都重新加载，投票详情里投票后参与人数会变化
     */
    @Override
    public void onResume() {
        super.onResume();
        getNet();
    }

    void getNet() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getVote");
        String url = BaseURL.join2URL(map);
        // Connection and read each time out after 20 seconds, which ends in the failure message.
        OkHttpClient newClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        Request request = new Request.Builder().url(url).build();
        newClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The answer can arrive after the fragment has left its activity, and then nothing is
            // shown.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1://网络没有连接
                    tv_no_votedata.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    try {
                        voteBean = new Gson().fromJson((String) msg.obj, VoteBean.class);
                        // The no-data text is hidden only when state is true and at least one vote
                        // came back.
                        if (voteBean.getState() && voteBean.getData() != null
                                && voteBean.getData().size() > 0) {
                            tv_no_votedata.setVisibility(View.GONE);
                        } else {
                            tv_no_votedata.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is set for each answer instead of notifying the old one.
                        lv_vote_list.setAdapter(new VoteAdapter());
                    } catch (Exception e) {
                        ToastUtils.showShort(getActivity(), R.string.dataerrer);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class VoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An unsuccessful or empty answer yields zero rows rather than touching a missing
            // list.
            if (voteBean == null || !voteBean.getState() || voteBean.getData() == null) {
                return 0;
            }
            return voteBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return voteBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_vote, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_vote_title);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_vote_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VoteBean.Data data = voteBean.getData().get(position);
            viewHolder.tv_title.setText(data.getTitle());
            // The participant count is formatted into the vote_join_number string.
            viewHolder.tv_number.setText(getString(R.string.vote_join_number, data.getNumber()));
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_number;
        }
    }
}
