package com.solvolio.app.zwtlp.entry;

/**
 * Order placed with a payment channel: Alipay's order string in payinfo, or WeChat's PayReq fields
 * in wxinfo with the timestamp beside it.
 */
public class CommonOrderEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String payinfo;
        private String timestamp;
        private WxinfoBean wxinfo;

        public String getPayinfo() {
            return payinfo;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public WxinfoBean getWxinfo() {
            return wxinfo;
        }

        public static class WxinfoBean {
            private String appid;
            private String mch_id;
            private String prepay_id;
            private String nonce_str;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getMch_id() {
                return mch_id;
            }

            public String getPrepay_id() {
                return prepay_id;
            }

            public String getNonce_str() {
                return nonce_str;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
