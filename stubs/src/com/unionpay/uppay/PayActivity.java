/*
 * Stand-in for the UnionPay payment screen (com.unionpay.uppay.PayActivity). No payment is ever
 * made: it finishes at once with the result extra "pay_result" = "cancel" (not paid). Only a test
 * may choose another answer ("success" / "fail"), through setAnswerForTest. Declared in the
 * manifest like the plug-in's screen.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static final String EXTRA_PAY_RESULT = "pay_result";

    private static final String UNPAID = "cancel";

    private static volatile String answerForTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = answerForTest;
        if (answer == null) {
            answer = UNPAID;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, answer);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * For tests only: the "pay_result" the following payment screens answer; null restores
     * "cancel".
     */
    public static void setAnswerForTest(String payResult) {
        answerForTest = payResult;
    }
}
