/*
 * Lets the user choose or take one photo and submit it as student proof. The flow matches the
 * office-worker screen, and only the description text, the demo image and the TYPE_STUDENT type
 * differ. A button click opens the photo dialog, and onActivityResult saves the path and calls
 * uploadAuth. uploadAuth verifies the file and starts the storage upload. uploadUpYunOver forwards
 * the returned key to UploadIdentifyFileTask, and uploadFileOver reports the outcome. isUploading,
 * shared by the listener and both callbacks, keeps a second submission from starting while one is
 * pending.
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
 * 职业认证学生操作Activity，跟办公族界面其实是共源的
 */
public class ProfessionAuthThirdStudentActivity extends BaseActivity {

    TextView progressTv;
    Button uploadBtn;
    String mUploadImgPath;
    DialogFragment getPhotoDialog;
    /**
     * Raised by uploadAuth before the first task starts. It drops when the storage upload yields
     * no key or when the identity task reports back.
     */
    boolean isUploading = false;


    View.OnClickListener uploadPicBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a submission is pending, tapping only shows a toast, so mUploadImgPath cannot
            // be replaced mid-upload.
            if (isUploading)
                Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
            else {
                // The picked or captured image returns through onActivityResult, not through this
                // call.
                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(ProfessionAuthThirdStudentActivity.this, false, null);
            }
        }
    };

    TaskOverCallback uploadUpYunOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The first argument is taken as the stored file's key. A null or empty value means
            // the storage step failed.
            String mFileKey = (String) obj[0];
            if(mFileKey != null && mFileKey.length() > 0) {
                StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
                params.fk_fname = mFileKey;
                params.type = StoreIdentifyUploadMethodParams.TYPE_STUDENT;
                // The flag is left raised while this second request runs, and uploadFileOver
                // lowers it.
                new UploadIdentifyFileTask(mContext, uploadFileOver).start(params);
            }
            else {
                Toast.makeText(mContext,R.string.submit_failed,Toast.LENGTH_LONG).show();
                // Lowers the flag so the button can start a retry.
                changeUploadStatus(false);
            }
        }
    };

    TaskOverCallback uploadFileOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The flag is reset before the result is examined, so either branch leaves the button
            // usable.
            changeUploadStatus(false);
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Success requires a non-null ErrorInfo whose errorCode is 0. Otherwise a toast
            // appears and the activity stays open for another attempt.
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
        // Shares the office-worker screen's layout, with student text and image swapped in below.
        setContentView(R.layout.activity_profession_auth_third_pic);
        TextView desc = (TextView) findViewById(R.id.activity_profession_auth_third_pic_desc1_tv);
        desc.setText(R.string.profession_auth_for_student_desc);
        uploadBtn = (Button) findViewById(R.id.activity_profession_auth_third_pic_operate_btn);
        uploadBtn.setOnClickListener(uploadPicBtnClickListener);
        progressTv = (TextView) findViewById(R.id.activity_profession_auth_third_pic_uploading);
        ImageView demoPic = (ImageView) findViewById(R.id.activity_profession_auth_third_pic_demopic);
        demoPic.setImageResource(R.drawable.pv_student);
        initTitle(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so each time the page is visible
        // it counts as one tracked view.
        MobclickAgent.onPageStart("ProfessionAuthThirdStudentActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthThirdStudentActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4: picked from gallery, 3: taken with camera
        if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == RESULT_OK) {
            // The stored value is a Uri string, which is later reduced to a path with
            // Uri.parse(...).getPath().
            mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            // Other request codes, and results that are not RESULT_OK, fall through, leaving
            // mUploadImgPath as it was.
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
            // The flag is set before the task launches, so taps made during the upload are
            // rejected.
            changeUploadStatus(true);
            new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
        }
    }

    /**
     * Gives false for a null or empty path, or when FileUtil.isFileExist says the parsed path has
     * no file. Otherwise it gives true.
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
     * Switches the progress label and isUploading together, so what the user sees matches whether
     * picks are blocked.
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
     * Title hooks used by BaseActivity: the title view id, the left and right button setup, and
     * the title string.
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
