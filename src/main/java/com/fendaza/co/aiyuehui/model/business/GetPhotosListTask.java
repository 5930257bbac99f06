/*
 * Loads a photo list through PhotosListAPI on a background thread and reports it to the callback
 * on the main thread. doInBackground passes only the first params object to getList, and
 * onPostExecute pairs the returned list with the errorInfo the API instance holds after the call.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PhotosListAPI;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoListMethodParams;

import java.util.List;

public class GetPhotosListTask extends AsyncTask<PhotoListMethodParams, Void, List<PhotoModel>> {
    Context context;
    TaskOverCallback callback;

    public GetPhotosListTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected List<PhotoModel> doInBackground(PhotoListMethodParams ...params) {
        return PhotosListAPI.getInstance(this.context).getList(params[0]);
    }

    @Override
    protected void onPostExecute(List<PhotoModel> result) {
        // Slot 0 is errorInfo and slot 1 the list exactly as returned, null included; the caller
        // judges success from these two slots.
        this.callback.onTaskOver(new Object[]{PhotosListAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (PhotoListMethodParams ...params){
        // executeOnExecutor is used only when isSupportThreadPool returns true, otherwise plain
        // execute; @SuppressLint silences lint's API-level warning for executeOnExecutor.
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
