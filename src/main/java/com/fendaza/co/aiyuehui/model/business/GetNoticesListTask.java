/*
 * Fetches notices on a background thread and converts each NoticeModel into a MessageModel, then
 * hands the API's errorInfo and the converted list to the callback. start picks an executor,
 * doInBackground sends params[0] to NoticesListAPI, and onPostExecute runs on the main thread and
 * reads errorInfo from the API instance after the request. As with any AsyncTask, an instance can
 * be started only once.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.NoticesListAPI;
import com.fendaza.co.aiyuehui.pojo.MessageModel;
import com.fendaza.co.aiyuehui.pojo.NoticeModel;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesListMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.utils.ENotifyTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class GetNoticesListTask extends AsyncTask<NoticesListMethodParams, Void, List<MessageModel>> {

    /**
     * Passed to every NoticesListAPI.getInstance call, both in the background and on the main
     * thread.
     */
    Context context;
    TaskOverCallback callback;

    public GetNoticesListTask(Context context, TaskOverCallback callback){
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected List<MessageModel> doInBackground(NoticesListMethodParams... params) {
        List<NoticeModel> noticesList = NoticesListAPI.getInstance(this.context).get(params[0]);
        // Stays null when the API returns null, so the callback can tell a failed fetch from an
        // empty one, which yields an empty ArrayList.
        List<MessageModel> msgList = null;
        if (noticesList != null) {
            msgList = new ArrayList<>();
            // Convert each server notice into a local message model
            for (NoticeModel nm:noticesList) {
                MessageModel mm = new MessageModel();
                // id and, below, sender.userId are unboxed without a null check, so each notice is
                // expected to carry them; mctime, sender, fname and type are optional and leave
                // the MessageModel defaults when null.
                mm.setMsg_id(nm.id.intValue());
                mm.setMsg_title(nm.title);
                mm.setMsg_content(nm.content);
                mm.setMsg_url(nm.url);
                if (nm.mctime != null) {
                    mm.setMsg_date(nm.mctime.getTime());
                }
                if (nm.sender != null) {
                    mm.setSend_user_id((long)nm.sender.userId.intValue());
                    mm.setSend_user_name(nm.sender.name);
                    if (nm.sender.fname != null) {
                        mm.setHeader_url(nm.sender.fname);
                    }
                }
                if (nm.type != null) {
                    mm.setMsg_type(ENotifyTypeUtil.toInt(nm.type));
                }
                msgList.add(mm);
            }
        }
        return msgList;
    }

    @Override
    protected void onPostExecute(List<MessageModel> result) {
        // Slot 0 holds errorInfo and slot 1 the converted list or null; the callback is not
        // null-checked here.
        this.callback.onTaskOver(new Object[]{NoticesListAPI.getInstance(this.context).errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start (NoticesListMethodParams ...params){
        if(AppTools.isSupportThreadPool()){
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            this.execute(params);
        }
    }
}
