package com.garbetix.baselib.bean;

/**
 * The reply every call of APIService is wrapped in: errorCode 1 means done, errorMsg is the
 * server's message and result the call's data.
 */
public class BaseObjectBean<T> {
    private int errorCode;
    private String errorMsg;
    /**
     * Null unless the reply carries data, so read it only when errorCode is 1.
     */
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }
}
