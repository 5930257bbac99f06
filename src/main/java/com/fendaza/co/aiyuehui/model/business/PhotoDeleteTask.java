/*
 * Deletes a photo through PhotoDeleteAPI in the background and, when a callback is set, reports
 * the API's errorInfo to it on the main thread. doInBackground uses params[0] and ignores any
 * return of delete, so errorInfo is the only outcome.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PhotoDeleteAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoDeleteMethodParams;

public class PhotoDeleteTask extends AsyncTask<PhotoDeleteMethodParams, Void, Void> {
    Context context;
    TaskOverCallback callback;

    public PhotoDeleteTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected Void doInBackground(PhotoDeleteMethodParams ...params) {
        PhotoDeleteAPI.getInstance(this.context).delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // errorInfo is read only inside this check, so with a null callback nothing is read or
        // reported.
        if(this.callback!=null){
            // A one-element ErrorInfo array, unlike the two-slot Object array used by the list
            // tasks.
            this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{PhotoDeleteAPI.getInstance(this.context).errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start (PhotoDeleteMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
