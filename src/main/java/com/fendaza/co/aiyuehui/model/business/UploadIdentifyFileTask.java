/*
 * Uploads an identity file through StoreIdentifyUploadAPI in the background. On the main thread it
 * reports only that API instance's errorInfo field to the callback. The caller must handle any
 * error code, since ErrorTreat is not consulted here.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreIdentifyUploadAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyUploadMethodParams;

public class UploadIdentifyFileTask extends AsyncTask<StoreIdentifyUploadMethodParams, Void, Void> {
    Context context;
    TaskOverCallback callback;

    public UploadIdentifyFileTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(StoreIdentifyUploadMethodParams... params) {
        // Only the first parameter object is uploaded. The call's own result is not used; only the
        // errorInfo left on the singleton is.
        StoreIdentifyUploadAPI.getInstance(context).upload(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The one-element ErrorInfo[] becomes the varargs array, so obj[0] is the error info. The
        // callback must not be null.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{StoreIdentifyUploadAPI.getInstance(context).errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(StoreIdentifyUploadMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
