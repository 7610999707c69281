/*
 * Gson model of one vote's detail: a state flag, a message and a single Data object, not a list,
 * holding the title, the description, the total participant count and the options as ConditionMain
 * entries.
 */
package com.telnenia.zhyj.model;

import java.io.Serializable;
import java.util.List;

/**
 * getVoteDetail 的返回: one vote with its options.
 */
public class VoteDetailBean implements Serializable {

    private boolean state;
    private String message;
    private Data data;

    public boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private int id;
        private String title;
        private String description;
        /**
         * Total participants in the vote, separate from each option's own count.
         */
        private int number;
        /**
         * Null when the answer has no options key.
         */
        private List<ConditionMain> conditionMain;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getNumber() {
            return number;
        }

        public List<ConditionMain> getConditionMain() {
            return conditionMain;
        }

        /**
         * One option: id is digits sent back as resultId, main the text, number its votes.
         */
        public static class ConditionMain implements Serializable {

            private String id;
            private String main;
            private int number;

            public String getId() {
                return id;
            }

            public String getMain() {
                return main;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
