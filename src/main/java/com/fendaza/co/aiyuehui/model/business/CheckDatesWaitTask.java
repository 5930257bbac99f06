/*
 * Runs CheckDatesWaitAPI.check on a background thread and passes the Integer it returns to the
 * callback on the main thread. Unlike the sibling tasks, no errorInfo is forwarded: the callback
 * gets an Integer array with the check result as its only element.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.CheckDatesWaitAPI;

public class CheckDatesWaitTask extends AsyncTask<Void, Void, Integer> {
	Context context;
	TaskOverCallback callback;

	public CheckDatesWaitTask(Context context,
			TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return CheckDatesWaitAPI.getInstance(context).check();
	}

	@Override
	protected void onPostExecute(Integer model) {
		// A null callback is allowed; the result is then dropped.
		if(callback != null){
			callback.onTaskOver(new Integer[] { model });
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
