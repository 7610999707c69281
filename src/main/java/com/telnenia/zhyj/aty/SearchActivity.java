/*
 * Searches news by keyword and lists the results, with a row of preset tags that fill the search
 * box. Every submit and every text change calls getNet, which records the key as the latest and
 * posts a form request carrying a token from BaseURL.getToken. Responses return through the
 * handler on the UI thread, which parses the JSON into a SearchBean, installs a new adapter and
 * toggles the no-data text. Tapping a row opens a news, picture or video screen chosen by the
 * item's newsType and passes the item along.
 */
package com.telnenia.zhyj.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.SearchBean;
import com.telnenia.zhyj.myview.MyListView;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tagview.Tag;
import com.telnenia.zhyj.tagview.TagListView;
import com.telnenia.zhyj.tagview.TagView;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.LogUtil;
import com.telnenia.zhyj.tools.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SearchActivity extends SlidingActivity {

	@BindView(R.id.searchView)
	SearchView searchView;
	@BindView(R.id.listView)
	MyListView listView;
	@BindView(R.id.title_bar)
	TitleBarView title_bar;
	@BindView(R.id.tagview)
	TagListView tagListView;
	
    /**
     * setUpData fills this list once from titles, with each tag's id equal to its index and each
     * tag marked checked.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private final String[] titles = {"右江", "百色", "喜迎国庆", "AndevUI"};
	
	
	@BindView(R.id.tv_nodata)
	TextView tv_nodata;
	@BindView(R.id.empty_list_view)
	TextView tv_empty;
	
	View foot;
	
	MyLvAdapter myLvAdapter;
	private SearchBean searchBean;
	/**
	 * Written on the main thread in getNet and read on OkHttp's callback thread, hence volatile.
	 */
	private volatile String searchKey;//最近一次搜索的关键字
	
	private void setUpData() {
		for (int i = 0; i < titles.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(titles[i]);
			mTags.add(tag);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
		setUpData();
		tagListView.setTags(mTags);
		tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Passing true submits the query, so tapping a tag runs onQueryTextSubmit as if
				// the text had been typed and submitted.
				searchView.setQuery(tag.getTitle(), true);
			}
		});
		// searchBean is still null here, so this first adapter reports zero rows until a response
		// arrives.
		myLvAdapter = new MyLvAdapter(this, searchBean);
		listView.setAdapter(myLvAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the activity's searchBean, which the handler replaces together with the
				// adapter, so the list position indexes straight into getData().
				SearchBean.Data bean = searchBean.getData().get(position);
				Intent intent = new Intent();
				// newsType 1 opens NewsActivity, 2 PicActivity and 3 VideoActivity; any other
				// value leaves the intent without a target class.
				switch (bean.getNewsType()) {
				case 1:
					intent.setClass(SearchActivity.this, NewsActivity.class);
					break;
				case 2:
					intent.setClass(SearchActivity.this, PicActivity.class);
					break;
				case 3:
					intent.setClass(SearchActivity.this, VideoActivity.class);
					break;

				default:
					break;
				}
				Bundle b = new Bundle();
				b.putSerializable("newsBean", bean);
				// The item travels under the key "newsBean" and the string "searchPage" under
				// "other".
				b.putString("other", "searchPage");
				intent.putExtras(b);
				IntentUtils.getInstance().startActivity(SearchActivity.this, intent);
			}
		});
		initView();
		initTitle();
	}

	
	/**
	 * 初始化title
	 */
	void initTitle(){
		title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
		title_bar.setTitleText(R.string.search);
		title_bar.setBtnLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();//直接返回上个页面
			}
		});
	}
	
	void initView(){
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			//当点击搜索按钮时触发该方法
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				getNet(query,1);
				return true;
			}
			
			//当搜索内容改变时触发该方法
			@Override
			public boolean onQueryTextChange(String newText) {
				// Every change in the text sends a request, so several can be in flight at once;
				// getNet's key check drops the older successful responses.
				getNet(newText, 1);
				return true;
			}
		});
	}
	
	
	void getNet(final String key,int page){
		// Recorded before the request so the callback can tell whether its key is still the
		// latest.
		searchKey = key;
		String timeS = BaseURL.getTimestamp();
		Map<String , String> map = new HashMap<>();
		map.put("method", "getNewsByKey");
		map.put("key", key);
		// page goes out as its decimal string; both callers pass 1.
		map.put("page", ""+page);
		map.put("timestamp", timeS);
		map.put("nonce", "!jz@2016");
		// BaseURL.getToken computes the token from the same five values that are then sent in the
		// body beside it.
		String token =  BaseURL.getToken(map);
		LogUtil.i("token is"+token);
		RequestBody requestbody = new FormBody.Builder()
		.add("method", "getNewsByKey")
		.add("key", key)
		.add("page", ""+page)
		.add("timestamp", timeS)
		.add("nonce", "!jz@2016")
		.add("token", token)
		.build();
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(BaseURL.getActionUrl()).post(requestbody).build();
		// One Message per request, filled by whichever callback runs.
		final Message msg = new Message();
		okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				msg.what = 2;
				msg.obj = response.body().string();
				// For example, typing "ab" then "abc" sends two requests; if the "ab" response
				// arrives after searchKey has become "abc", it is dropped and the list keeps the
				// "abc" results.
				if (key.equals(searchKey)) {//丢弃较早关键字的结果
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tv_nodata.setVisibility(View.VISIBLE);
				break;
			case 2:
				// obj holds the raw response body string set in onResponse.
				String str = (String) msg.obj;
				try {
					Gson g = new Gson();
					searchBean = g.fromJson(str, SearchBean.class);
					// A new adapter is built from the fresh bean each time rather than updating
					// the old one; getCount reports 0 rows when state is false.
					myLvAdapter = new MyLvAdapter(SearchActivity.this, searchBean);
					// When state is true, the no-data text is hidden and tv_empty becomes the
					// list's empty view, so a result with no items shows tv_empty. When state is
					// false, tv_nodata is shown.
					if (searchBean.getState() == true){
						tv_nodata.setVisibility(View.GONE);
						listView.setEmptyView(tv_empty);
					}else{
						tv_nodata.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(myLvAdapter);
				} catch (Exception e) {
					ToastUtils.showShort(SearchActivity.this, R.string.dataerrer);
				}
				break;

			default:
				break;
			}
		};
	};


	public class MyLvAdapter extends BaseAdapter{
		SearchBean searchBean;
		private Context context;

		public MyLvAdapter(Context context, SearchBean searchBean) {
			this.searchBean = searchBean;
			this.context = context;
		}
		@Override
		public int getCount() {
			// Reports 0 rows for a null bean or a false state, so getView is only asked for rows
			// when data is present.
			if (searchBean == null || (searchBean!=null && searchBean.getState() == false)){
				return 0;
			}
			return searchBean.getData().size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, final ViewGroup viewGroup) {

			MyViewHolder viewHolder = null;
			// Every row is inflated anew; recycled views are not reused
			if (true) {
				view = LayoutInflater.from(context).inflate(R.layout.item_news, null);
				viewHolder = new MyViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (MyViewHolder) view.getTag();
			}
			// newsType 1 hides the type label; 2 and 3 show it with a picture-set or video
			// caption; other values leave it as inflated.
			switch (searchBean.getData().get(i).getNewsType()) {
			case 1:
				viewHolder.newsType.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.newsType.setVisibility(View.VISIBLE);
				viewHolder.newsType.setText("组图");
				break;
			case 3:
				viewHolder.newsType.setVisibility(View.VISIBLE);
				viewHolder.newsType.setText("视频");

				break;

			default:
				break;
			}
			viewHolder.title.setText(searchBean.getData().get(i).getTitle());
			// Picasso loads the photo URL asynchronously into the row's image view.
			Picasso.with(context).load(searchBean.getData().get(i).getPhoto())
					.into(viewHolder.image);
			viewHolder.time.setText(searchBean.getData().get(i).getPublishTime());
			return view;
		}


		/**
		 * Its four fields are filled by the generated binder when the constructor calls
		 * ButterKnife.bind on the row view.
		 */
		public class MyViewHolder {
	    	@BindView(R.id.title_news_item)
	    	TextView title;
	    	@BindView(R.id.icon_news_item)
	    	ImageView image;
	    	@BindView(R.id.time_news_item)
	    	TextView time;
	    	@BindView(R.id.tv_newstype)
	    	TextView newsType;

	        public MyViewHolder(View view){
	        	ButterKnife.bind(this, view);
	        }
	    }

	}

}
