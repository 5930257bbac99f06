/*
 * Sends a photo like or unlike through PhotoLikeAPI on a background thread and reports only the
 * resulting error state. doInBackground uses params[0] and ignores any return of likeOrDont;
 * onPostExecute then reads the API's errorInfo, lets ErrorTreat handle codes it accepts, and calls
 * the callback.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PhotoLikeAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoLikeMethodParams;

public class LikePhotoTask extends AsyncTask<PhotoLikeMethodParams, Void, Void> {

    Context context;
    TaskOverCallback callback;

    public LikePhotoTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected Void doInBackground(PhotoLikeMethodParams ...params) {
        PhotoLikeAPI.getInstance(this.context).likeOrDont(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo errorInfo = PhotoLikeAPI.getInstance(this.context).errorInfo;
        // ErrorTreat handles the error only when errorInfo is non-null, its code is nonzero and
        // isTreat accepts it; the callback below runs in every case.
        if(errorInfo!=null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
            ErrorTreat.getInstance().treat(errorInfo, this.context);
        }
        // Delivered as a single-element ErrorInfo array whose only element may be null.
        this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
    }

    @SuppressLint("NewApi")
    public void start (PhotoLikeMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
