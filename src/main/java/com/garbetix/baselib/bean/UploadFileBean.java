package com.garbetix.baselib.bean;

/**
 * Reply of the file upload: code 1 means stored, data.url is where the file is served.
 */
public class UploadFileBean {
    private int code;
    private String msg;
    /**
     * Read data.url only after code is 1; in other replies data may be absent.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
