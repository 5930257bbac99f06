/*
 * Loads an AppTipModel through APPTipAPI off the main thread. Back on the main thread, ErrorTreat
 * may react to a recognised error before the optional callback is notified. The callback receives
 * an Object array holding the API's errorInfo followed by the model. A null callback is skipped,
 * so the task can also run only for ErrorTreat's side effects.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.APPTipAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;

public class AppTipTask extends AsyncTask<TipMethodParams , Void , AppTipModel> {
	Context context;
	TaskOverCallback callback;

	public AppTipTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected AppTipModel doInBackground(TipMethodParams... params) {
		return APPTipAPI.getInstance(context).load(params[0]);
	}

	@Override
	protected void onPostExecute(AppTipModel model) {
		BaseAPI.ErrorInfo errorInfo = APPTipAPI.getInstance(context).errorInfo;
		// Handling runs only when errorInfo exists, its code is non-zero and isTreat accepts that
		// code; code 0 is treated as no error here.
		if(errorInfo != null && errorInfo.errorCode != 0){   
			if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}
		if(callback != null){
			callback.onTaskOver(new Object[] { APPTipAPI.getInstance(context).errorInfo , model});
		}
		
	}
	
	@SuppressLint("NewApi")
	public void start(TipMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}
	
}
