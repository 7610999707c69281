/*
 * Gson model of the vote list answer: a state flag, a message and Data rows, each with an id, a
 * title and a participant count.
 */
package com.telnenia.zhyj.model;

import java.io.Serializable;
import java.util.List;

/**
 * getVote 的返回: the votes; number is how many took part.
 */
public class VoteBean implements Serializable {

    private boolean state;
    private String message;
    /**
     * Null when absent; Frg_vote checks it before counting rows.
     */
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
     * Serializable so Frg_vote can pass one vote as the "voteBean" extra.
     */
    public static class Data implements Serializable {

        private int id;
        private String title;
        private int number;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getNumber() {
            return number;
        }
    }
}
