/*
 * Holds the recommend block's texts in a string-keyed map, and RecommendBean gives the shape of
 * one recommended app's row.
 */
package com.solvolio.app.zwtlp.entry;

import java.util.Map;

/**
 * The recommend block of the config reply: texts keyed "1", "2"…, and the recommended apps' rows.
 */
public class RecommendEntry {
    /**
     * The keys are strings such as "1" and "2", so lookups must use string keys, not ints.
     */
    private Map<String, String> desc;

    public Map<String, String> getDesc() {
        return desc;
    }

    public static class RecommendBean {
        private String app_icon;
        private String appname;
        private String appdesc;
        /**
         * The Android package name of the recommended app.
         */
        private String andr_package_name;

        public String getApp_icon() {
            return app_icon;
        }

        public String getAppname() {
            return appname;
        }

        public String getAppdesc() {
            return appdesc;
        }

        public String getAndr_package_name() {
            return andr_package_name;
        }
    }
}
