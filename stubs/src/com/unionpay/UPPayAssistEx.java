/*
 * Stand-in for the UnionPay mobile payment plug-in (com.unionpay.UPPayAssistEx): starts the
 * payment screen for a trade number; the screen (stand-in com.unionpay.uppay.PayActivity) answers
 * through the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen started by startPayByJAR. */
    private static final int REQUEST_CODE_PAY = 10;

    /** startPayByJAR: the payment screen was started. */
    private static final int PLUGIN_VALID = 0;
    /** startPayByJAR: no activity, screen class or trade number, nothing started. */
    private static final int PLUGIN_NOT_FOUND = -1;

    private static final String EXTRA_TN = "tn";
    private static final String EXTRA_MODE = "mode";

    private UPPayAssistEx() {
    }

    /**
     * Starts payActivityClass for result from activity, for trade number tn; mode "00" production,
     * "01" test. spId and sysProvider are not used.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivityClass, String spId, String sysProvider,
            String tn, String mode) {
        if (activity == null || payActivityClass == null || tn == null) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(activity, payActivityClass);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        return PLUGIN_VALID;
    }
}
