/*
 * Runs a startup sequence in the background: request the configuration, then fetch the account
 * profile only when a stored user ID is positive. On the main thread, onPostExecute passes any
 * profile error that ErrorTreat accepts to it and reports errorInfo and the profile to the
 * callback. start takes no arguments because the only input is the context.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.AccountProfileAPI;
import com.fendaza.co.aiyuehui.model.http.api.ConfigAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

public class InitTask extends AsyncTask<Void, Void, UserProfileModel> {
    Context context;
    TaskOverCallback callback;

    public InitTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected UserProfileModel doInBackground(Void ...params) {
        // Its return value is not used here; this request always runs first, before the user ID
        // check.
        ConfigAPI.getInstance(this.context).getConfig();
        // Only fetch the profile when a user is logged in
        UserProfileModel userProfile = null;
        // A null user ID or one of 0 or below, such as 0, skips the profile request, and the task
        // then returns null.
        if (UserPreferences.getInstance(this.context).getUID() != null &&
                UserPreferences.getInstance(this.context).getUID().intValue() > 0) {
            userProfile = AccountProfileAPI.getInstance(this.context).get();
        }
        return userProfile;
    }

    @Override
    protected void onPostExecute(UserProfileModel userProfile) {
        // Only AccountProfileAPI's errorInfo is read, so an error from getConfig reaches neither
        // ErrorTreat nor the callback.
        BaseAPI.ErrorInfo errorInfo = AccountProfileAPI.getInstance(this.context).errorInfo;
        if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
            ErrorTreat.getInstance().treat(errorInfo, this.context);
        }
        // Slot 0 is errorInfo and slot 1 the profile, null when the ID check skipped the fetch or
        // the API returned nothing.
        this.callback.onTaskOver(new Object[]{errorInfo, userProfile});
    }

    @SuppressLint("NewApi")
    public void start () {
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        }else{
            this.execute();
        }
    }
}
