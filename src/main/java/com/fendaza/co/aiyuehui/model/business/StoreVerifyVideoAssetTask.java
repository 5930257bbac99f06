/*
 * Runs the verify-video-asset request off the main thread and reports its outcome on the main
 * thread. start chooses how to execute, doInBackground calls getAsset on the shared
 * StoreVerifyVideoAssetAPI instance, and onPostExecute reads that instance's errorInfo field
 * afterwards. Nonzero codes that ErrorTreat accepts are handled there, and the error info then
 * goes to the callback.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreVerifyVideoAssetAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.VerifyVideoAssetMethodParams;

public class StoreVerifyVideoAssetTask extends AsyncTask<VerifyVideoAssetMethodParams, Void, Void> {

    Context context;
    TaskOverCallback callback;

    public StoreVerifyVideoAssetTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(VerifyVideoAssetMethodParams... params) {
        // Only params[0] is used; extra arguments are ignored, and calling start with no arguments
        // throws ArrayIndexOutOfBoundsException here.
        StoreVerifyVideoAssetAPI.getInstance(context).getAsset(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        BaseAPI.ErrorInfo errorInfo = StoreVerifyVideoAssetAPI.getInstance(context).errorInfo;

        // A null errorInfo or a code of 0 skips error treatment. The callback still runs and gets
        // errorInfo, possibly null, as its single argument.
        if (errorInfo != null && errorInfo.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                ErrorTreat.getInstance().treat(errorInfo, context);
            }
        }

        if (callback != null) {
            callback.onTaskOver(errorInfo);
        }
    }

    @SuppressLint("NewApi")
    public void start(VerifyVideoAssetMethodParams... params) {
        // Both branches run the task at most once, because AsyncTask rejects a second execution of
        // the same instance.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
