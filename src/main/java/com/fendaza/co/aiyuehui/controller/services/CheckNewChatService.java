/*
 * Bound service that periodically asks whether a conversation has messages newer than the last one
 * known. Clients send the latest ConversationModel and the sender UserModel in a broadcast, and
 * the receiver stores them. Binding starts a loop that sleeps the configured interval and then
 * calls checkNewChat, until unbind. A true result from CheckNewConversationTask is relayed as a
 * have-new-chat broadcast. Until both models have arrived, each round does nothing.
 */
package com.fendaza.co.aiyuehui.controller.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.model.business.CheckNewConversationTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsCheckMethodParams;

public class CheckNewChatService extends Service {
	/**
	 * Poll interval in milliseconds, read once at construction; a timer value of 30 gives 30 ×
	 * 1000 = 30000 ms.
	 */
	int milliSecond;

	public class ServiceBinder extends Binder {
		public CheckNewChatService getService() {
			return CheckNewChatService.this;
		}
	}

	private volatile boolean isUnBind = false;
	private static boolean isPolled = false;
	/**
	 * Set only by the receiver and read by the poll thread in checkNewChat; both stay null until
	 * the first broadcast arrives.
	 */
	UserModel sender;
	ConversationModel lastModel;

	public CheckNewChatService() {
		super();
		milliSecond = 1000 * Integer.valueOf(ConfigPreference.getInstance(this)
				.getTimerChat());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Because isPolled is static, only the first bind starts the loop. Every bind registers
		// the receiver.
		if (!isPolled) {
			isPolled = true;
			isUnBind = false;
			startPoll();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("intent_filter_receiver_transmit_lastchat_and_sender");
		registerReceiver(receiver, intentFilter);
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isUnBind = true;
		isPolled = false;
		CheckNewChatService.this.stopSelf();
		return false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void startPoll() {
		ExecutorHelper.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				// The loop sleeps before it checks, so the first check comes one full interval
				// after binding.
				do {
					try {
						Thread.sleep(milliSecond);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkNewChat();
				} while (!isUnBind);
			}
		});
	}

	TaskOverCallback checkNewOver = new TaskOverCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// obj[1] carries the task's Boolean; only a non-null true sends the broadcast.
			Boolean result = (Boolean) obj[1];
			if (result != null && result) {
				Intent intent = new Intent(
						"intent_filter_receiver_have_new_chat");
				CheckNewChatService.this.sendBroadcast(intent);
			}
		}
	};

	private void checkNewChat() {
		// The round is skipped unless the last conversation, its mctime and the sender are all
		// known, so no request goes out before the first receiver broadcast.
		if (lastModel != null && lastModel.mctime != null && sender != null) {
			ConversationsCheckMethodParams checkParams = new ConversationsCheckMethodParams();
			checkParams.action_type = 2;
			checkParams.page_id = lastModel.id;
			checkParams.page_time = lastModel.mctime.getTime();
			checkParams.uid = sender.userId;
			new CheckNewConversationTask(this, checkNewOver).start(checkParams);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			lastModel = (ConversationModel) intent
					.getSerializableExtra("conversationLatestModel");
			sender = (UserModel) intent.getSerializableExtra("userModel");
		}
	};

}
