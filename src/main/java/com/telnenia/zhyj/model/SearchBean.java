package com.telnenia.zhyj.model;

import java.io.Serializable;
import java.util.List;

/**
 * getNewsByKey 的返回: news whose title contains the key (state false when none).
 */
public class SearchBean implements Serializable {

    private boolean state;
    private String message;
    private List<Data> data;

    public boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One news item, the same shape as {@link NewsList.Data}.
     */
    public static class Data extends NewsList.Data {
    }
}
