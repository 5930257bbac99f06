/*
 * Lets the user choose or take one photo and submit it as office-worker proof in two network
 * steps. The button opens a photo dialog, and onActivityResult stores the chosen path and calls
 * uploadAuth. uploadAuth checks that the file exists and starts UploadFileToUpYunTask.
 * uploadUpYunOver passes the returned file key to UploadIdentifyFileTask with TYPE_OL, and
 * uploadFileOver shows the outcome, closing the screen on success. The isUploading flag, shared by
 * the click listener and both callbacks, blocks a new pick while either task is running.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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

/**
 * 职业认证办公族具体操作的activity
 */
public class ProfessionAuthThirdOfficeLadyActivity extends BaseActivity {

    TextView progressTv;
    Button uploadBtn;
    String mUploadImgPath;
    DialogFragment getPhotoDialog;
    /**
     * Set to true by uploadAuth just before the first task starts. It is cleared when the first
     * task returns no key or when the second task finishes, whatever its result.
     */
    boolean isUploading = false;

    View.OnClickListener uploadPicBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refuses a new photo while a submission is in flight, so a second path cannot
            // overwrite mUploadImgPath mid-upload.
            if (isUploading)
                Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
            else {
                // The dialog only starts the pick or capture; the chosen image comes back through
                // onActivityResult.
                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(ProfessionAuthThirdOfficeLadyActivity.this, false, null);
            }
        }
    };

    TaskOverCallback uploadUpYunOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The first callback argument is read as the file key from the storage upload. A null
            // or empty key is handled as a failed upload.
            String mFileKey = (String) obj[0];
            if(mFileKey != null && mFileKey.length() > 0) {
                StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
                params.fk_fname = mFileKey;
                params.type = StoreIdentifyUploadMethodParams.TYPE_OL;
                // isUploading stays true here on purpose. The second task is still part of the
                // same submission, and uploadFileOver clears the flag.
                new UploadIdentifyFileTask(mContext, uploadFileOver).start(params);
            }
            else {
                Toast.makeText(mContext,R.string.submit_failed,Toast.LENGTH_LONG).show();
                // Clears the flag so the user can tap the button and retry.
                changeUploadStatus(false);
            }
        }
    };

    TaskOverCallback uploadFileOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The flag is cleared before the result is checked, so the button works again on both
            // success and failure.
            changeUploadStatus(false);
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Only a non-null ErrorInfo with errorCode 0 counts as success. A null result or any
            // other code shows a toast and keeps the screen open for another try.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the student screen. Only the description text and demo image set
        // below differ.
        setContentView(R.layout.activity_profession_auth_third_pic);
        TextView desc = (TextView) findViewById(R.id.activity_profession_auth_third_pic_desc1_tv);
        desc.setText(R.string.profession_auth_for_office_lady_desc);
        uploadBtn = (Button) findViewById(R.id.activity_profession_auth_third_pic_operate_btn);
        uploadBtn.setOnClickListener(uploadPicBtnClickListener);
        progressTv = (TextView) findViewById(R.id.activity_profession_auth_third_pic_uploading);
        ImageView demoPic = (ImageView) findViewById(R.id.activity_profession_auth_third_pic_demopic);
        demoPic.setImageResource(R.drawable.pv_white_collar);
        initTitle(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name, so each visible
        // stretch is timed as one page view.
        MobclickAgent.onPageStart("ProfessionAuthThirdOfficeLadyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthThirdOfficeLadyActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4: picked from gallery, 3: taken with camera
        if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == RESULT_OK) {
            // The result is a Uri string, which is why checkParams and uploadAuth turn it into a
            // file path with Uri.parse(...).getPath().
            mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            // Any other request code, or a result that is not RESULT_OK, is ignored and leaves the
            // earlier path in place.
            uploadAuth();
        } else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == RESULT_OK) {
            mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this);
            uploadAuth();
        }
    }


    private void uploadAuth() {
        if (!checkParams())
            Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
        else {
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.file = new File(Uri.parse(mUploadImgPath).getPath());
            params.type = EUploadFileCode.VERIFY_IDENTITY;
            // The flag is raised before the task starts, so a tap during the upload is refused.
            changeUploadStatus(true);
            new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
        }
    }

    /**
     * Returns true only when the path is non-null and non-empty and FileUtil.isFileExist reports
     * the parsed file as present.
     */
    private boolean checkParams() {
        boolean result = false;
        if (mUploadImgPath != null && mUploadImgPath.length() != 0) {
            String tempImgPath = Uri.parse(mUploadImgPath).getPath();
            if (FileUtil.isFileExist(tempImgPath))
                result = true;
        }
        return result;
    }

    /**
     * Keeps the progress label's visibility and isUploading in step, so the label shows exactly
     * while a submission is blocking new picks.
     */
    private void changeUploadStatus(boolean needShowProgress) {
        if(needShowProgress) {
            progressTv.setVisibility(View.VISIBLE);
            isUploading = true;
        } else {
            progressTv.setVisibility(View.GONE);
            isUploading = false;
        }
    }

    /**
     * These title hooks give BaseActivity the title view id, the default left button, the right
     * button setup and the title text.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_profession_auth_third_pic_title;
    }

    @Override
    protected void initTitleLeftButton() {
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        this.setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.upload_auth_stuff;
    }

}
