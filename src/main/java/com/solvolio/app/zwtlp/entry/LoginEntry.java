/*
 * Models the login response: the BaseEntry fields plus a content object holding the member's
 * account record, a default profile (defaultcesuan), pay and price lists, and rebind and import
 * details. All types are passive holders with getters and setters; nothing here parses dates,
 * converts string flags or checks values. In this file only the two nested beans declare
 * Serializable, so they can be written out with Java serialization on their own. Several fields
 * that are strings in MemberBean, such as birthday_type and isleap, are ints in DefaultCesuanBean,
 * so code copying between them must convert.
 */
package com.solvolio.app.zwtlp.entry;

import java.io.Serializable;
import java.util.List;

public class LoginEntry extends BaseEntry {

    /**
     * content : {"member":{"uid":"327","inactive":"0","sex":"1","birthday":"1987-20-08 14:20","birthday_string":"","isleap":"0","solar_birthday":"198609061651","lunar_birthday":"19860706 本命","birthday_type":"阳历12","isvip":"0","yuanfen":"0"},"defaultcesuan":{"id":"489","name":"我","birthday":"1984-09-05 16:17","birthday_type":"2","birthday_string":"19840905162835","isleap":"0","sex":"1"},"paylist":["18"],"pricelist":["18","68","118","198","288"]}
     */

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The sample above lacks rebind, rebind_info, importnum, importnum_info and import_olduid;
     * when unset, those int fields read 0 and the strings null.
     */
    public static class ContentBean {
        /**
         * member : {"uid":"327","inactive":"0","sex":"1","birthday":"1987-20-08 14:20","birthday_string":"","isleap":"0","solar_birthday":"198609061651","lunar_birthday":"19860706 本命","birthday_type":"阳历12","isvip":"0","yuanfen":"0"}
         * defaultcesuan : {"id":"489","name":"我","birthday":"1984-09-05 16:17","birthday_type":"2","birthday_string":"19840905162835","isleap":"0","sex":"1"}
         * paylist : ["18"]
         * pricelist : ["18","68","118","198","288"]
         */

        private MemberBean member;
        /**
         * Its getter and setter are named getDefaultCesuan and setDefaultCesuan, with a capital C
         * that the field name lacks.
         */
        private DefaultCesuanBean defaultcesuan;
        /**
         * paylist and pricelist hold prices as strings, for example ["18"] and
         * ["18","68","118","198","288"]; they are null when unset, and the getters return the
         * stored list itself, so changes made through it alter this object.
         */
        private List<String> paylist;
        private List<String> pricelist;
        /**
         * rebind and importnum each have a companion text field, rebind_info and importnum_info,
         * set through separate setters; setting one leaves the other unchanged.
         */
        private int rebind;
        private String rebind_info;
        private int importnum;
        private String importnum_info;

        /**
         * import_olduid is an int like MemberBean's uid, while xjfs_uid in MemberBean is a String.
         */
        private int import_olduid;


        public int getRebind() {
            return rebind;
        }

        public void setRebind(int rebind) {
            this.rebind = rebind;
        }

        public int getImportnum() {
            return importnum;
        }

        public void setImportnum(int importnum) {
            this.importnum = importnum;
        }

        public String getRebind_info() {
            return rebind_info;
        }

        public void setRebind_info(String rebind_info) {
            this.rebind_info = rebind_info;
        }

        public String getImportnum_info() {
            return importnum_info;
        }

        public void setImportnum_info(String importnum_info) {
            this.importnum_info = importnum_info;
        }

        public int getImport_olduid() {
            return import_olduid;
        }

