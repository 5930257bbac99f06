/*
 * Checks for new conversations through ConversationsCheckAPI on a background thread, using the
 * first parameter passed to start, and reports on the main thread. The callback receives the API's
 * errorInfo at index 0 and the Boolean result at index 1. No ErrorTreat handling happens here.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsCheckAPI;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsCheckMethodParams;

public class CheckNewConversationTask extends AsyncTask<ConversationsCheckMethodParams , Void , Boolean> {
	Context context;
	TaskOverCallback callback;

	public CheckNewConversationTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(ConversationsCheckMethodParams... params) {
		return ConversationsCheckAPI.getInstance(context).check(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean obj) {
		// The callback is called without a null check, so it must be non-null.
		callback.onTaskOver(new Object[] { ConversationsCheckAPI.getInstance(context).errorInfo , obj});
	}
	
	@SuppressLint("NewApi")
	public void start(ConversationsCheckMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
