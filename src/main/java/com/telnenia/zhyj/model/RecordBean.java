package com.telnenia.zhyj.model;

import java.io.Serializable;
import java.util.List;

/**
 * getRecord 的返回: the user's browsing records.
 */
public class RecordBean implements Serializable {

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
     * A browsed news item, the same shape as {@link CollecBean.Data}.
     */
    public static class Data extends CollecBean.Data {
    }
}
