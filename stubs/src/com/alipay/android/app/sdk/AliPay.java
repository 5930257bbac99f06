/*
 * Stand-in for the old Alipay mobile SDK (com.alipay.android.app.sdk.AliPay). No payment is ever
 * made: pay() answers at once that the order was not paid (status 6001, cancelled), in the
 * result format the SDK returns (resultStatus={..};memo={..};result={..}). Only a test may choose
 * another answer, through setAnswerForTest.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {

    private static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";

    private static volatile String answerForTest;

    private final Activity activity;
    private final Handler handler;

    public AliPay(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Pays the signed order string and returns the raw result string. Blocking in the SDK, so it
     * is called off the main thread.
     */
    public String pay(String orderInfo) {
        String answer = answerForTest;
        if (answer == null) {
            answer = UNPAID;
        }
        Log.d("AliPay", "pay " + orderInfo + " -> " + answer);
        return answer;
    }

    /**
     * For tests only: the raw string the following pay() calls return; null restores the unpaid
     * answer.
     */
    public static void setAnswerForTest(String answer) {
        answerForTest = answer;
    }
}
