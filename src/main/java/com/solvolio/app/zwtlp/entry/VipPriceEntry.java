/*
 * Holds the VIP membership price data as an outer entry, extending BaseEntry, that wraps one
 * nested ContentBean of four String fields, each with a plain getter and setter and no parsing.
 */
package com.solvolio.app.zwtlp.entry;

/**
 * VIP会员价格
 */

public class VipPriceEntry extends BaseEntry {


    /**
     * Null until setContent is called.
     */
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The prices are kept as Strings, so arithmetic or formatting on them needs an explicit parse
     * that handles null and non-numeric text.
     */
    public static class ContentBean {
        private String title_other;
        private String vipmoney_continue;
        private String vipmoney;
        private String title;

        public String getTitle_other() {
            return title_other;
        }

        public void setTitle_other(String title_other) {
            this.title_other = title_other;
        }

        public String getVipmoney_continue() {
            return vipmoney_continue;
        }

        public void setVipmoney_continue(String vipmoney_continue) {
            this.vipmoney_continue = vipmoney_continue;
        }

        public String getVipmoney() {
            return vipmoney;
        }

        public void setVipmoney(String vipmoney) {
            this.vipmoney = vipmoney;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
