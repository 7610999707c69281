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
     * One news item: newsType 1 text, 2 pictures, 3 video; imgs holds the picture URLs
     * (empty for a one-picture item); videoSub is the video sub-column.
     */
    public static class Data implements Serializable {

        private int id;
        private int newsType;
        private String title;
        private String photo;
        private String source;
        private String format_time;
        private String publishTime;
        private boolean isTop;
        private List<String> imgs;
        private int videoSub;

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

        public String getPublishTime() {
            return publishTime;
        }

        public boolean getIsTop() {
            return isTop;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public int getVideoSub() {
            return videoSub;
        }
    }
}
