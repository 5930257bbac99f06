/*
 * Loads a CounterDetailModel through CounterDetailAPI with no input and reports it on the main
 * thread. The callback receives the API's errorInfo and the model as a two-element Object array.
 * Unlike some sibling tasks, there is no ErrorTreat step and no null check on the callback.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.CounterDetailAPI;
import com.fendaza.co.aiyuehui.pojo.CounterDetailModel;

public class CounterDetailTask extends AsyncTask<Void , Void , CounterDetailModel> {
	Context context;
	TaskOverCallback callback;

	public CounterDetailTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected CounterDetailModel doInBackground(Void... params) {
		return CounterDetailAPI.getInstance(context).get();
	}

	@Override
	protected void onPostExecute(CounterDetailModel model) {
		callback.onTaskOver(new Object[] { CounterDetailAPI.getInstance(context).errorInfo , model});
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
