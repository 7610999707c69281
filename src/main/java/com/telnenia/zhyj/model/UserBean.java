/*
 * Gson model of the login answer: a state flag, a message and one User record with id, name,
 * phone, sex and avatar address. Both classes are Serializable, so they can be put in a Bundle.
 */
package com.telnenia.zhyj.model;

import java.io.Serializable;

/**
 * loginUser 的返回: the logged-in user.
 */
public class UserBean implements Serializable {

    private boolean state;
    private String message;
    /**
     * Null when the answer carries no user key, so check state before reading it.
     */
    private User user;

    public boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    /**
     * headpic is the avatar address.
     */
    public static class User implements Serializable {

        private int id;
        private String name;
        private String phone;
        private int sex;
        private String headpic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getSex() {
            return sex;
        }

        public String getHeadpic() {
            return headpic;
        }
    }
}
