/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, served by no registry). Billing: no
 * payment is made here, so payV2 answers as a payment the user cancelled ("6001"). Only a test's own
 * call to answerNextPayment may make the next payV2 answer another status, such as paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next payV2 answers with, once. */
    public static synchronized void answerNextPayment(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Blocks like the SDK does; answers {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
