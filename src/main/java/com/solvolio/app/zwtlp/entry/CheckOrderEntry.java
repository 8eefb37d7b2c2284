package com.solvolio.app.zwtlp.entry;

/**
 * Order status reply: the account's VIP flag after the order.
 */
public class CheckOrderEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * A string flag as the server sends it, not a boolean.
         */
        private String isvip;

        public String getIsvip() {
            return isvip;
        }
    }
}
