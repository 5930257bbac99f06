/*
 * Fetches a list of ConversationModel entries from ConversationsChatListAPI using params[0] on a
 * worker thread and delivers it on the main thread. After the request, onPostExecute reads
 * errorInfo from the API object and passes it with the list as a two-element Object array. Callers
 * must treat index 0 as the error and index 1 as the list.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsChatListAPI;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatListMethodParams;

import java.util.List;

public class ConversationChatListTask extends AsyncTask<ConversationsChatListMethodParams , Void , List<ConversationModel>> {
	Context context;
	TaskOverCallback callback;

	public ConversationChatListTask(Context context ,TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<ConversationModel> doInBackground(ConversationsChatListMethodParams... params) {
		// An empty params array makes params[0] throw on the worker thread, so start needs at
		// least one argument.
		return ConversationsChatListAPI.getInstance( context).get(params[0]);
	}

	@Override
	protected void onPostExecute(List<ConversationModel> obj) {
		callback.onTaskOver(new Object[] { ConversationsChatListAPI.getInstance(context).errorInfo , obj});
	}
	
	@SuppressLint("NewApi")
	public void start(ConversationsChatListMethodParams... params){
		if(AppTools.isSupportThreadPool() == true){
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		}else{
			this.execute(params);
		}
	}

}
