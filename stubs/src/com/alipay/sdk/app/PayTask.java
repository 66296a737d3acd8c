// Stand-in for the Alipay SDK (not served): a pay request that is never paid; it answers "6001" (用户取消) unless
// a test has set another answer with setAnswerForTest, which nothing in the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String[] UNPAID = {"6001", "", "用户取消"};

    private static volatile String[] answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer of every later payV2 (resultStatus, result, memo); a null resultStatus brings
     * back the unpaid answer.
     */
    public static void setAnswerForTest(String resultStatus, String result, String memo) {
        answer = resultStatus == null ? UNPAID : new String[]{resultStatus, result, memo};
    }

    /**
     * Called off the main thread, as with the SDK. orderInfo (the order string the server signed) goes nowhere.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike the Alipay SDK, whose payV2 opens the payment flow and can show a loading view,
        // this stub shows nothing, ignores showLoading and returns at once.
        String[] current = answer;
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", current[0]);
        map.put("result", current[1]);
        map.put("memo", current[2]);
        return map;
    }
}
