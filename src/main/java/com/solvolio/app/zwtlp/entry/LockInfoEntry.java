package com.solvolio.app.zwtlp.entry;

import java.util.List;

/**
 * Lock info reply: the prices paid and the price list, e.g. {"paylist":["18"],"pricelist":["18","68"]}.
 */
public class LockInfoEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Both lists hold prices as strings, not numbers. paylist holds those already paid.
         */
        private List<String> paylist;
        private List<String> pricelist;

        public List<String> getPaylist() {
            return paylist;
        }

        public List<String> getPricelist() {
            return pricelist;
        }
    }
}
