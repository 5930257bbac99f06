/*
 * Updates a single setting in the background through SettingUpdateAPI, then reports on the UI
 * thread. The callback receives a two-element array: the API's errorInfo, followed by a result
 * slot that is always null because the result type is Void.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.SettingUpdateAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;

/**
 * 更新单项设置
 */
public class SettingUpdateTask extends AsyncTask<SettingUpdateSingleMethodParams, Void, Void> {
	
	Context context;
	TaskOverCallback callback;
	public SettingUpdateTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(SettingUpdateSingleMethodParams... params) {
		// Only the first parameter object is sent; an empty array throws
		// ArrayIndexOutOfBoundsException.
		SettingUpdateAPI.getInstance(context).update(params[0]);
		return null;
	}		
	
	@Override
	protected void onPostExecute(Void result) {
		// callback must be non-null; unlike SetPhotoCoverTask, there is no guard here.
		callback.onTaskOver(new Object[] { SettingUpdateAPI.getInstance(context).errorInfo, result });
	}
		
	/**
	 * Uses the shared executor when AppTools reports thread-pool support, and execute otherwise.
	 * An instance may be started only once.
	 */
	@SuppressLint("NewApi")
	public void start(SettingUpdateSingleMethodParams...params){
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
    
}
