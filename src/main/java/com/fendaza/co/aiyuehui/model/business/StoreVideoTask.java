/*
 * Buys a video through StoreVideoAPI on a background thread. The result and the API instance's
 * errorInfo field then reach the callback on the main thread. Nonzero error codes that ErrorTreat
 * accepts are handled before the callback is called.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.StoreVideoAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreVideoResultModel;

public class StoreVideoTask extends AsyncTask<Void, Void, StoreVideoResultModel> {

    Context context;
    TaskOverCallback callback;

    public StoreVideoTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected StoreVideoResultModel doInBackground(Void... params) {
        // The returned model becomes the resultModel argument of onPostExecute.
        return StoreVideoAPI.getInstance(context).buy();
    }

    @Override
    protected void onPostExecute(StoreVideoResultModel resultModel) {
        BaseAPI.ErrorInfo errorInfo = StoreVideoAPI.getInstance(context).errorInfo;
        if (errorInfo != null && errorInfo.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                ErrorTreat.getInstance().treat(errorInfo, context);
            }
        }

        if (callback != null) {
            // The array is passed as the varargs array itself. Index 0 holds the error info and
            // index 1 the result as buy returned it, so listeners must read them in that order.
            callback.onTaskOver(new Object[]{errorInfo, resultModel});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        // This task takes no parameters, so neither branch passes any.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }
    }
}
