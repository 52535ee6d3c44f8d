/*
 * Carries a wallet summary: balance, amount withdrawn, withdrawal status and an identity code. It
 * has plain getters and setters and no validation.
 */
package com.garbetix.baselib.bean;

public class FactoryWalletBean {


    /**
     * money : 30.10
     * identity : 2
     * withdraw_money : 40.20
     * withdraw_status : 1
     */

    private String money;
    /**
     * identity is the only int field, so an absent value reads as 0, while the string fields read
     * as null.
     */
    private int identity;
    private String withdraw_money;
    private String withdraw_status;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getWithdraw_status() {
        return withdraw_status;
    }

    public void setWithdraw_status(String withdraw_status) {
        this.withdraw_status = withdraw_status;
    }

    public String getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(String withdraw_money) {
        this.withdraw_money = withdraw_money;
    }
}
