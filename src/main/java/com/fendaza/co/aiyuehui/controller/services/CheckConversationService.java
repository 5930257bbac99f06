/*
 * Bound service that polls counter details in the background and rebroadcasts them. Binding starts
 * a loop on the shared executor that waits two seconds, runs CounterDetailTask, then sleeps for
 * the interval, until unbind sets isUnBind. Each task result reaches getCounterOver, which
 * broadcasts the new conversation and notice counts. A broadcast on the get-counter-detail action
 * triggers an extra fetch at once. onUnbind stops the service and onDestroy unregisters the
 * receiver.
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
import com.fendaza.co.aiyuehui.model.business.CounterDetailTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.pojo.CounterDetailModel;

public class CheckConversationService extends Service {
	/**
	 * Volatile because the poll thread reads it while onUnbind writes it on the main thread; the
	 * loop only sees the change once its current sleep ends.
	 */
	private volatile boolean isUnBind = false;
	/**
	 * 1 × 1000 × 60 = 60000 ms between requests, plus the 2 s wait at the start of each round, so
	 * one cycle takes about 62 s.
	 */
	int milliSecond = 1 * 1000 * 60;
	private static boolean isPolled = false;

	public class ServiceBinder extends Binder {
		public CheckConversationService getService() {
			return CheckConversationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Because isPolled is static, only the first bind starts a poll loop. Every bind still
		// registers the receiver.
		if (!isPolled) {
			isPolled = true;
			isUnBind = false;
			startPoll();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("intent_filter_receiver_get_counter_detail_fendaza");
		registerReceiver(receiver, intentFilter);
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isUnBind = true;
		isPolled = false;
		CheckConversationService.this.stopSelf();
		return false;
	}

	private void startPoll() {
		ExecutorHelper.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				do {
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getCounter();
					try {
						Thread.sleep(milliSecond);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (!isUnBind);
			}

		});
	}

	TaskOverCallback getCounterOver = new TaskOverCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// The callback's second argument holds the result model; a null model sends no
			// broadcast.
			CounterDetailModel counterModel = (CounterDetailModel) obj[1];
			if (counterModel != null) {
				int newConversation = counterModel.new_conversation;
				int newNotice = counterModel.new_notice;
				Intent intent = new Intent(
						"intent_filter_receiver_counter_detail_fendaza");
				intent.putExtra("newConversationCount", newConversation);
				intent.putExtra("newNoticeCount", newNotice);
				CheckConversationService.this.sendBroadcast(intent);
			}
		}
	};

	private void getCounter() {
		new CounterDetailTask(this, getCounterOver).start();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCounter();
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
