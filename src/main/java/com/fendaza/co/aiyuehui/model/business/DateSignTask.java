/*
 * Sends a sign-up or cancel request through DateSignAPI on a worker thread and reports only the
 * API's errorInfo. The class is marked deprecated. On the main thread, a non-zero error code
 * accepted by ErrorTreat.isTreat is handed to ErrorTreat.treat before the callback runs.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.DateSignAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

@Deprecated
public class DateSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams , Void , Void> {
	Context context;
	TaskOverCallback callback;

	public DateSignTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams... params) {
		DateSignAPI.getInstance(context).sign(params[0]);
		// Any result of sign is not kept; the outcome is read later from the API's errorInfo
		// field.
		return null;
	}

	@Override
	protected void onPostExecute(Void Void) {
		BaseAPI.ErrorInfo errorInfo = DateSignAPI.getInstance(context).errorInfo;
		if(errorInfo != null && errorInfo.errorCode != 0){
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		// The callback gets a one-element ErrorInfo array, which may hold null, and must itself be
		// non-null.
		callback.onTaskOver(new BaseAPI.ErrorInfo[] { errorInfo});
	}
	
	@SuppressLint("NewApi")
	public void start(PostDateOrGiftSignUpOrCancelParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
