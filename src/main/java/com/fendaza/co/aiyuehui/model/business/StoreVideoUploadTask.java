/*
 * Uploads a video through StoreVideoUploadAPI in the background. On the main thread it then hands
 * that API instance's errorInfo field to the callback. No ErrorTreat handling happens here, so the
 * listener must act on any error code itself.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreVideoUploadAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreVideoUploadMethodParams;

public class StoreVideoUploadTask extends AsyncTask<StoreVideoUploadMethodParams, Void, Void> {
    Context context;
    TaskOverCallback callback;

    public StoreVideoUploadTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(StoreVideoUploadMethodParams... params) {
        // Only the first parameter object is sent; any others are ignored.
        StoreVideoUploadAPI.getInstance(context).upload(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Passing an ErrorInfo[] makes it the varargs array itself, so obj[0] is the error info.
        // The callback is used without a null check, so one must be supplied.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{StoreVideoUploadAPI.getInstance(context).errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(StoreVideoUploadMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
