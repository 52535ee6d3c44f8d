/*
 * Holds the user's ratings: a count, a num score and a list of entries. Each entry gives the
 * rater's name and avatar, the text, the creation time and its own num score. There are no
 * setters; fields are filled from the reply.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * Ratings of the user (mypj_list): their count, the rounded average score and the list.
 */
public class FactoryEvaluateBean {
    private int count;
    /**
     * The rounded average score, as an int.
     */
    private int num;
    /**
     * No default list is created here, so this stays null unless the reply sets it.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getNum() {
        return num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String username;
        private String avatar;
        private String content;
        private String createtime;
        private int num;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getNum() {
            return num;
        }
    }
}
