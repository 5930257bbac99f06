/*
 * Uploads a photo post through PhotoAddAPI on a background thread and passes the resulting
 * PostModel with the API's errorInfo to the callback. Only params[0] is sent, and onPostExecute
 * runs on the main thread after the upload call returns.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PhotoAddAPI;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;

public class PhotoAddTask extends AsyncTask<PostsPhotoAddMethodParams, Void, PostModel> {

    Context context;
    TaskOverCallback callback;

    public PhotoAddTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected PostModel doInBackground(PostsPhotoAddMethodParams ...params) {
        return PhotoAddAPI.getInstance(this.context).add(params[0]);
    }

    @Override
    protected void onPostExecute(PostModel result) {
        // Slot 0 is errorInfo, slot 1 the PostModel or null; no ErrorTreat handling happens here,
        // and the callback must not be null.
        this.callback.onTaskOver(new Object[]{PhotoAddAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (PostsPhotoAddMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
