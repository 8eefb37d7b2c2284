package com.solvolio.app.zwtlp.entry;

/**
 * Order placed with a payment channel: Alipay's order string in payinfo, or WeChat's PayReq fields
 * in wxinfo (the same fields an H5 page's payment gives) with the timestamp beside it.
 */
public class CommonOrderEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Only meaningful for Alipay orders.
         */
        private String payinfo;
        /**
         * Sent beside wxinfo rather than inside it, although ParamBean has its own timestamp
         * field.
         */
        private String timestamp;
        private PayH5Entry.ParamBean wxinfo;

        public String getPayinfo() {
            return payinfo;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public PayH5Entry.ParamBean getWxinfo() {
            return wxinfo;
        }
    }
}
