package com.solvolio.app.zwtlp.entry;

/**
 * Update check reply: the newest version code and name, its notes, the download url (empty sends
 * the user to the market) and whether the update is forced ("1").
 */
public class UpdateAppEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * A version code sent as a string. Compare it as a number, because as text "10" sorts
         * before "9".
         */
        private String codeVersion;
        private String version;
        private String curinfo;
        private String info;
        private String url;
        /**
         * Only "1" forces the update. Any other value leaves it optional.
         */
        private String forced;

        public String getCodeVersion() {
            return codeVersion;
        }

        public String getVersion() {
            return version;
        }

        public String getCurinfo() {
            return curinfo;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }

        public String getForced() {
            return forced;
        }
    }
}
