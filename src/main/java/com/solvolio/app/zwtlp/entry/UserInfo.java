package com.solvolio.app.zwtlp.entry;

/**
 * The session handed to an H5 page as JSON.
 */
public class UserInfo {
    /**
     * There are no getters. The field names are the JSON keys the H5 page sees.
     */
    private String uid;
    private String sessionid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
