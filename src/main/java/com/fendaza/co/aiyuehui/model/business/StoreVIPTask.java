/*
 * Buys VIP membership in the background through StoreVIPAPI.buy, which takes no arguments and
 * returns a StoreVipResultModel. On the UI thread, a nonzero error code that ErrorTreat accepts is
 * handled first. The callback then receives the errorInfo and the result.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreVIPAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreVipResultModel;

/**
 * 购买VIP
 */
public class StoreVIPTask extends AsyncTask<Void, Void, StoreVipResultModel> {

	Context context;
	TaskOverCallback callback;

	public StoreVIPTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected StoreVipResultModel doInBackground(Void... params) {
		// No input is needed, so the Void parameters are never read.
		return StoreVIPAPI.getInstance(context).buy();
	}

	@Override
	protected void onPostExecute(StoreVipResultModel result) {
		final BaseAPI.ErrorInfo errorInfo = StoreVIPAPI.getInstance(context).errorInfo;
		// ErrorTreat runs only when errorInfo is non-null, its code is not 0, and isTreat returns
		// true.
		if (errorInfo != null && errorInfo.errorCode != 0  && (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))) {
			ErrorTreat.getInstance().treat(errorInfo, context);
		}
		// callback must be non-null and is always called, even after ErrorTreat has acted.
		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	/**
	 * The params argument is ignored; both branches start the task with no arguments. The pool is
	 * used when AppTools reports support. Each instance may be started only once.
	 */
	@SuppressLint("NewApi")
	public void start(Void... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			this.execute();
		}
	}
}
