/*
 * Routes in-app actions to screens and outside apps: banner type codes and web-page action codes
 * become intents for the in-app web view, a browser, an installed app or an app market, or a share
 * dialog. Market routing reports what it did as a string "channel|target|flag", where flag is 1
 * when the chosen launch succeeded and 0 otherwise. One share dialog is kept in a static field
 * while it is open, so repeated share requests re-show it instead of stacking new ones. Every
 * method is static and launches from the Context it is given.
 */
package com.solvolio.app.zwtlp.tool.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.ui.activity.common.NewWebViewActivity;
import com.solvolio.app.zwtlp.ui.dialog.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionRouter {
    /**
     * Non-null only while a share dialog exists; its dismiss listener sets it back to null, and
     * showShareDialog treats non-null as "already built".
     */
    public static ShareDialog shareDialog;
    static String guideTypes = "guideZw,guideBz,guidePw,guideCry";

    public static void openByType(Context context, String banner_operation_type, String url, String param_value) {
        // banner_operation_type must not be null. "1" opens url in the in-app web view, "3" opens
        // param_value in a browser, "4" treats param_value as a package name; "2" and any other
        // code do nothing.
        if (banner_operation_type.equals("1")) {
            //app的url
            openWebView(context, url);
        } else if (banner_operation_type.equals("3")) {
            //浏览器
            openBrowser(context, param_value);
        } else if (banner_operation_type.equals("2")) {
            // type 2 has no action
        } else if (banner_operation_type.equals("4")) {
            //APP
            openApp(context, param_value);
        }
    }

    /**
     * Opens the market status for this app's own package, otherwise tries to open the given package.
     */
    public static void openApp(Context context, String param_value) {
        // param_value must not be null. jumpToMarket gets an empty jump URL, so its URL branch is
        // never taken from here; both results are discarded.
        if (param_value.equals("com.solvolio.app.zwtlp")) {
            getMarketStatus(context);
        } else {
            jumpToMarket(context, param_value, "");
        }
    }

    /**
     * objects are read as key/value pairs: each key is turned to text, and the value decides the
     * extra type, Integer as int, Boolean as boolean, anything else as text. The count must be
     * even, or objects[i + 1] throws ArrayIndexOutOfBoundsException before the activity starts.
     * Example: ("canGoBack", true, "url", u) puts boolean canGoBack=true and string url=u.
     */
    public static void startActivityWithExtras(Context context, Class<?> clz, Object... objects) {
        Intent intent = new Intent(context, clz);
        for (int i = 0; i < objects.length; ) {
            if (objects[i + 1] instanceof Integer) {
                intent.putExtra(StringUtil.toText(objects[i]), StringUtil.toInt(objects[i + 1]));
            } else if (objects[i + 1] instanceof Boolean) {
                intent.putExtra(StringUtil.toText(objects[i]), StringUtil.toBoolean(objects[i + 1]));
            } else {
                intent.putExtra(StringUtil.toText(objects[i]), StringUtil.toText(objects[i + 1]));
            }
            i += 2;
        }
        context.startActivity(intent);
    }

    public static void openWebView(Context activity, String url) {
        // Unlike openWebViewWithTitle, this sets canGoBack and no title.
        startActivityWithExtras(activity, NewWebViewActivity.class, "canGoBack", true, "url", url);
    }

    /**
     * If no app handles ACTION_VIEW for this URI, the ActivityNotFoundException from startActivity
     * is not caught here and reaches the caller.
     */
    public static void openBrowser(Context context, String param_value) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(param_value);
        intent.setData(contentUrl);
        context.startActivity(intent);
    }

    public static void showShareDialog(final Context context, String shareContent, String shareLink,
                                       String shareTitle, String shareIcon, final ShareDialog.OnConfirmListener confirmListener) {
        // While a dialog exists, a new call only re-shows it; the new content and confirmListener
        // are ignored until it has been dismissed.
        if (shareDialog != null) {
            if (!shareDialog.isShowing())
                shareDialog.showDialog();
            return;
        }
        shareDialog = new ShareDialog(context);
        shareDialog.setSubtitle(shareContent);
        shareDialog.setMessage(shareLink);
        shareDialog.setIconRes(R.mipmap.ic_m_share);
        shareDialog.setIconUrl(shareIcon);
        shareDialog.setTitleText(shareTitle);

        // Clearing the field on dismiss lets the next call build a dialog with fresh content.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shareDialog = null;
            }
        });
        shareDialog.setConfirmListener(new ShareDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The null check covers the field having already been cleared by the dismiss
                // listener.
                if (shareDialog != null)
                    shareDialog.dismiss();

                // The toast needs BaseActivity's showToast, so other contexts get no message; the
                // caller's listener still runs afterwards.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showToast("\u5206\u4eab\u53d6\u6d88");
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }

            }
        });
        shareDialog.showDialog();
    }

    /**
     * Returns "channel|target|flag". An empty or null packageName falls back to the app's own
     * package; an installed package is launched directly, giving "open|pkg|1". Otherwise the first
     * market package checked is tried; if it is absent and jumpUrl is non-empty, the URL is opened
     * and the target field holds the URL, not the package; with no jumpUrl, market packages are
     * tried in turn and last any market, labelled "others".
     */
    public static String jumpToMarket(Context context, String packageName, String jumpUrl) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.solvolio.app.zwtlp";
        }
        String result = "none|" + packageName + "|0";
        if (ActivityUtils.isAppInstalled(context, packageName)) {
            ActivityUtils.launchApp(context, packageName);
            result = "open|" + packageName + "|1";
        } else {
            // When the first market package checked is installed, it is opened here and its
            // outcome decides the flag.
            if (ActivityUtils.isAppInstalled(context, "com.huawei.appmarket")) {
                result = "com.huawei.appmarket|" + packageName + "|"
                        + (ActivityUtils.openAppMarket(context, packageName, "com.huawei.appmarket") ? 1 : 0);
            } else {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    boolean success = false;
                    // Any exception from parsing or starting the intent, such as no app handling
                    // the URL, is logged and reported as flag 0, e.g. "jumpurl|<url>|0".
                    try {
                        Uri uri = Uri.parse(jumpUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        success = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (success) {
                        result = "jumpurl|" + jumpUrl + "|1";
                    } else {
                        result = "jumpurl|" + jumpUrl + "|0";
                    }
                } else {
                    if (ActivityUtils.isAppInstalled(context, "com.huawei.appmarket")) {
                        if (ActivityUtils.openAppMarket(context, packageName, "com.huawei.appmarket")) {
                            result = "com.huawei.appmarket|" + packageName + "|1";
                        } else {
                            result = "com.huawei.appmarket|" + packageName + "|0";
                        }
                    } else if (ActivityUtils.isAppInstalled(context, "com.xiaomi.market")) {
                        if (ActivityUtils.openAppMarket(context, packageName, "com.xiaomi.market")) {
                            result = "com.xiaomi.market|" + packageName + "|1";
                        } else {
                            result = "com.xiaomi.market|" + packageName + "|0";
                        }
                    } else {
                        if (ActivityUtils.openAppMarket(context, packageName, "")) {
                            result = "others|" + packageName + "|1";
                        } else {
                            result = "others|" + packageName + "|0";
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void openWebViewWithTitle(Context activity, String title, String url) {
        Intent intent = new Intent(activity, NewWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Opens a market page for the app's own package and returns the same "channel|package|flag"
     * string as jumpToMarket, checking market packages in the same order; the last branch passes
     * an empty market package and is labelled "others".
     */
    public static String getMarketStatus(Context context) {
        String result = "none|" + "com.solvolio.app.zwtlp" + "|0";
        if (ActivityUtils.isAppInstalled(context, "com.huawei.appmarket")) {
            if (ActivityUtils.openAppMarket(context, "com.solvolio.app.zwtlp", "com.huawei.appmarket")) {
                result = "com.huawei.appmarket|" + "com.solvolio.app.zwtlp" + "|1";
            } else {
                result = "com.huawei.appmarket|" + "com.solvolio.app.zwtlp" + "|0";
            }
        } else if (ActivityUtils.isAppInstalled(context, "com.xiaomi.market")) {
            if (ActivityUtils.openAppMarket(context, "com.solvolio.app.zwtlp", "com.xiaomi.market")) {
                result = "com.xiaomi.market|" + "com.solvolio.app.zwtlp" + "|1";
            } else {
                result = "com.xiaomi.market|" + "com.solvolio.app.zwtlp" + "|0";
            }
        } else {
            if (ActivityUtils.openAppMarket(context, "com.solvolio.app.zwtlp", "")) {
                result = "others|" + "com.solvolio.app.zwtlp" + "|1";
            } else {
                result = "others|" + "com.solvolio.app.zwtlp" + "|0";
            }
        }
        return result;
    }

    /**
     * Runs an action code that a web page asks for: 101 opens the share dialog, with the title,
     * desc, link and imgUrl of paramsJson when it has them. Other codes do nothing here.
     */
    public static void route(Context context, int action, String paramsJson) {
        // An unparsable or empty paramsJson leaves params an empty object, so every optString
        // gives "" and the dialog opens with empty fields.
        if (action == 101) {
            JSONObject params = new JSONObject();
            try {
                params = new JSONObject(StringUtil.toText(paramsJson));
            } catch (JSONException e) {
                // no share content given
            }
            // No confirm listener is passed, so confirming only dismisses and toasts.
            showShareDialog(context, params.optString("desc"), params.optString("link"), params.optString("title"), params.optString("imgUrl"), null);
        }
    }

    /**
     * Passing "" makes action 101 open the share dialog with empty fields.
     */
    public static void route(Context context, int action) {
        route(context, action, "");
    }

    public static void updateBadge(Context context, int num) {
        if (num <= 0) return;
    }

    public static void showNotice(Context context, int type, String name) {
    }

    public static void showTip(Context context, String name, String url) {
    }
}
