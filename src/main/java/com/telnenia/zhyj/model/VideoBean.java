/*
 * Holds one video news response as plain serializable data. The outer object carries the item's
 * newsid, three boolean flags and a message. A nested Data carries the item's own fields, and Data
 * in turn nests a Columninfo. Every member is a plain field whose setter stores the value and
 * whose getter returns it unchanged, with no validation or derived state. Data and Columninfo are
 * inner, not static, classes, so each instance is tied to an enclosing object, and a
 * Java-serialized Data also writes its enclosing VideoBean.
 */
package com.telnenia.zhyj.model;

import java.io.Serializable;

/**
 * Until a setter runs, the int field reads as 0, the boolean fields as false, and the String and
 * Data fields as null; getters return these defaults without complaint.
 */
public class VideoBean implements Serializable {

    private int newsid;
    /**
     * cltState, state and likeState are independent flags; no method here sets one from another.
     */
    private boolean cltState;
    private Data data;
    /**
     * This state is a boolean, while Data has its own String field also named state, so the two
     * are read through getters with different return types.
     */
    private boolean state;
    private String message;
    private boolean likeState;
    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }
    public int getNewsid() {
        return newsid;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setCltState(boolean cltState) {
        this.cltState = cltState;
    }

    /**
     * Boolean getters use the get prefix rather than is; java.beans introspection accepts either
     * form for a boolean, so the property is still named cltState.
     */
    public boolean getCltState() {
        return cltState;
    }


    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public boolean getLikeState() {
        return likeState;
    }
    /**
     * As a non-static inner class, a Data can only be created through an existing VideoBean, as in
     * bean.new Data(), and it keeps a hidden reference to that bean.
     */
    public class Data implements Serializable{

        private int id;
        private int newsType;
        private int columnId;
        private String title;
        /**
         * These four flags are stored exactly as given; no combination of isgoot, istop, ispush
         * and important is checked against another.
         */
        private boolean isgoot;
        private boolean istop;
        private boolean ispush;
        private boolean important;
        private String keyword;
        private String description;
        private String photo;
        private String content;
        private String video;
        private String source;
        private String author;
        private String editor;
        private String publishTime;
        /**
         * click and likes are counters that only their setters replace; nothing here increments
         * them.
         */
        private int click;
        private String state;
        private String recycle;
        private String assessorName;
        private String assessorTime;
        private String releaseName;
        private String pubChannel;
        private int pushStatus;
        private int likes;
        private Columninfo columninfo;
        /**
         * format_time is a separate String beside publishTime; neither is computed from the other,
         * so each must be set on its own before it is read.
         */
        private String format_time;
        /**
         * The accessors keep the underscore, so under java.beans naming the property is
         * format_time.
         */
        public String getFormat_time() { return format_time; }
        public void setFormat_time(String format_time) { this.format_time = format_time; }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNewsType(int newsType) {
            this.newsType = newsType;
        }

        public int getNewsType() {
            return newsType;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public int getColumnId() {
            return columnId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIsgoot(boolean isgoot) {
            this.isgoot = isgoot;
        }

        public boolean getIsgoot() {
            return isgoot;
        }

        public void setIstop(boolean istop) {
            this.istop = istop;
        }

        public boolean getIstop() {
            return istop;
        }

        public void setIspush(boolean ispush) {
            this.ispush = ispush;
        }

        public boolean getIspush() {
            return ispush;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        public boolean getImportant() {
            return important;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPhoto() {
            return photo;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideo() {
            return video;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public void setEditor(String editor) {
            this.editor = editor;
        }

        public String getEditor() {
            return editor;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public int getClick() {
            return click;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        public void setRecycle(String recycle) {
            this.recycle = recycle;
        }

        public String getRecycle() {
            return recycle;
        }

        public void setAssessorName(String assessorName) {
            this.assessorName = assessorName;
        }

        public String getAssessorName() {
            return assessorName;
        }

        public void setAssessorTime(String assessorTime) {
            this.assessorTime = assessorTime;
        }

        public String getAssessorTime() {
            return assessorTime;
        }

        public void setReleaseName(String releaseName) {
            this.releaseName = releaseName;
        }

        public String getReleaseName() {
            return releaseName;
        }

        public void setPubChannel(String pubChannel) {
            this.pubChannel = pubChannel;
        }

        public String getPubChannel() {
            return pubChannel;
        }

        public void setPushStatus(int pushStatus) {
            this.pushStatus = pushStatus;
        }

        public int getPushStatus() {
            return pushStatus;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getLikes() {
            return likes;
        }

        public void setColumninfo(Columninfo columninfo) {
            this.columninfo = columninfo;
        }

        public Columninfo getColumninfo() {
            return columninfo;
        }

        /**
         * Columninfo is itself an inner class of Data, so creating one needs a Data instance, as
         * in data.new Columninfo(), and through that Data a VideoBean.
         */
        public class Columninfo implements Serializable {

            private int id;
            private String columnName;
            /**
             * pid and level are held as Strings, while id and cOrder are ints; no conversion
             * between them happens here.
             */
            private String pid;
            private String level;
            private int cOrder;

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setColumnName(String columnName) {
                this.columnName = columnName;
            }

            public String getColumnName() {
                return columnName;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getPid() {
                return pid;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel() {
                return level;
            }

            /**
             * Under java.beans naming, getCOrder and setCOrder give a property named COrder,
             * because a name whose first two letters are capitals is not decapitalized.
             */
            public void setCOrder(int cOrder) {
                this.cOrder = cOrder;
            }

            public int getCOrder() {
                return cOrder;
            }
        }
    }
}
