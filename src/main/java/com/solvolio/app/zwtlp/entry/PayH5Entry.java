package com.solvolio.app.zwtlp.entry;

/**
 * Payment asked for by an H5 page: type "1" is WeChat with the PayReq fields, any other is Alipay
 * with its order string in payinfo.
 */
public class PayH5Entry {
    /**
     * Compared as a string. Only "1" selects WeChat.
     */
    private String type;
    private ParamBean param;

    public String getType() {
        return type;
    }

    public ParamBean getParam() {
        return param;
    }

    public static class ParamBean {
        private String appid;
        /**
         * Field names keep the server's snake_case keys so that the JSON maps onto them by name.
         */
        private String mch_id;
        private String prepay_id;
        private String timestamp;
        private String nonce_str;
        private String sign;
        /**
         * Filled only for Alipay. The other fields are filled only for WeChat.
         */
        private String payinfo;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getSign() {
            return sign;
        }

        public String getPayinfo() {
            return payinfo;
        }
    }
}
