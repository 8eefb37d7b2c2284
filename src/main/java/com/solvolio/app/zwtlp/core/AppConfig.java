/*
 * Holds the server roots and client identity as mutable statics, the endpoint URLs built from
 * those roots, and the local storage paths. ApiUrls strings are concatenated from the roots when
 * they are built. A change to httpRoot or h5Root therefore reaches the instance URLs only after
 * resetApiConfig replaces apiConfig, which App.onCreate does when it finds cached roots.
 */
package com.solvolio.app.zwtlp.core;

import android.os.Environment;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class AppConfig {

    public AppConfig() {

    }

    public static class AppSettings {
        /**
         * Set true by App.onCreate when it applies cached roots; the check there skips the cache
         * when this is already true.
         */
        public static boolean configLoaded;
        /**
         * The system property zwtlp.httpRoot points the app at another server, such as a local one.
         */
        public static String httpRoot = System.getProperty("zwtlp.httpRoot", "https://api.app.example");
        public static String h5Root = "";
        public static String resourceRoot = System.getProperty("zwtlp.resourceRoot", "https://res.app.example/");
        /**
         * Reads the same property and default as httpRoot, and App.onCreate does not overwrite it
         * from the cache, so appConfigUrl keeps this startup value.
         */
        public static String httpsRoot = System.getProperty("zwtlp.httpRoot", "https://api.app.example");
        public static String h5ShareRoot = "";
        public static String extraRoot = "";
        /**
         * Compared with the stored VersionCode in App.getNetHeader to decide when the device
         * header must be rebuilt.
         */
        public static final String versionCode = String.valueOf(1);
        /**
         * Default client type; App.readChannelId replaces it with the channel meta-data value at
         * startup.
         */
        public static String clientType = "1001";
        public static IWXAPI wxApi;


        /**
         * Only instance fields are recomputed here; the static URLs in ApiUrls were fixed when
         * that class first loaded.
         */
        public static void resetApiConfig() {
            apiConfig = new AppConfig.ApiUrls();
        }

    }

    /**
     * Built during AppConfig class initialization with the roots current at that moment, usually
     * the defaults, until resetApiConfig replaces it.
     */
    public static ApiUrls apiConfig = new ApiUrls();

    /**
     * Static fields are computed once, when the class first loads, and keep the httpRoot of that
     * moment. Instance fields are recomputed in each new ApiUrls, which resetApiConfig creates.
     */
    public static class ApiUrls {

        //临时登录
        public static String loginTempUrl = AppConfig.AppSettings.httpRoot + "/login/templogin";
        //更新JPush
        public static String updateJPushUrl = AppConfig.AppSettings.httpRoot + "/userinfo/updatejpush";
        public static String modifyImeiUrl = AppConfig.AppSettings.httpRoot + "/userinfo/modifyimei";
        public static String lockInfoUrl = AppConfig.AppSettings.httpRoot + "/userinfo/lockinfo";
        //APP配置
        public final String appConfigUrl = AppConfig.AppSettings.httpsRoot + "/appconfig";
        //登录
        public String loginUrl = AppConfig.AppSettings.httpRoot + "/login";
        public String registerUrl = AppConfig.AppSettings.httpRoot + "/register";
        public String findPasswordUrl = AppConfig.AppSettings.httpRoot + "/findpassword";
        public String codeSendUrl = AppConfig.AppSettings.httpRoot + "/codesend";
        /**
         * 个人中心---修改密码
         */
        public String changePassUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changepass";
        /**
         * 个人中心---请求个人信息
         */
        public String userInfoUrl = AppConfig.AppSettings.httpRoot + "/userinfo/info";
        /**
         * 个人中心---修改头像
         */
        public String changeIconUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changeicon";

        /**
         * 个人中心---修改生日
         */
        public String changeBirthdayUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changebirthday";
        /**
         * 个人中心---修改姓名
         */
        public String changeNameUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changename";
        /**
         * 个人中心---修改性别
         */
        public String changeSexUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changesex";
        /**
         * 个人中心---订单列表
         */
        public String orderListUrl = AppConfig.AppSettings.httpRoot + "/orderlist/index";
        /**
         * 个人中心---检测订单状态
         */
        public String checkOrderStatusUrl = AppConfig.AppSettings.httpRoot + "/paycall/checkorderstatus";
        /**
         * 个人中心---修改生日性别
         */
        public String changeBirSexUrl = AppConfig.AppSettings.httpRoot + "/userinfo/changebirsex";
        /**
         * 个人中心---升级VIP
         */
        public String upgradeVipUrl = AppConfig.AppSettings.httpRoot + "/userinfo/upgradevip";
        /**
         * 个人中心---获取VIP会员升级费用
         */
        public String getVipMoneyUrl = AppConfig.AppSettings.httpRoot + "/dragon/getvipmoney";
        /**
         * 更新APP
         */
        public String updateAppUrl = AppConfig.AppSettings.httpRoot + "/updateapp";
        /**
         * 应用市场跳转结果上报
         */
        public String packageStatusUrl = AppConfig.AppSettings.httpRoot + "/packagestatus";
        /**
         * 用户分享
         */
        public String userShareUrl = AppConfig.AppSettings.httpRoot + "/userinfo/usershare";

        /**
         * 长庙线上用户
         */
        public String longTempleOnlineUrl = AppConfig.AppSettings.httpRoot + "/longtemple/useronline";
        /**
         * 牌位解锁
         */
        public String deblockUrl = AppConfig.AppSettings.httpRoot + "/payment/deblock";

        //------塔罗---------------------------------------------------------------------------------------------------------------

        /**
         * 首页请求
         */
        public String tarotIndexUrl = AppConfig.AppSettings.httpRoot + "/tarot/index";
        /**
         * 塔罗购买接口
         */
        public String tarotBuyUrl = AppConfig.AppSettings.httpRoot + "/payment/tarotbuy";
        /**
         * 问题解锁请求
         */
        public String unlockQuestionsUrl = AppConfig.AppSettings.httpRoot + "/payment/unlockquestions";
        public String tarotZanbuUrl = AppConfig.AppSettings.httpRoot + "/tarot/userzanbu";
        /**
         * 词意接口
         */
        public String tarotMeanUrl = AppConfig.AppSettings.httpRoot + "/tarot/tarotmean";

        public String schoolRecordUrl = AppConfig.AppSettings.httpRoot + "/schoolinfo/getrecord";
        public String lifeInfoUrl = AppConfig.AppSettings.httpRoot + "/lifehome/requestinfo";
        public String tarotTodayUrl = AppConfig.AppSettings.httpRoot + "/tarot/today";
        /**
         * 占卜
         */
        public String divinationUrl = AppConfig.AppSettings.httpRoot + "/tarot/divination";

        /**
         * 推荐记录
         */
        public String recommendRecordUrl = AppConfig.AppSettings.httpRoot + "/userinfo/recommendrecord";
        /**
         * t-pos下单
         */
        public String tposAddOrderUrl = AppConfig.AppSettings.httpRoot + "/paycall/tposaddorder";
        //------H5网页---------------------------------------------------------------------------------------------------------------------

        public String shopDaozhangUrl = AppConfig.AppSettings.h5Root + "shopdaozhang.html";
        /**
         * h5Root is joined without a separator and starts empty, so these are bare file names such
         * as shopdaoguan.html until App.onCreate applies a cached h5Root and calls resetApiConfig;
         * that root needs its own trailing slash.
         */
        public String shopDaoguanUrl = AppConfig.AppSettings.h5Root + "shopdaoguan.html";
        //--------H5网页 end--------------------------------------------------------------------------------------------------------------

    }

    public static class StoragePaths {
        /**
         * Evaluated once, when StoragePaths loads, from the external storage directory; every
         * other path appends a subfolder with a trailing slash.
         */
        public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvolio/zwtlp/";
        public static final String tempDir = rootDir + "temp/";
        public static final String logDir = rootDir + "log/";
        public static final String imgDir = rootDir + "img/";
        public static final String crashDir = rootDir + "crash/";
    }
}
