package com.garbetix.baselib.bean;

import java.util.List;

/**
 * The user's team (team) with its members; a member of type 0 can be removed, any other type is the captain.
 */
public class MyTeamBean {
    private int id;
    private String name;
    private List<ListBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * The member's own id, kept apart from the team's id in the outer class.
         */
        private int id;
        private String username;
        private String mobile;
        private int type;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public int getType() {
            return type;
        }
    }
}
