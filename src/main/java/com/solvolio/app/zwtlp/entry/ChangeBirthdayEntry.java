/*
 * Wraps a birthday-change result: the BaseEntry fields plus one content object that holds the same
 * birthday in several forms. These are display text, a solar digit string, a lunar string with a
 * suffix, a type label and a leap flag, all stored as given with no parsing.
 */
package com.solvolio.app.zwtlp.entry;

public class ChangeBirthdayEntry extends BaseEntry {

    /**
     * content : {"birthday_string":"1997年5月20日 14时","solar_birthday":"199705201407","lunar_birthday":"19970420 本命","birtyday_type":"阳历2","isleap":0}
     */

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Plain holder whose strings are kept exactly as set, so lunar_birthday such as "19970420 本命"
     * still carries its suffix and must be split before any numeric use.
     */
    public static class ContentBean {
        /**
         * birthday_string : 1997年5月20日 14时
         * solar_birthday : 199705201407
         * lunar_birthday : 19970420 本命
         * birtyday_type : 阳历2
         * isleap : 0
         */

        private String birthday_string;
        private String solar_birthday;
        private String lunar_birthday;
        /**
         * The name is spelled birtyday_type here, and its getter and setter keep that spelling,
         * unlike birthday_type in LoginEntry.
         */
        private String birtyday_type;
        /**
         * isleap is an int here, while LoginEntry's MemberBean holds a field of the same name as a
         * String, so values moved between them need converting.
         */
        private int isleap;

        public String getSolar_birthday() {
            return solar_birthday;
        }

        public void setSolar_birthday(String solar_birthday) {
            this.solar_birthday = solar_birthday;
        }

        public String getLunar_birthday() {
            return lunar_birthday;
        }

        public void setLunar_birthday(String lunar_birthday) {
            this.lunar_birthday = lunar_birthday;
        }

        public String getBirthday_string() {
            return birthday_string;
        }

        public void setBirthday_string(String birthday_string) {
            this.birthday_string = birthday_string;
        }

        public String getBirtyday_type() {
            return birtyday_type;
        }

        public void setBirtyday_type(String birtyday_type) {
            this.birtyday_type = birtyday_type;
        }

        public int getIsleap() {
            return isleap;
        }

        public void setIsleap(int isleap) {
            this.isleap = isleap;
        }
    }


}
