/*
 * Loads a list of posts through PostsListAPI on a background thread and returns it with the API's
 * errorInfo to the callback on the main thread. Only the first params object is sent; any further
 * elements are ignored.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.PostsListAPI;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsListMethodParams;

import java.util.List;

public class PostsListTask extends AsyncTask<PostsListMethodParams, Void, List<PostModel>> {

    Context context;
    TaskOverCallback callback;

    public PostsListTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected List<PostModel> doInBackground(PostsListMethodParams ...params) {
        return PostsListAPI.getInstance(this.context).get(params[0]);
    }

    @Override
    protected void onPostExecute(List<PostModel> result) {
        // Slot 0 is errorInfo and slot 1 the list or null; errors are not passed to ErrorTreat
        // here.
        this.callback.onTaskOver(new Object[]{PostsListAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (PostsListMethodParams ...params){
        // executeOnExecutor is used only when isSupportThreadPool returns true; otherwise plain
        // execute.
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
