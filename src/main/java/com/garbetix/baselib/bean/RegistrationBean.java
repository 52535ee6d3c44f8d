package com.garbetix.baselib.bean;

/**
 * Reply of login and registration: the user that is now logged in.
 */
public class RegistrationBean {
    /**
     * Login and registration replies both nest the user under this key.
     */
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }
}
