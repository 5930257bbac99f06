/*
 * Runs a contacts search through ContactsSearchAPI on a background thread and delivers the
 * ContactsSearchResultModel with the API's errorInfo to the callback on the main thread. Only
 * params[0] is searched, and no error handling beyond passing errorInfo along happens here.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.ContactsSearchAPI;
import com.fendaza.co.aiyuehui.pojo.ContactsSearchResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.ContactsSearchMethodParams;

public class SearchContactsTask extends AsyncTask<ContactsSearchMethodParams, Void, ContactsSearchResultModel> {

    Context context;
    TaskOverCallback callback;

    public SearchContactsTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected ContactsSearchResultModel doInBackground(ContactsSearchMethodParams ...params) {
        // params must contain at least one element, because params[0] is read without a length
        // check.
        return ContactsSearchAPI.getInstance(this.context).search(params[0]);
    }

    @Override
    protected void onPostExecute(ContactsSearchResultModel result) {
        // Slot 0 is errorInfo and slot 1 the search result or null; a null callback fails here.
        this.callback.onTaskOver(new Object[]{ContactsSearchAPI.getInstance(this.context).errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start (ContactsSearchMethodParams ...params){
        // executeOnExecutor is used only when isSupportThreadPool returns true, otherwise plain
        // execute; each task instance can be started only once either way.
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
