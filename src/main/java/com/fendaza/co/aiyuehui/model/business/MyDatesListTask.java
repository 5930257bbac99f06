/*
 * Loads a list of DatesModel entries through ConversationsListAPI in the background and returns it
 * with that API's errorInfo to the callback on the main thread. Only the first params object is
 * sent.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.ConversationsListAPI;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsListMethodParams;

import java.util.List;

public class MyDatesListTask extends AsyncTask<ConversationsListMethodParams, Void, List<DatesModel>> {

    Context context;
    TaskOverCallback callback;

    public MyDatesListTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected List<DatesModel> doInBackground(ConversationsListMethodParams... params) {
        return ConversationsListAPI.getInstance(this.context).get(params[0]);
    }

    @Override
    protected void onPostExecute(List<DatesModel> result) {
        // Slot 0 is errorInfo and slot 1 the list or null; ErrorTreat is not consulted, so the
        // callback must handle any error code itself.
        this.callback.onTaskOver(new Object[]{ConversationsListAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (ConversationsListMethodParams ...params){
        // executeOnExecutor is used only when isSupportThreadPool returns true; otherwise the task
        // runs through plain execute.
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
