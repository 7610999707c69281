/*
 * Reads the stored userId and requests the subclass's server method once in onCreate, then lists
 * the returned news with title, source and time. The OkHttp callback runs off the UI thread and
 * only posts messages; handler then refills rows in place on the UI thread through parseRows and
 * shows the empty text when nothing came back. rows is the same list object NewsRowAdapter holds,
 * so it must be mutated, never reassigned. A tapped row opens a detail screen chosen by its news
 * type.
 */
package com.telnenia.zhyj.aty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的收藏、浏览记录共用的页面：取登录用户的新闻列表，点击按新闻类型打开详情。
 * 子类只给出服务器方法、标题、空列表文字、"other" 以及怎样把返回的 JSON 变成行。
 */
public abstract class UserNewsListActivity extends SlidingActivity {

    /**
     * Sent as the "method" query parameter; RecordActivity passes "getRecord".
     */
    private final String method;
    private final int titleRes;
    private final int emptyRes;
    /**
     * Passed unchanged to the detail screen as the "other" extra; RecordActivity passes
     * "recordPage".
     */
    private final String other;

    TitleBarView title_bar;
    ListView lv_news_list;
    TextView tv_empty_list;
    /**
     * The single list shown by the adapter and indexed by the click listener.
     */
    List<CollecBean.Data> rows = new ArrayList<>();
    NewsRowAdapter adapter;

    /**
     * Subclasses supply all four values, for example RecordActivity gives getRecord, me_record,
     * me_no_record and recordPage.
     */
    protected UserNewsListActivity(String method, int titleRes, int emptyRes, String other) {
        this.method = method;
        this.titleRes = titleRes;
        this.emptyRes = emptyRes;
        this.other = other;
    }

    /**
     * @return 服务器返回的新闻；state 为 false 或没有数据时为空列表
     */
    protected abstract List<? extends CollecBean.Data> parseRows(String json);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        lv_news_list = (ListView) findViewById(R.id.lv_news_list);
        tv_empty_list = (TextView) findViewById(R.id.tv_empty_list);
        // The empty text is set now, but whether it shows is decided only after the response
        // arrives.
        tv_empty_list.setText(emptyRes);
        initTitle();
        adapter = new NewsRowAdapter(this, rows);
        lv_news_list.setAdapter(adapter);
        lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollecBean.Data row = rows.get(position);
                Intent intent = new Intent();
                // Type 2 opens PicActivity and 3 opens VideoActivity; every other value, including
                // 1, opens NewsActivity.
                switch (row.getNewsType()) {
                    case 2:
                        intent.setClass(UserNewsListActivity.this, PicActivity.class);
                        break;
                    case 3:
                        intent.setClass(UserNewsListActivity.this, VideoActivity.class);
                        break;
                    default:
                        intent.setClass(UserNewsListActivity.this, NewsActivity.class);
                        break;
                }
                Bundle b = new Bundle();
                // The row goes whole as a Serializable extra, which works because CollecBean.Data
                // implements Serializable.
                b.putSerializable("newsBean", row);
                b.putString("other", other);
                intent.putExtras(b);
                IntentUtils.getInstance().startActivity(UserNewsListActivity.this, intent);
            }
        });
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Falls back to userId 0 when nothing is stored, and the request is still sent with that
        // value.
        getNet(preferences.getInt("userId", 0));
    }

    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(titleRes);
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the URL from method and userId with BaseURL.join2URL and enqueues it on a new
     * OkHttpClient, so the call returns before any answer arrives.
     */
    void getNet(int userId) {
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("userId", "" + userId);
        String url = BaseURL.join2URL(map);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // what 1 marks a network failure and what 2 a body; handler relies on these codes.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 2;
                // The body is read here on the OkHttp thread, and only the finished string is
                // handed to the UI thread.
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showShort(UserNewsListActivity.this, "网络连接失败");
                    break;
                case 2:
                    // Any exception from parseRows, such as malformed JSON, ends in the data error
                    // toast.
                    try {
                        rows.clear();
                        rows.addAll(parseRows((String) msg.obj));
                        adapter.notifyDataSetChanged();
                        // The empty text is visible only when the parsed answer gave no rows.
                        tv_empty_list.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        ToastUtils.showShort(UserNewsListActivity.this, R.string.dataerrer);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static, so it holds no activity reference beyond the context it is given; rows is the
     * activity's own list, so notifyDataSetChanged there is enough to refresh it.
     */
    static class NewsRowAdapter extends BaseAdapter {
        Context context;
        List<CollecBean.Data> rows;

        NewsRowAdapter(Context context, List<CollecBean.Data> rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up the two text views only for a new view; a recycled view gets
            // them back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_news, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_user_news_title);
                viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_user_news_info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CollecBean.Data row = rows.get(position);
            viewHolder.tv_title.setText(row.getTitle());
            // Source and formatted time are joined by a full-width space.
            viewHolder.tv_info.setText(row.getSource() + "　" + row.getFormat_time());
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_info;
        }
    }
}
