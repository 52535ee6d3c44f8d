package com.garbetix.baselib.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The logged-in user, as login returns it and as it is stored (one LitePal row; the field id is
 * the row's key). status is the certification state: -1 refused, 0 none, 1 under review, 2 certified.
 */
public class UserinfoBean extends LitePalSupport {
    private int id;
    private String token;
    /**
     * MainActivity turns this into a string for ConstantUtils.loginIdentity, where "1" selects the
     * loader's home.
     */
    private int identity;
    private String username;
    private String mobile;
    private String jg_name;
    private String umobile;
    private String avatar;
    private String wx_open;
    private int status;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public int getIdentity() {
        return identity;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The setters change only this object. Call save() for the stored row to follow, as
     * WXEntryActivity does.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getJg_name() {
        return jg_name;
    }

    public void setJg_name(String jg_name) {
        this.jg_name = jg_name;
    }

    public String getUmobile() {
        return umobile;
    }

    public void setUmobile(String umobile) {
        this.umobile = umobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWx_open() {
        return wx_open;
    }

    public void setWx_open(String wx_open) {
        this.wx_open = wx_open;
    }

    public int getStatus() {
        return status;
    }

    /**
     * MainActivity copies this into ConstantUtils.certificationStatus at launch, so a change here
     * needs both places updated.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
