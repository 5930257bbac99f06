/*
 * Sends one chat message off the UI thread and reports the outcome to a TaskOverCallback. The
 * caller creates the task with a context and callback, then calls start once. doInBackground
 * passes the first parameter to ConversationsChatSendAPI. onPostExecute then delivers a
 * two-element array: that API's errorInfo followed by the returned ConversationLatestModel.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsChatSendAPI;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatSendMethodParams;

/**
 * 发送消息Task
 */
public class SendConversationChatTask extends
		AsyncTask<ConversationsChatSendMethodParams, Void, ConversationLatestModel> {

	Context context;
	TaskOverCallback callback;

	public SendConversationChatTask(Context context,
			TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ConversationLatestModel doInBackground(
			ConversationsChatSendMethodParams... params) {
		// Only params[0] is sent. Extra elements are ignored, and an empty array throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		return ConversationsChatSendAPI.getInstance(context).send(params[0]);
	}

	@Override
	protected void onPostExecute(ConversationLatestModel result) {
		// Runs on the UI thread. callback must be non-null. errorInfo is read here, after the
		// background call has returned, and the result may be null.
		callback.onTaskOver(new Object[] {
				ConversationsChatSendAPI.getInstance(context).errorInfo,
				result });
	}

	/**
	 * Uses the ExecutorHelper pool when AppTools reports support, because executeOnExecutor needs
	 * a newer API level (hence the lint suppression); otherwise it uses execute. An AsyncTask
	 * instance can be started only once.
	 */
	@SuppressLint("NewApi")
	public void start(ConversationsChatSendMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
