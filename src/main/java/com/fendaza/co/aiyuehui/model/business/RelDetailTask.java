/*
 * Fetches a RelDetailResultModel through RelDetailAPI in the background and passes it with the
 * API's errorInfo to the callback on the main thread. doInBackground uses only params[0], and the
 * callback is invoked without a null check.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.RelDetailAPI;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;

public class RelDetailTask extends AsyncTask<RelDetailMethodParams, Void, RelDetailResultModel> {

    Context context;
    TaskOverCallback callback;

    public RelDetailTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected RelDetailResultModel doInBackground(RelDetailMethodParams ...params) {
        return RelDetailAPI.getInstance(this.context).get(params[0]);
    }

    @Override
    protected void onPostExecute(RelDetailResultModel result) {
        // Slot 0 is errorInfo and slot 1 the result or null; the callback decides how to treat any
        // error code.
        this.callback.onTaskOver(new Object[]{RelDetailAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (RelDetailMethodParams ...params){
        // executeOnExecutor is used only when isSupportThreadPool returns true; otherwise plain
        // execute.
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
