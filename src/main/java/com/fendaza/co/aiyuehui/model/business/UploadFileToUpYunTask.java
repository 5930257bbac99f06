/*
 * Uploads one file in two steps on a background thread. First it asks UploadServiceLicenseAPI for
 * an upload license for the given type. The license supplies the policy, the signature, the target
 * URL and the form field name. The file is then posted as a multipart form to that URL, and the
 * file_key from the JSON response is passed to the callback. Every failure path yields null
 * instead.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.RemoteConnHelper;
import com.fendaza.co.aiyuehui.model.http.api.UploadServiceLicenseAPI;
import com.fendaza.co.aiyuehui.pojo.UploadServiceLicenseModel;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadServiceLicenseMethodParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadFileToUpYunTask extends AsyncTask<UploadFileToUpYunMethodParams, Void, String> {
    Context context;
    TaskOverCallback callback;

    public UploadFileToUpYunTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(UploadFileToUpYunMethodParams... params) {
        UploadFileToUpYunMethodParams p = params[0];

        // The license request's action_type comes from the caller's type, so each upload kind can
        // get its own license.
        UploadServiceLicenseMethodParams uslmp = new UploadServiceLicenseMethodParams();
        uslmp.action_type = p.type;

        UploadServiceLicenseModel uploadServiceLicenseModel = UploadServiceLicenseAPI.getInstance(context).get(uslmp);
        // Without a license nothing is uploaded and the task returns null.
        if (uploadServiceLicenseModel != null) {

            Map<String, Object> param = new HashMap<String, Object>();
            // The policy and signature go as plain form fields next to the file, exactly as the
            // license returned them.
            param.put("policy", uploadServiceLicenseModel.policy);
            param.put("signature", uploadServiceLicenseModel.signature);

            Map<String, File> files = new HashMap<String, File>();

            try {
                if (p.file != null) {
                    // The file's form field name comes from the license's file_key. A null file
                    // skips the upload and leads to null.
                    files.put(uploadServiceLicenseModel.file_key, p.file);

                    String json = RemoteConnHelper.getInstance().sendPostForMultipart(uploadServiceLicenseModel.upload_url, param, files);
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        // A response without file_key returns null. Malformed JSON throws
                        // JSONException, which the catch below handles.
                        if (jsonObject != null && jsonObject.has("file_key")) {
                            return jsonObject.getString("file_key");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed, and execution falls through to return null.
                // Callers see every failure as a null key.
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String fileKey) {
        // With T as String, obj[0] is the uploaded file's key or null.
        callback.onTaskOver(fileKey);
    }

    @SuppressLint("NewApi")
    public void start(UploadFileToUpYunMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
