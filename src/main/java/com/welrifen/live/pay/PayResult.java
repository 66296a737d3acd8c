/*
 * Copies the three keys out of the raw payV2 map once, when the object is built. A null map, or a
 * map missing a key, leaves that field null, and the object never changes afterwards.
 */
package com.welrifen.live.pay;

import java.util.Map;

/**
 * 支付宝 payV2 的返回：resultStatus（9000 成功，8000 处理中，6001 取消，其它失败）、result、memo
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
