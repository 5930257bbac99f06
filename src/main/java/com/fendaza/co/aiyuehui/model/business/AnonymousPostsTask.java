/*
 * Fetches a list of posts through AnonymousPostsAPI on a background thread and reports the result
 * on the main thread. start picks the executor, and doInBackground calls get with the first
 * parameter. onPostExecute then hands the API's errorInfo and the list to the callback as a
 * two-element Object array, in that order.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.AnonymousPostsAPI;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.AnonymousPostsMethodParams;

import java.util.List;

public class AnonymousPostsTask extends AsyncTask<AnonymousPostsMethodParams , Void , List<PostModel>> {
	Context context;
	TaskOverCallback callback;

	public AnonymousPostsTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<PostModel> doInBackground(AnonymousPostsMethodParams... params) {
		return AnonymousPostsAPI.getInstance(context).get(params[0]);
	}

	@Override
	protected void onPostExecute(List<PostModel> postModels) {
		// The callback is used without a null check, so the constructor must receive a non-null
		// one.
		callback.onTaskOver(new Object[] { AnonymousPostsAPI.getInstance(context).errorInfo , postModels});
	}
	
	@SuppressLint("NewApi")
	public void start(AnonymousPostsMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}
	
}
