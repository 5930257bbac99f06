/*
 * Buys an identity tag in the background through StoreIdentifyAPI.buy, which yields a
 * StoreIdentifyResultModel. Back on the UI thread, a nonzero error code that ErrorTreat accepts is
 * handled first. The callback then receives the errorInfo and the result in that order. The
 * callback is called on every completion, whether or not the purchase failed.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreIdentifyAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreIdentifyResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyMethodParams;

/**
 * 购买身份标签
 */
public class StoreIdentifyTask extends AsyncTask<StoreIdentifyMethodParams, Void, StoreIdentifyResultModel> {

	Context context;
	TaskOverCallback callback;

	public StoreIdentifyTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected StoreIdentifyResultModel doInBackground(StoreIdentifyMethodParams... params) {
		// Only params[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
		return StoreIdentifyAPI.getInstance(context).buy(params[0]);
	}

	@Override
	protected void onPostExecute(StoreIdentifyResultModel result) {
		final BaseAPI.ErrorInfo errorInfo = StoreIdentifyAPI.getInstance(context).errorInfo;
		// All three conditions are needed: a non-null errorInfo, a code other than 0, and isTreat
		// returning true. A code of 0 never reaches ErrorTreat.
		if (errorInfo != null && errorInfo.errorCode != 0  && (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))) {
			ErrorTreat.getInstance().treat(errorInfo, context);
		}
		// callback must be non-null. The result may be null when the purchase failed.
		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	/**
	 * Chooses the ExecutorHelper pool when supported, and execute otherwise.
	 */
	@SuppressLint("NewApi")
	public void start(StoreIdentifyMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