        public void setImport_olduid(int import_olduid) {
            this.import_olduid = import_olduid;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public DefaultCesuanBean getDefaultCesuan() {
            return defaultcesuan;
        }

        public void setDefaultCesuan(DefaultCesuanBean defaultcesuan) {
            this.defaultcesuan = defaultcesuan;
        }

        public List<String> getPaylist() {
            return paylist;
        }

        public void setPaylist(List<String> paylist) {
            this.paylist = paylist;
        }

        public List<String> getPricelist() {
            return pricelist;
        }

        public void setPricelist(List<String> pricelist) {
            this.pricelist = pricelist;
        }

        /**
         * Account record in which only uid is an int, although the sample shows it quoted as
         * "327". Every other field, including flags such as inactive, isvip and isleap with sample
         * value "0", is a String, so checks compare text, for example "1".equals(getIsvip()).
         */
        public static class MemberBean implements Serializable {
            /**
             * uid : 327
             * inactive : 0
             * sex : 1
             * birthday : 1987-20-08 14:20
             * birthday_string :
             * isleap : 0
             * solar_birthday : 198609061651
             * lunar_birthday : 19860706 本命
             * birthday_type : 阳历12
             * isvip : 0
             * yuanfen : 0
             */

            private int uid;
            /**
             * sessionid, token, username, headicon, isopen, ispush and the fields from create_ss
             * down are absent from the sample above and stay null until set.
             */
            private String sessionid;
            private String inactive;
            private String token;
            private String username;
            private String sex;
            private String headicon;
            /**
             * birthday, birthday_string, solar_birthday and lunar_birthday are independent strings
             * for the same date in different forms; setting one leaves the others unchanged, so
             * code editing a birthday must update each form it later reads.
             */
            private String birthday;
            private String birthday_string;
            private String isleap;
            private String solar_birthday;
            private String lunar_birthday;
            /**
             * birthday_type here is a text label such as "阳历12", whereas DefaultCesuanBean keeps
             * birthday_type as an int, so the value cannot be copied across directly.
             */
            private String birthday_type;
            private String isvip;
            private String yuanfen;
            private String isopen;
            private String ispush;

            private String create_ss;
            private String userinfo;
            private String ismsg;
            private String appvip;

            //星界返回数据
            private String xjfs_uid;
            /**
             * Kept apart from sessionid; neither setter touches the other field, so each one in
             * use must be set on its own.
             */
            private String  xjfs_sessionid;

            public String getXjfs_uid() {
                return xjfs_uid;
            }

            public void setXjfs_uid(String xjfs_uid) {
                this.xjfs_uid = xjfs_uid;
            }

            public String getXjfs_sessionid() {
                return xjfs_sessionid;
            }

            public void setXjfs_sessionid(String xjfs_sessionid) {
                this.xjfs_sessionid = xjfs_sessionid;
            }

            public String getCreate_ss() {
                return create_ss;
            }

            public void setCreate_ss(String create_ss) {
                this.create_ss = create_ss;
            }

            public String getUserinfo() {
                return userinfo;
            }

            public void setUserinfo(String userinfo) {
                this.userinfo = userinfo;
            }

            public String getIsmsg() {
                return ismsg;
            }

            public void setIsmsg(String ismsg) {
                this.ismsg = ismsg;
            }

            public String getAppvip() {
                return appvip;
            }

            public void setAppvip(String appvip) {
                this.appvip = appvip;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getSessionid() {
                return sessionid;
            }

            public void setSessionid(String sessionid) {
                this.sessionid = sessionid;
            }

            public String getInactive() {
                return inactive;
            }

            public void setInactive(String inactive) {
                this.inactive = inactive;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getHeadicon() {
                return headicon;
            }

            public void setHeadicon(String headicon) {
                this.headicon = headicon;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getIsleap() {
                return isleap;
            }

            public void setIsleap(String isleap) {
                this.isleap = isleap;
            }

            public String getBirthday_string() {
                return birthday_string;
            }

            public void setBirthday_string(String birthday_string) {
                this.birthday_string = birthday_string;
            }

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

            public String getBirthday_type() {
                return birthday_type;
            }

            public void setBirthday_type(String birthday_type) {
                this.birthday_type = birthday_type;
            }

            public String getIsvip() {
                return isvip;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getYuanfen() {
                return yuanfen;
            }

            public void setYuanfen(String yuanfen) {
                this.yuanfen = yuanfen;
            }

            public String getIsopen() {
                return isopen;
            }

            public void setIsopen(String isopen) {
                this.isopen = isopen;
            }

            public String getIspush() {
                return ispush;
            }

            public void setIspush(String ispush) {
                this.ispush = ispush;
            }
        }

        /**
         * Default profile record whose accessors use camel case (getBirthdayType, getIsLeap,
         * getLBirthdayString) while the fields use snake case. id, sex, birthday_type and isleap
         * are ints even though the sample shows them quoted.
         */
        public static class DefaultCesuanBean implements Serializable {
            /**
             * id : 489
             * name : 我
             * birthday : 1984-09-05 16:17
             * birthday_type : 2
             * birthday_string : 19840905162835
             * isleap : 0
             * sex : 1
             */

            private int id;
            private String name;
            private int sex;
            /**
             * The birthday is text, as in the sample above; the lunar one is an int.
             */
            private String birthday;
            /**
             * As an int, lunar_birthday can hold only digits such as 19860706, which is eight
             * digits and well within int range, not the suffixed text form seen in MemberBean; it
             * reads 0 when unset.
             */
            private int lunar_birthday;
            private int birthday_type;
            private String birthday_string;
            /**
             * lbirthday_string has no sample value; it sits beside birthday_string, whose sample
             * "19840905162835" is fourteen digits, beyond int range, and so is held as text.
             */
            private String lbirthday_string;
            private int isleap;
            private String headicon;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }
            public int getLunarBirthday() {
                return lunar_birthday;
            }

            public void setLunarBirthday(int lunar_birthday) {
                this.lunar_birthday = lunar_birthday;
            }
            public int getBirthdayType() {
                return birthday_type;
            }

            public void setBirthdayType(int birthday_type) {
                this.birthday_type = birthday_type;
            }

            public String getBirthdayString() {
                return birthday_string;
            }

            public void setBirthdayString(String birthday_string) {
                this.birthday_string = birthday_string;
            }
            public String getLBirthdayString() {
                return lbirthday_string;
            }

            public void setLBirthdayString(String lbirthday_string) {
                this.lbirthday_string = lbirthday_string;
            }
            public int getIsLeap() {
                return isleap;
            }

            public void setIsLeap(int isleap) {
                this.isleap = isleap;
            }
            public String getHeadicon() {
                return headicon;
            }

            public void setHeadicon(String headicon) {
                this.headicon = headicon;
            }
        }
    }
}
