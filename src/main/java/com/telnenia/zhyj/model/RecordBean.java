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
     * A browsed news item.
     */
    public static class Data implements Serializable {

        private int id;
        private int newsType;
        private String title;
        private String photo;
        private String source;
        private String format_time;

        public int getId() {
            return id;
        }

        public int getNewsType() {
            return newsType;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSource() {
            return source;
        }

        public String getFormat_time() {
            return format_time;
        }
    }
}
