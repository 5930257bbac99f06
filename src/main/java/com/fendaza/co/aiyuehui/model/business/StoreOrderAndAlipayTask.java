/*
 * Places a store order and then runs an Alipay payment, both on the worker thread.
 * StoreOrderAPI.buy returns a sign string, and only a non-empty one is handed to AliPay.pay. The
 * pay result string, or null, goes to the callback along with the order API's errorInfo. The
 * context must be an Activity.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.android.app.sdk.AliPay;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreOrderAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreOrderMethodParams;

/**
 * 购买下单(同时启动支付宝支付)
 */
public class StoreOrderAndAlipayTask extends AsyncTask<StoreOrderMethodParams, Void, String> {

	Context context;
	TaskOverCallback callback;
	/**
	 * Given to AliPay at construction, so the payment SDK has a handler to post through.
	 */
	Handler uiHandler;

	public StoreOrderAndAlipayTask(Context context, TaskOverCallback callback, Handler handler) {
		super();
		this.context = context;
		this.callback = callback;
		this.uiHandler = handler;
	}

	@Override
	protected String doInBackground(StoreOrderMethodParams... params) {
		String sign = StoreOrderAPI.getInstance(context).buy(params[0]);
		String result = null;
		// A null or zero-length sign means no order to pay. Payment is skipped and result stays
		// null.
		if (sign != null && sign.length() > 0) {
			// The cast throws ClassCastException if the task was built with a non-Activity
			// context.
			Activity activity = (Activity) context;
			// 调用支付接口
			AliPay alipay = new AliPay(activity, uiHandler);
			// pay is called on the worker thread and its return value becomes the task result.
			result = alipay.pay(sign);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// errorInfo comes from StoreOrderAPI, not from Alipay, so payment outcomes appear only in
		// the result string. callback must be non-null.
		callback.onTaskOver(new Object[] { StoreOrderAPI.getInstance(context).errorInfo, result });
	}

	/**
	 * Uses the shared executor when AppTools reports support, and execute otherwise.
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
