package com.solvolio.app.zwtlp.tool.common;

import android.content.Context;
import android.content.Intent;

import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.ui.tarot.TarotMainActivity;

/**
 * Opens what a banner points at, by its cate_type: "1" an in-app web page, "2" the tarot home,
 * "3" the browser, "4" an app by package name (target_id). Other types do nothing.
 */
public class PageRouter {
    public static void route(Context context, String cateType, String targetId, String targetUrl) {
        String type = StringUtil.toText(cateType);
        if (type.equals("1")) {
            // Types 1 and 3 both pass targetUrl unchanged. Type 1 keeps the user inside the app,
            // while type 3 leaves it.
            ActionRouter.openWebView(context, targetUrl);
        } else if (type.equals("2")) {
            // The only type that uses neither targetId nor targetUrl.
            context.startActivity(new Intent(context, TarotMainActivity.class));
        } else if (type.equals("3")) {
            ActionRouter.openBrowser(context, targetUrl);
        } else if (type.equals("4")) {
            ActionRouter.openApp(context, StringUtil.toText(targetId));
        }
    }
}
