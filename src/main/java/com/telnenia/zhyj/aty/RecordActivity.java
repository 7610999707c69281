/*
 * Browsing-history list: it reuses UserNewsListActivity with the getRecord method, the record
 * title and empty-list strings, and "recordPage" as the other value.
 */
package com.telnenia.zhyj.aty;

import com.google.gson.Gson;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class RecordActivity extends UserNewsListActivity {

    public RecordActivity() {
        super("getRecord", R.string.me_record, R.string.me_no_record, "recordPage");
    }

    @Override
    protected List<RecordBean.Data> parseRows(String json) {
        RecordBean recordBean = new Gson().fromJson(json, RecordBean.class);
        if (recordBean.getState() && recordBean.getData() != null) {
            return recordBean.getData();
        }
        return new ArrayList<>();
    }
}
