package com.solvolio.app.zwtlp.entry;

/**
 * Tarot home banners: the image, and the H5 page (target_url) opened for the banner's id.
 */
public class TarotIndexEntry extends BaseEntry {

    /**
     * Shared with TarotDivinationEntry's banner_data, so changing a field here changes how both
     * replies are parsed.
     */
    public static class BannerDataBean {
        private String id;
        private String img_url;
        private String target_url;

        public String getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getTarget_url() {
            return target_url;
        }
    }
}
