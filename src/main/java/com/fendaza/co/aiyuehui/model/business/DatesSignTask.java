/*
 * Submits a sign request built from DatesSignMethodParams through DatesSignAPI on a worker thread
 * and reports only the resulting error state. After the call, onPostExecute reads errorInfo from
 * the API object and lets ErrorTreat handle recognised non-zero codes with the context. It then
 * passes that errorInfo to the callback.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.DatesSignAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.DatesSignMethodParams;

public class DatesSignTask extends AsyncTask<DatesSignMethodParams , Void , Void> {
	Context context;
	TaskOverCallback callback;

	public DatesSignTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(DatesSignMethodParams... params) {
		DatesSignAPI.getInstance(context).sign(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void Void) {
		BaseAPI.ErrorInfo errorInfo = DatesSignAPI.getInstance(context).errorInfo;
		// Code 0 or a missing errorInfo skips ErrorTreat entirely. A non-zero code still reaches
		// the callback even when isTreat rejects it.
		if(errorInfo != null && errorInfo.errorCode != 0){
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		callback.onTaskOver(new BaseAPI.ErrorInfo[] { errorInfo});
	}
	
	@SuppressLint("NewApi")
	public void start(DatesSignMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
