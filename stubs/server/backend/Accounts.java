package backend;

import com.google.gson.JsonObject;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account paths of the backend replacement: SMS codes, registering a phone, logging in by
 * password or code, resetting a password, and the birthday and sex of the profile. The SMS
 * gateway can't be had: its stand-in writes each code to the server's log.
 */
class Accounts {
    /** A code is good for five minutes. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] HOURS = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private final Backend backend;
    private final Random random = new Random();
    /** The last code sent to each phone, per purpose: "type|mobile". */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The SMS stand-in's log: the last message sent to each phone. */
    final Map<String, String> smsLog = new ConcurrentHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
    }

    Backend.Account byMobile(String mobile) {
        for (Backend.Account account : backend.accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** type 1 logs in, 2 registers, 3 resets the password. */
    Object sendCode(Backend.Form form) throws Backend.Reply {
        String mobile = form.require("mobile", "请输入手机号");
        String type = form.get("type");
        boolean registered = byMobile(mobile) != null;
        if (type.equals("2") && registered) {
            throw new Backend.Reply(400, "该手机号已注册");
        }
        if (!type.equals("2") && !registered) {
            throw new Backend.Reply(400, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + "|" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        String message = "您的验证码是" + code + "，5分钟内有效。";
        smsLog.put(mobile, message);
        System.out.println("[sms] " + mobile + ": " + message);
        throw new Backend.Reply(200, "验证码已发送");
    }

    private void checkCode(String type, String mobile, String code) throws Backend.Reply {
        String[] sent = codes.get(type + "|" + mobile);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) {
            throw new Backend.Reply(400, "验证码错误");
        }
        codes.remove(type + "|" + mobile);
    }

    Object register(Backend.Form form) throws Backend.Reply {
        String mobile = form.require("mobile", "请输入手机号");
        String password = form.require("password", "请输入密码");
        if (byMobile(mobile) != null) {
            throw new Backend.Reply(400, "该手机号已注册");
        }
        checkCode("2", mobile, form.get("checkcode"));
        Backend.Account account = backend.newAccount();
        account.mobile = mobile;
        account.password = password;
        account.deviceid = form.get("deviceid");
        Backend.openSession(account);
        return backend.loginContent(account);
    }

    /** type 1: mobile and code; type 2: mobile and the hashed password. */
    Object login(Backend.Form form) throws Backend.Reply {
        String mobile = form.require("mobile", "请输入手机号");
        Backend.Account account = byMobile(mobile);
        if (account == null) {
            throw new Backend.Reply(400, "该手机号未注册");
        }
        if (form.get("type").equals("1")) {
            checkCode("1", mobile, form.get("code"));
        } else if (!account.password.equals(form.get("password"))) {
            throw new Backend.Reply(400, "密码错误");
        }
        account.deviceid = form.get("deviceid");
        Backend.openSession(account);
        return backend.loginContent(account);
    }

    Object findPassword(Backend.Form form) throws Backend.Reply {
        String mobile = form.require("mobile", "请输入手机号");
        String password = form.require("password", "请输入密码");
        Backend.Account account = byMobile(mobile);
        if (account == null) {
            throw new Backend.Reply(400, "该手机号未注册");
        }
        checkCode("3", mobile, form.get("checkcode"));
        account.password = password;
        throw new Backend.Reply(200, "密码已重置，请登录");
    }

    /**
     * The profile's birthday ("yyyy-MM-dd HH:00", solar for type 1, lunar for type 2 with isleap)
     * and sex.
     */
    Object changeBirthdayAndSex(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        String sex = form.get("sex");
        if (!sex.equals("1") && !sex.equals("2")) {
            throw new Backend.Reply(400, "请选择性别");
        }
        setBirthday(account, form);
        account.sex = sex;
        return birthdayContent(account);
    }

    void setBirthday(Backend.Account account, Backend.Form form) throws Backend.Reply {
        String type = form.get("type").equals("2") ? "2" : "1";
        boolean leap = form.get("isleap").equals("1");
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
            format.setLenient(false);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
            date = format.parse(form.require("birthday", "请选择生日"));
        } catch (ParseException e) {
            throw new Backend.Reply(400, "生日格式有误");
        }
        java.util.Calendar given = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        given.setTime(date);
        if (type.equals("2")) {
            ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
            lunar.clear();
            int cycleYear = given.get(java.util.Calendar.YEAR) + 2637 - 1;
            lunar.set(ChineseCalendar.ERA, cycleYear / 60 + 1);
            lunar.set(ChineseCalendar.YEAR, cycleYear % 60 + 1);
            lunar.set(ChineseCalendar.MONTH, given.get(java.util.Calendar.MONTH));
            lunar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
            lunar.set(ChineseCalendar.DAY_OF_MONTH, given.get(java.util.Calendar.DAY_OF_MONTH));
            lunar.set(ChineseCalendar.HOUR_OF_DAY, given.get(java.util.Calendar.HOUR_OF_DAY));
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) != (leap ? 1 : 0)
                    || lunar.get(ChineseCalendar.DAY_OF_MONTH) != given.get(java.util.Calendar.DAY_OF_MONTH)) {
                throw new Backend.Reply(400, "没有这个农历日期");
            }
            date = lunar.getTime();
        }
        account.birthday = date.getTime() / 1000;
        account.birthdayType = type;
    }

    /** The birthday as the app stores it: solar and lunar texts, type and leap month. */
    static JsonObject birthdayContent(Backend.Account account) {
        JsonObject content = new JsonObject();
        content.addProperty("solar_birthday", solarText(account.birthday));
        content.addProperty("lunar_birthday", lunarText(account.birthday));
        content.addProperty("birthday_string", account.birthdayType.equals("2") ? lunarText(account.birthday) : solarText(account.birthday));
        content.addProperty("birtyday_type", account.birthdayType);
        content.addProperty("isleap", isLeap(account.birthday) ? 1 : 0);
        content.addProperty("sex", account.sex);
        return content;
    }

    static String solarText(long seconds) {
        if (seconds == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(seconds * 1000));
    }

    private static ChineseCalendar lunar(long seconds) {
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
        lunar.setTimeInMillis(seconds * 1000);
        return lunar;
    }

    static boolean isLeap(long seconds) {
        return seconds != 0 && lunar(seconds).get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /** e.g. 1990年闰五月初三午时 */
    static String lunarText(long seconds) {
        if (seconds == 0) {
            return "";
        }
        ChineseCalendar lunar = lunar(seconds);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : LUNAR_DAYS[day / 10] + DIGITS[day % 10 - 1];
        int hour = lunar.get(ChineseCalendar.HOUR_OF_DAY);
        return ((lunar.get(ChineseCalendar.ERA) - 1) * 60 + lunar.get(ChineseCalendar.YEAR) - 2637) + "年"
                + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)] + dayText + HOURS[((hour + 1) / 2) % 12] + "时";
    }

    /** The uploaded picture (the file field) becomes the avatar, served back under /res/. */
    Object changeIcon(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        byte[] picture = form.files.get("file");
        if (picture == null || picture.length == 0) {
            throw new Backend.Reply(400, "请选择图片");
        }
        account.headicon = "avatar/" + account.uid + "-" + System.currentTimeMillis() + ".jpg";
        backend.resources.put(account.headicon, picture);
        JsonObject content = new JsonObject();
        content.addProperty("headicon", account.headicon);
        return content;
    }

    Object changeName(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        String name = form.require("username", "姓名不能为空").trim();
        if (name.isEmpty() || name.length() > 20) {
            throw new Backend.Reply(400, "姓名不能为空，且不超过20个字");
        }
        account.username = name;
        JsonObject content = new JsonObject();
        content.addProperty("username", name);
        return content;
    }

    Object changeSex(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        String sex = form.get("sex");
        if (!sex.equals("1") && !sex.equals("2")) {
            throw new Backend.Reply(400, "请选择性别");
        }
        account.sex = sex;
        return new JsonObject();
    }

    Object changeBirthday(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        setBirthday(account, form);
        return birthdayContent(account);
    }

    Object changePassword(Backend.Form form) throws Backend.Reply {
        Backend.Account account = backend.session(form);
        if (account.password.isEmpty() || !account.password.equals(form.get("oldpassword"))) {
            throw new Backend.Reply(400, "原密码错误");
        }
        account.password = form.require("newpassword", "请输入新密码");
        throw new Backend.Reply(200, "密码修改成功");
    }
}
