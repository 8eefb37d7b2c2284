/*
 * Starts the pay-method screen from a fragment for a result, passing order amount, description,
 * order number and currency code as extras; the VIP variant adds the market price and a be_vip
 * flag of "1". getCurrencyName maps currency code "1" to a fixed name.
 */
package com.solvolio.app.zwtlp.tool.common;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solvolio.app.zwtlp.ui.activity.pay.ChoosePayWayActivity;

public class PayHelper {
    public static int defaultPayType = 1;

    /**
     * currencyType must not be null; every code other than "1" gives "".
     */
    public static String getCurrencyName(String currencyType) {
        if (currencyType.equals("1")) {
            return "\u4eba\u6c11\u5e01";
        }
        return "";
    }

    public static void startPay(Fragment fragment, String orderMoney, String description, String outTradeNo, int requestCode, int currency) {
        Intent intent = new Intent(fragment.getContext(), ChoosePayWayActivity.class);
        intent.putExtra("totalPrice", orderMoney);
        intent.putExtra("shop_name", description);
        intent.putExtra("orderNum", outTradeNo);
        intent.putExtra("type", currency);
        // The outcome comes back to the fragment's onActivityResult under requestCode; the "type"
        // extra carries the currency code, not a pay type.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startVipPay(Fragment fragment, String orderMoney, String marketPrice, String description, String outTradeNo, int requestCode, int currency) {
        Intent intent = new Intent(fragment.getContext(), ChoosePayWayActivity.class);
        intent.putExtra("totalPrice", orderMoney);
        intent.putExtra("oldPrice", marketPrice);
        intent.putExtra("shop_name", description);
        intent.putExtra("orderNum", outTradeNo);
        intent.putExtra("type", currency);
        intent.putExtra("be_vip", "1");

        fragment.startActivityForResult(intent, requestCode);
    }
}
