/*
 * Carries app configuration next to the BaseEntry fields: a content object with price and
 * description strings, a support code, banner text, a nested recommend object, several URL and
 * image fields, a status string and an integer delay. Every member is a plain field with a getter
 * and setter, so nothing is parsed, defaulted or checked. A field that was never set reads as
 * null, or 0 for delay_second.
 */
package com.solvolio.app.zwtlp.entry;

public class ConfigEntry extends BaseEntry {

    /**
     * content : {"unlock_price":"298","synastry_price":"298","pay_tip1":"36","unlock_desc":"解锁全部命盘","synastry_desc":"解锁查看匹配","kf_desc":"在线客服","kf_code":"13045","default_banner":"Multi-Record Statement Dynamic SQL","recommend":{"desc":{"1":"新一天开始，天天清晨打开APP，领取今日能量。有问题随时私聊我，不懂不懂要告诉我。","2":"微信搜索星座专员，真实回复，专业解答。"}}}
     */

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Only the first nine fields appear in the sample above; url through shop_url are set and read
     * the same way but have no sample values.
     */
    public static class ContentBean {
        /**
         * unlock_price : 298
         * synastry_price : 298
         * pay_tip1 : 36
         * unlock_desc : 解锁全部命盘
         * synastry_desc : 解锁查看匹配
         * kf_desc : 在线客服
         * kf_code : 13045
         * default_banner : Multi-Record Statement Dynamic SQL
         * recommend : {"desc":{"1":"新一天开始，天天清晨打开APP，领取今日能量。有问题随时私聊我，不懂不懂要告诉我。","2":"微信搜索星座专员，真实回复，专业解答。"}}
         */

        private String unlock_price;
        /**
         * unlock_price, synastry_price and pay_tip1 are strings such as "298" and "36"; any
         * arithmetic or comparison needs a parse first, which fails on null or non-numeric text.
         */
        private String synastry_price;
        private String pay_tip1;
        private String unlock_desc;
        private String synastry_desc;
        private String kf_desc;
        /**
         * kf_code is kept as text ("13045"), so it is passed on unchanged rather than treated as a
         * number.
         */
        private String kf_code;
        private String default_banner;
        /**
         * Holds the nested recommend object; in the sample it wraps a desc map keyed "1" and "2",
         * each mapping to a text message.
         */
        private RecommendEntry recommend;
        private String url;
        private String h5_url;
        private String img_url;
        private String loading_img;
        /**
         * online, status and h5_share are raw strings; no method here turns them into flags, so
         * each caller decides how to read the value.
         */
        private String online;
        private String service_text;
        private  String h5_share;
        /**
         * The only int field in this bean, so it reads 0 when never set rather than null, and a
         * sent zero cannot be told apart from an absent value.
         */
        private int delay_second;
        private String status;
        private String shop_url;

        public String getShop_url() {
            return shop_url;
        }

        public void setShop_url(String shop_url) {
            this.shop_url = shop_url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getH5_share() {
            return h5_share;
        }

        public void setH5_share(String h5_share) {
            this.h5_share = h5_share;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getService_text() {
            return service_text;
        }

        public void setService_text(String service_text) {
            this.service_text = service_text;
        }

        public int getDelay_second() {
            return delay_second;
        }

        public void setDelay_second(int delay_second) {
            this.delay_second = delay_second;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLoading_img() {
            return loading_img;
        }

        public void setLoading_img(String loading_img) {
            this.loading_img = loading_img;
        }

        public String getPay_tip1() {
            return pay_tip1;
        }

        public void setPay_tip1(String pay_tip1) {
            this.pay_tip1 = pay_tip1;
        }

        public String getUnlock_price() {
            return unlock_price;
        }

        public void setUnlock_price(String unlock_price) {
            this.unlock_price = unlock_price;
        }

        public String getSynastry_price() {
            return synastry_price;
        }

        public void setSynastry_price(String synastry_price) {
            this.synastry_price = synastry_price;
        }

        public String getUnlock_desc() {
            return unlock_desc;
        }

        public void setUnlock_desc(String unlock_desc) {
            this.unlock_desc = unlock_desc;
        }

        public String getSynastry_desc() {
            return synastry_desc;
        }

        public void setSynastry_desc(String synastry_desc) {
            this.synastry_desc = synastry_desc;
        }

        public String getKf_desc() {
            return kf_desc;
        }

        public void setKf_desc(String kf_desc) {
            this.kf_desc = kf_desc;
        }

        public String getKf_code() {
            return kf_code;
        }

        public void setKf_code(String kf_code) {
            this.kf_code = kf_code;
        }

        public String getDefault_banner() {
            return default_banner;
        }

        public void setDefault_banner(String default_banner) {
            this.default_banner = default_banner;
        }

        public RecommendEntry getRecommend() {
            return recommend;
        }

        public void setRecommend(RecommendEntry recommend) {
            this.recommend = recommend;
        }


    }
}
