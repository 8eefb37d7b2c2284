/*
 * Models the bills reply as nested beans: content holds orderlist, whose rows keep description,
 * time, amount and type as the strings the server sends.
 */
package com.solvolio.app.zwtlp.entry;

import java.util.List;

/**
 * One page of the user's bills; an empty list means there are no more.
 */
public class OrderlistEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<OrderlistBean> orderlist;

        /**
         * Returns the list as parsed, with no empty-list default applied, so a reply without
         * orderlist gives null.
         */
        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public static class OrderlistBean {
            private String content;
            private String time;
            private String value;
            /**
             * "-1" marks a refund.
             */
            private String type;

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }

            /**
             * value stays a string; any numeric handling is up to the caller.
             */
            public String getValue() {
                return value;
            }

            public String getType() {
                return type;
            }
        }
    }
}
