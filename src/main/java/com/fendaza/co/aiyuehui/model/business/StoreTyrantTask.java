/*
 * Completes a purchase in the background through StoreTyrantAPI.buy, which returns a
 * StoreTyrantResultModel. On the UI thread it routes selected error codes through ErrorTreat
 * before informing the callback. The callback always receives the errorInfo and the result in that
 * order, whatever the outcome.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreTyrantAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreTyrantResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreTyrantMethodParams;

/**
 * 购买
 */
public class StoreTyrantTask extends AsyncTask<StoreTyrantMethodParams, Void, StoreTyrantResultModel> {

	Context context;
	TaskOverCallback callback;

	public StoreTyrantTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected StoreTyrantResultModel doInBackground(StoreTyrantMethodParams... params) {
		// Only params[0] is passed to buy; an empty array throws ArrayIndexOutOfBoundsException.
		return StoreTyrantAPI.getInstance(context).buy(params[0]);
	}

	@Override
	protected void onPostExecute(StoreTyrantResultModel result) {
		final BaseAPI.ErrorInfo errorInfo = StoreTyrantAPI.getInstance(context).errorInfo;
		// Treatment happens only for a non-null errorInfo with a nonzero code that isTreat
		// accepts. Other failures reach only the callback.
		if (errorInfo != null && errorInfo.errorCode != 0  && (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))) {
			ErrorTreat.getInstance().treat(errorInfo, context);
		}
		// callback must be non-null. The result may be null after a failed purchase.
		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	/**
	 * Uses the shared executor when supported, and plain execute otherwise.
	 */
	@SuppressLint("NewApi")
	public void start(StoreTyrantMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
