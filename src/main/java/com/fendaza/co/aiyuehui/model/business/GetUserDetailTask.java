/*
 * Fetches one user's detail through UserDetailAPI in the background and delivers it with the API's
 * errorInfo to the callback. The path is start, then doInBackground with params[0], then
 * onPostExecute on the main thread, where a null callback is tolerated.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.UserDetailAPI;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;

public class GetUserDetailTask extends AsyncTask<UserDetailMethodParams, Void, UserDetailModel> {

    Context context;
    TaskOverCallback callback;

    public GetUserDetailTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected UserDetailModel doInBackground(UserDetailMethodParams ...params) {
        // params must hold at least one element, since only params[0] is read and any further
        // elements are ignored.
        return UserDetailAPI.getInstance(this.context).get(params[0]);
    }

    @Override
    protected void onPostExecute(UserDetailModel result) {
        // With no callback the fetched result and the error state are simply dropped.
        if(this.callback!=null){
            this.callback.onTaskOver(new Object[]{UserDetailAPI.getInstance(this.context).errorInfo,result});
        }
    }

    @SuppressLint("NewApi")
    public void start (UserDetailMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
