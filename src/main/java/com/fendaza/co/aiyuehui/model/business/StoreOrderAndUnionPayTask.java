/*
 * Places a store order in the background through StoreOrderAPI.buy. The returned string is a trade
 * number. On the UI thread, the task reports the errorInfo and trade number to the callback. It
 * then launches the UnionPay payment activity, but only when the error code is 0 and the trade
 * number is non-null. The context must be an Activity for that launch.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreOrderAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreOrderMethodParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 购买下单(同时启动银联支付)
 */
public class StoreOrderAndUnionPayTask extends AsyncTask<StoreOrderMethodParams, Void, String> {

    Context context;
    TaskOverCallback callback;

    public StoreOrderAndUnionPayTask(Context context, TaskOverCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(StoreOrderMethodParams... params) {
        // The returned string is used later as the trade number; it may be null when the order
        // fails.
        return StoreOrderAPI.getInstance(context).buy(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        final BaseAPI.ErrorInfo errorInfo = StoreOrderAPI.getInstance(context).errorInfo;
        // The callback runs before the payment control starts, so it sees the order outcome, not
        // the payment outcome. callback must be non-null.
        callback.onTaskOver(new Object[]{errorInfo, result});
        LogUtils.SystemOut("union trade no. = " + result);
        // Both conditions are required. For example, code 0 with a null result does not start
        // payment, and a nonzero code with a result does not either.
        if (errorInfo.errorCode == 0 && result != null) {
            // 以交易流水号启动银联支付控件
            UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, result, "00");
        }
    }

    /**
     * Runs on the ExecutorHelper pool when AppTools allows, and through execute otherwise. Start
     * once per instance.
     */
    @SuppressLint("NewApi")
    public void start(StoreOrderMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }

}
