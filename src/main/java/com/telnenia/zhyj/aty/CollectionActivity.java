/*
 * Collection screen: passes fixed values to the UserNewsListActivity constructor and supplies
 * parseRows, which turns the response JSON into CollecBean.Data rows.
 */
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
    protected List<CollecBean.Data> parseRows(String json) {
        CollecBean collecBean = new Gson().fromJson(json, CollecBean.class);
        // A false state or missing data yields an empty list rather than null.
        if (collecBean.getState() && collecBean.getData() != null) {
            return collecBean.getData();
        }
        return new ArrayList<>();
    }
}
