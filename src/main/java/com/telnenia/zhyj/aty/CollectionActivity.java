package com.telnenia.zhyj.aty;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.CollecBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionActivity extends UserNewsListActivity {

    public CollectionActivity() {
        super("getCollect", R.string.me_collection, R.string.me_no_collection, "collectPage");
    }

    @Override
    protected List<NewsRow> parseRows(String json) {
        CollecBean collecBean = new Gson().fromJson(json, CollecBean.class);
        List<NewsRow> list = new ArrayList<>();
        if (collecBean.getState() && collecBean.getData() != null) {
            for (CollecBean.Data data : collecBean.getData()) {
                list.add(new NewsRow(data, data.getNewsType(), data.getTitle(),
                        data.getSource(), data.getFormat_time()));
            }
        }
        return list;
    }
}
