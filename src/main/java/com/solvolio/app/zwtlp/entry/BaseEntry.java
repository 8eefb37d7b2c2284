package com.solvolio.app.zwtlp.entry;

/**
 * The envelope every server reply shares: {"result":200,"desc":"...","content":{...},"other":...}.
 * Subclasses add their own content.
 */
public class BaseEntry {
    /**
     * 200 is success. RequestExecutor.handleResponse decides what the other codes do.
     */
    private int result;
    private String desc;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
