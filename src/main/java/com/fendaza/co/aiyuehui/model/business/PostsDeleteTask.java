/*
 * Deletes a post through PostsDeleteAPI in the background, then on the main thread lets ErrorTreat
 * handle error codes it accepts and notifies the callback. doInBackground sends params[0] and
 * always returns null, so the result passed to onPostExecute is always null.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PostsDeleteAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostsDeleteMethodParams;

public class PostsDeleteTask extends AsyncTask<PostsDeleteMethodParams, Void, Void> {

    Context context;
    TaskOverCallback callback;

    public PostsDeleteTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected Void doInBackground(PostsDeleteMethodParams ...params) {
        PostsDeleteAPI.getInstance(this.context).delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo errorInfo = PostsDeleteAPI.getInstance(this.context).errorInfo;
        // ErrorTreat runs only when errorInfo is non-null, its code nonzero and isTreat accepts
        // it; the callback is notified either way.
        if(errorInfo!=null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
            ErrorTreat.getInstance().treat(errorInfo, this.context);
        }
        // Two slots like the list tasks, but slot 1 is always null because the task's result type
        // is Void.
        this.callback.onTaskOver(new Object[]{errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (PostsDeleteMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
