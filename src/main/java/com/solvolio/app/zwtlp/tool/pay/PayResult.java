/*
 * Wraps the map returned by Alipay's payV2 and copies two of its entries into fields when
 * constructed.
 */
package com.solvolio.app.zwtlp.tool.pay;

import java.util.Map;

/**
 * Alipay's payV2 result map: resultStatus ("9000" paid) and result.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Keeps the map itself, so calling parseResult again reads the map's current entries.
        this.rawResult = rawResult;
        parseResult();
    }

    public void parseResult() {
        // A null map leaves both fields null, so compare with "9000".equals(getResultStatus()).
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
