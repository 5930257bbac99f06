/*
 * Sends a profile update through AccountProfileUpdateAPI in the background and returns the
 * resulting UserModel. On the main thread, the callback receives that model together with the API
 * instance's errorInfo field. Error codes are not routed to ErrorTreat here.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileUpdateAPI;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountProfileUpdateMethodParams;

public class UpdateAccountProfileTask extends AsyncTask<AccountProfileUpdateMethodParams, Void, UserModel> {
    Context context;
    TaskOverCallback callback;

    public UpdateAccountProfileTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected UserModel doInBackground(AccountProfileUpdateMethodParams... params) {
        // Only params[0] is sent. The returned UserModel becomes the onPostExecute argument.
        return AccountProfileUpdateAPI.getInstance(context).update(params[0]);
    }

    @Override
    protected void onPostExecute(UserModel userModel) {
        // The Object[] is used as the varargs array directly. obj[0] is the error info and obj[1]
        // is the user model. A callback must be supplied, since it is called without a null check.
        callback.onTaskOver(new Object[]{AccountProfileUpdateAPI.getInstance(context).errorInfo, userModel});
    }

    @SuppressLint("NewApi")
    public void start(AccountProfileUpdateMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
