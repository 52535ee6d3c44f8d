package com.garbetix.baselib.bean;

/**
 * Reply of pjinfo: the other side of an order that is to be rated.
 */
public class EvaluateDataBean {
    private String username;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
