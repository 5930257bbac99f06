/*
 * Uploads a photo of an identity document in two steps. A button click, unless an upload is
 * running, opens GetPhotoUtil's chooser, and onActivityResult passes the chosen image path to
 * uploadAuth. uploadAuth checks the file exists, shows progress and sends the file to UpYun with
 * UploadFileToUpYunTask. uploadUpYunOver then registers the returned file key with
 * UploadIdentifyFileTask, and uploadFileOver clears the progress and closes the screen on success.
 * isUpload, set only through changeUploadStatus, blocks new picks while this chain runs.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.UploadIdentifyFileTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyUploadMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UploadIdAuthActivity extends BaseActivity {

    Button nextBtn;
    String mUploadImagePath;
    /**
     * True from the start of an UpYun upload until the chain succeeds or fails; while it is true,
     * button clicks are ignored.
     */
    boolean isUpload = false;
    LinearLayout progressLayout;
    /**
     * Kept so onPause can dismiss the chooser.
     */
    DialogFragment getPhotoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_idauth);
        initTitle(-1);

        nextBtn = (Button)findViewById(R.id.activity_upload_idauth_operate_button);
        progressLayout = (LinearLayout)findViewById(R.id.activity_upload_idauth_progress_layout);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isUpload)
                {
                    // 弹出选择获取图片的dialog
                    getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadIdAuthActivity.this, false, null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("UploadIdAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes the chooser so it is not left open across a pause.
        if (getPhotoDialog != null)
            getPhotoDialog.dismiss();

        super.onPause();

        MobclickAgent.onPageEnd("UploadIdAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //获取相册图片返回处理
        if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == Activity.RESULT_OK) {
            // Only the no-crop request codes with RESULT_OK are handled; other codes and cancelled
            // results are ignored.
            mUploadImagePath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            uploadAuth();
        }
        //获取拍照图片返回处理
        else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == Activity.RESULT_OK) {
            mUploadImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);
            uploadAuth();
        }
    }

    TaskOverCallback uploadUpYunOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // An empty or null key means the UpYun upload failed, so progress is cleared and the
            // user can pick again.
            String mFileKey = (String)obj[0];
            if (mFileKey != null && mFileKey.length() > 0)
            {
                // Register the uploaded file key with the server
                StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
                params.fk_fname = mFileKey;
                new UploadIdentifyFileTask(mContext, uploadFileOver).start(params);
            }
            else
            {
                Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
                changeUploadStatus(false);
            }
        }
    };

    TaskOverCallback uploadFileOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {

            // Progress is cleared before the result is checked, so the button works again whatever
            // the outcome.
            changeUploadStatus(false);

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0)
            {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                UploadIdAuthActivity.this.finish();
            }
            else
                Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
        }
    };

    //上传身份认证文件
    private void uploadAuth() {
        // A failed check only shows a toast and leaves the upload state untouched.
        if (!checkParams()) {
            Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
            return;
        }

        File mUploadFile = new File(Uri.parse(mUploadImagePath).getPath());
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        params.file = mUploadFile;
        params.type = EUploadFileCode.VERIFY_IDENTITY;

        // isUpload is set before the task starts, so repeated clicks cannot open another chooser
        // mid-upload.
        changeUploadStatus(true);
        new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
    }

    // Checks that the selected image path is set and the file exists
    private boolean checkParams()
    {
        if (null == mUploadImagePath || mUploadImagePath.length() == 0)
            return false;
        else {
            // The same URI-to-path conversion as uploadAuth, so the file checked is the file
            // uploaded.
            String tempImagePath = Uri.parse(mUploadImagePath).getPath();
            if (!FileUtil.isFileExist(tempImagePath)) {
                return false;
            }
        }

        return true;
    }

    private void changeUploadStatus(boolean needShowProgress)
    {
        // The progress layout's visibility and isUpload always change together, so a visible
        // progress bar means clicks are blocked.
        if (needShowProgress) {
            progressLayout.setVisibility(View.VISIBLE);
            isUpload = true;
        } else {
            progressLayout.setVisibility(View.GONE);
            isUpload = false;
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_idauth_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.id_auth;
    }
}
