/*
 * Holds a user's profile data: the outer entry, which extends BaseEntry, carries one nested
 * ContentBean reached through getContent and setContent. ContentBean is a plain mutable bean:
 * private fields, each read and written only through a matching getter and setter, with no
 * validation, conversion or derived values anywhere. Nearly every field is a String, so any number
 * or flag among them stays text until a caller parses it. The two list fields are stored and
 * returned by reference, so a caller that changes a list changes the bean's state too.
 */
package com.solvolio.app.zwtlp.entry;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfoEntry extends BaseEntry {


    /**
     * Null until setContent is called, so callers of getContent must handle a missing content
     * object.
     */
    private ContentBean content;


    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * A static nested class, so it can be created and filled on its own without an outer
     * UserInfoEntry instance.
     */
    public static class ContentBean {

        /**
         * All of these fields except unread_count are String references that start as null; a
         * caller comparing or parsing any of them must allow for null as well as for text that is
         * not a number.
         */
        private String is_click;
        private String is_looked;
        private String suggest;
        private String report_num;
        private String currency;
        private String vip_img;
        private String cprice;
        private String listen_num;
        private String unreward;
        private String username;
        private String sex;
        private String headicon;
        private String birthday_type;
        private String isleap;
        private String birthday_string;
        private String solar_birthday;
        private String lunar_birthday;
        private String coin;
        private String mid;
        private String isvip;
        private String yuanfen;
        private String appvip;
        private String othname;
        private String nowvalue;
        private String allvalue;
        /**
         * The one primitive field: it can never be null and reads as 0 when setUnread_count has
         * not been called.
         */
        private int unread_count;
        private String mymaster;
        private String snum;
        private String knum;
        private String fnum;
        /**
         * Like bazi below, a list field that starts as null, is never copied or checked for null
         * entries, and is exposed as the same object through its getter and setter.
         */
        private List<String> nickname;
        private List<String> bazi;

        public String getIs_click() {
            return is_click;
        }

        public void setIs_click(String is_click) {
            this.is_click = is_click;
        }

        public String getIs_looked() {
            return is_looked;
        }

        public void setIs_looked(String is_looked) {
            this.is_looked = is_looked;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getReport_num() {
            return report_num;
        }

        public void setReport_num(String report_num) {
            this.report_num = report_num;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getVip_img() {
            return vip_img;
        }

        public void setVip_img(String vip_img) {
            this.vip_img = vip_img;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getListen_num() {
            return listen_num;
        }

        public void setListen_num(String listen_num) {
            this.listen_num = listen_num;
        }

        public String getUnreward() {
            return unreward;
        }

        public void setUnreward(String unreward) {
            this.unreward = unreward;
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

        public String getBirthday_type() {
            return birthday_type;
        }

        public void setBirthday_type(String birthday_type) {
            this.birthday_type = birthday_type;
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

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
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

        public String getAppvip() {
            return appvip;
        }

        public void setAppvip(String appvip) {
            this.appvip = appvip;
        }

        public String getOthname() {
            return othname;
        }

        public void setOthname(String othname) {
            this.othname = othname;
        }

        public String getNowvalue() {
            return nowvalue;
        }

        public void setNowvalue(String nowvalue) {
            this.nowvalue = nowvalue;
        }

        public String getAllvalue() {
            return allvalue;
        }

        public void setAllvalue(String allvalue) {
            this.allvalue = allvalue;
        }

        /**
         * Returns the stored int as is, with no range check, so a negative value set earlier comes
         * back unchanged.
         */
        public int getUnread_count() {
            return unread_count;
        }

        public void setUnread_count(int unread_count) {
            this.unread_count = unread_count;
        }

        /**
         * Hands out the stored list itself, not a copy, so adding to or clearing the result
         * changes this bean.
         */
        public List<String> getNickname() {
            return nickname;
        }

        /**
         * Keeps the caller's list object, so later changes the caller makes to that list are seen
         * through getNickname; passing null clears the field.
         */
        public void setNickname(List<String> nickname) {
            this.nickname = nickname;
        }

        public String getMymaster() {
            return mymaster;
        }

        public void setMymaster(String mymaster) {
            this.mymaster = mymaster;
        }

        public String getSnum() {
            return snum;
        }

        public void setSnum(String snum) {
            this.snum = snum;
        }

        public String getKnum() {
            return knum;
        }

        public void setKnum(String knum) {
            this.knum = knum;
        }

        public String getFnum() {
            return fnum;
        }

        public void setFnum(String fnum) {
            this.fnum = fnum;
        }

        /**
         * Same sharing rule as getNickname: the returned list is the field's own object.
         */
        public List<String> getBazi() {
            return bazi;
        }

        /**
         * Stores the given reference directly, so the bean and the caller share one list
         * afterwards.
         */
        public void setBazi(List<String> bazi) {
            this.bazi = bazi;
        }
    }
}
