package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in (stubs/) for the Alipay SDK, which no registry serves and whose payment service
 * can't be had here. It answers every payment as not paid ("4000"); only a test's own call to
 * answerPaidForTest makes the next payment answer "9000".
 */
public class PayTask {
    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Ignores orderInfo and showLoading and shows nothing; Alipay's payV2 opens its payment
     * screen.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paidForTest ? "" : "unpaid");
        paidForTest = false;
        return result;
    }
}
