/*
 * Loads the account's UserProfileModel through AccountProfileAPI with no input on a worker thread.
 * On the main thread, the API's errorInfo is captured once and recognised non-zero codes are
 * handed to ErrorTreat with the context. An optional callback then gets that errorInfo and the
 * model as a two-element Object array.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

public class GetAccountProfileTask extends AsyncTask<Void , Void , UserProfileModel> {
	Context context;
	TaskOverCallback callback;

	public GetAccountProfileTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected UserProfileModel doInBackground(Void... params) {
		return AccountProfileAPI.getInstance(context).get();
	}

	@Override
	protected void onPostExecute(UserProfileModel model) {
		
		BaseAPI.ErrorInfo error = AccountProfileAPI.getInstance(context).errorInfo;
		if(error != null && error.errorCode != 0){   //处理各种系统级的错误，如验证过期等
			if(ErrorTreat.getInstance().isTreat(error.errorCode)){
				ErrorTreat.getInstance().treat(error, context);
			}
		}
		// A null callback is skipped, so the task still performs ErrorTreat handling when no
		// listener is attached.
		if(callback != null){
			callback.onTaskOver(new Object[] { error , model});
		}
		
	}
	
	@SuppressLint("NewApi")
	public void start(){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService());
		}else{
			this.execute();
		}
	}
	
}
