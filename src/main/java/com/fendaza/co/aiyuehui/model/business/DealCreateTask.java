/*
 * Creates a deal through DealCreateAPI from the first parameter on a worker thread and returns the
 * resulting DealModel on the main thread. Before notifying the callback, onPostExecute gives
 * ErrorTreat the chance to handle a non-zero error code it recognises. The callback then receives
 * the errorInfo and the DealModel as a two-element Object array.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.DealModel;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;

public class DealCreateTask extends AsyncTask<DealCreateMethodParams , Void , DealModel> {
	Context context;
	TaskOverCallback callback;

	public DealCreateTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected DealModel doInBackground(DealCreateMethodParams... params) {
		return DealCreateAPI.getInstance(context).create(params[0]);
	}

	@Override
	protected void onPostExecute(DealModel dealModel) {
		BaseAPI.ErrorInfo errorInfo = DealCreateAPI.getInstance(context).errorInfo;
		// ErrorTreat runs first, so its handling happens before callers see the result. Both steps
		// use the errorInfo read once at the top.
		if(errorInfo != null && errorInfo.errorCode != 0){   
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		callback.onTaskOver(new Object[] { errorInfo , dealModel});
	}
	
	@SuppressLint("NewApi")
	public void start(DealCreateMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
