/*
 * Sends a gift sign request through GiftSignAPI in the background, then on the main thread lets
 * ErrorTreat handle error codes it accepts before notifying the callback. The class is marked
 * deprecated. doInBackground uses only params[0] and discards any return of sign, so the outcome
 * comes solely from the errorInfo field read afterwards.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.GiftSignAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

@Deprecated
public class GiftSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams, Void, Void> {
    Context context;
    TaskOverCallback callback;

    public GiftSignTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams ...params) {
        GiftSignAPI.getInstance(this.context).sign(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo errorInfo = GiftSignAPI.getInstance(this.context).errorInfo;
        // ErrorTreat runs only for a non-null errorInfo whose code is nonzero and accepted by
        // isTreat; for example errorCode 0 goes straight to the callback.
        if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
            ErrorTreat.getInstance().treat(errorInfo, this.context);
        }
        // The callback receives a one-element ErrorInfo array, not the two-slot Object array of
        // the list tasks, and is called even after ErrorTreat has handled the error.
        this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(PostDateOrGiftSignUpOrCancelParams ...params) {
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
