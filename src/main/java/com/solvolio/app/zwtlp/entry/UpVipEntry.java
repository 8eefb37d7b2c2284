package com.solvolio.app.zwtlp.entry;

/**
 * VIP upgrade reply: code "21000" means an order was made and is to be paid under ordernum.
 */
public class UpVipEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Compared as the string "21000", not as a number.
         */
        private String code;
        /**
         * Only meaningful when code is "21000".
         */
        private String ordernum;

        public String getCode() {
            return code;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
