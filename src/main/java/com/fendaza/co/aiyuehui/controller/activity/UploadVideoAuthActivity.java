/*
 * Lets a user record a verification video and, unless the launching intent asks for video only,
 * pick or take a photo. Each file is uploaded as soon as it comes back, and the returned storage
 * keys are then sent together in one store request. Recording returns through onActivityResult
 * with request code 555, and photos return through the GetPhotoUtil request codes. Each path calls
 * uploadVideo or uploadPhoto, whose callbacks save the key and set a success flag. The shared
 * isUploadingFlag blocks recording, photo picking and submitting while a transfer runs, and the
 * screen closes only when the store request reports error code 0.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.StoreVideoUploadTask;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreVideoUploadMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UploadVideoAuthActivity extends BaseActivity {
    /**
     * Holds the photo step; init hides it in video-only mode, so only a video can be supplied
     * there.
     */
    LinearLayout photoLayout;

    ImageView recordVideoImg;
    ImageView takePhotoImg;
    Button submitBtn;

    /**
     * Kept so onPause can dismiss the photo-source dialog; it stays null until the photo button is
     * first tapped.
     */
    DialogFragment getPhotoDialog;

    TextView videoUploadStatusTv;
    TextView photoUploadStatusTv;

    /**
     * The most recent retry dialog shown after a failed upload; the video and photo callbacks both
     * write here, so onPause dismisses only the last one shown.
     */
    DialogFragment errorDialog;

    //true：仅仅上传视频，false：上传视频和图片
    boolean onlyVideoFlag = false;

    /**
     * Intent extras read in getIntentParams: a boolean that defaults to false when absent, and the
     * name of a photo uploaded earlier, which is sent in video-only mode.
     */
    public static final String INTENT_KEY_ONLY_VIDEO_FLAG = "onlyVideoFlag";
    public static final String INTENT_KEY_VIDEO_PHOTO_FNAME = "videoPhotoFanme";

    //true:上传中，false:未进行上传或上传已完成
    boolean isUploadingFlag = false;
    /**
     * Set to true only in the upload callbacks when a non-empty key returns, and reset to false
     * when a new upload of the same kind starts, so an older key cannot be submitted while a
     * replacement file is still in transfer.
     */
    boolean isSuccessVideoUpload = false;
    boolean isSuccessPhotoUpload = false;
    String videoFilePath;//视频本地路径
    String mUploadPhotoPath;// 需要将个性图片传给服务器的路径
    /**
     * Storage keys returned by the upload tasks; the submit request sends these, not the local
     * file paths.
     */
    String videoFileKey;
    String photoFileKey;

    //已经上传过的照片名
    String photoFname;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_video_auth);

        recordVideoImg = (ImageView) findViewById(R.id.activity_upload_video_auth_start_record_video_img);
        takePhotoImg = (ImageView) findViewById(R.id.activity_upload_video_auth_start_take_photo_img);

        submitBtn = (Button) findViewById(R.id.activity_upload_video_auth_submit_btn);

        videoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_start_record_video_status_tv);
        photoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_start_take_photo_status_tv);

        photoLayout = (LinearLayout) findViewById(R.id.activity_upload_video_auth_photo_layout);

        // Extras must be read before init, because init decides from onlyVideoFlag whether the
        // photo layout is shown and whether its listener is attached at all.
        getIntentParams();

        initTitle(-1);
        init();
    }


    /**
     * A missing extra leaves onlyVideoFlag false and photoFname null.
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        onlyVideoFlag = intent.getBooleanExtra(INTENT_KEY_ONLY_VIDEO_FLAG, false);
        photoFname = intent.getStringExtra(INTENT_KEY_VIDEO_PHOTO_FNAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟日志
        MobclickAgent.onPageStart("UploadVideoAuthActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the photo-source and retry dialogs, if either has been shown, before the pause is
     * passed on to the superclass.
     */
    @Override
    protected void onPause() {
        //关闭dialog
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        super.onPause();
        //友盟日志
        MobclickAgent.onPageEnd("UploadVideoAuthActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Wires the buttons; in video-only mode the photo button gets no listener, because its layout
     * is hidden.
     */
    private void init() {
        if (onlyVideoFlag) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);

            takePhotoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploadingFlag) {//正在上传，提示不能进行拍照或上传
                        Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The returned dialog is kept for onPause; the chosen photo comes back through
                    // onActivityResult with one of GetPhotoUtil's no-crop request codes.
                    getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadVideoAuthActivity.this, false, null);
                }
            });
        }

        recordVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadingFlag) {//正在上传，提示不能进行拍照或上传
                    Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, RecordVideoActivity.class);
                // Code 555 is matched in onActivityResult, where the returned temp file path
                // starts the video upload.
                startActivityForResult(intent, 555);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadingFlag) {//正在上传，提示不能提交
                    Toast.makeText(mContext, R.string.cannot_submit_immediately, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Submitting needs both the success flag and a non-empty key: the flag is false
                // while a new upload of that file is running, and the key is set to null when an
                // upload fails.
                if (!isSuccessVideoUpload || videoFileKey == null || "".equals(videoFileKey)) {
                    Toast.makeText(mContext, R.string.no_video, Toast.LENGTH_LONG).show();
                    return;
                }

                // In video-only mode the photo check is skipped, because the earlier photo named
                // by photoFname is sent instead.
                if (onlyVideoFlag == false) {//插入图片
                    if (!isSuccessPhotoUpload || photoFileKey == null || "".equals(photoFileKey)) {
                        Toast.makeText(mContext, R.string.miss_photo, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The progress bar stays up until the callback runs, which hides it on success and
                // on failure.
                showProgressBar(R.string.submiting, false);
                TaskOverCallback callback = new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        hideProgressBar();

                        // The first callback argument is read as the server error info; a null
                        // value or any nonzero code counts as failure, and the screen stays open
                        // so the user can submit again.
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        if (errorInfo != null && errorInfo.errorCode == 0) {
                            Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();

                            finish();
                        } else {
                            Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                };

                // Only one photo field is filled: fname with the earlier photo name in video-only
                // mode, otherwise fk_fname with the new photo key; fk_fvideo always carries the
                // video key.
                StoreVideoUploadMethodParams params = new StoreVideoUploadMethodParams();
                if (onlyVideoFlag) {//使用之前上传过的照片
                    params.fname = photoFname;
                } else
                    params.fk_fname = photoFileKey;
                params.fk_fvideo = videoFileKey;
                StoreVideoUploadTask task = new StoreVideoUploadTask(mContext,callback);
                task.start(params);
            }
        });

    }

    /**
     * Handles the recorder result and the two photo results separately; a result with any other
     * request code, or with a result code other than OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 555: 录制视频返回
        if (requestCode == 555 && resultCode == RESULT_OK) {
            // A result without the temp path extra is rejected before the file check, so
            // FileUtil.isFileExist is not called with a null path here.
            if (data == null || data.getStringExtra("video_temp_file_path") == null) {//非法返回
                Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
            } else if (!FileUtil.isFileExist(data.getStringExtra("video_temp_file_path"))) {
                Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
            } else {
                // The path is stored in a field because uploadVideo, and its retry from the
                // failure dialog, read it from there.
                videoFilePath = data.getStringExtra("video_temp_file_path");

                uploadVideo();
            }
        }

        // 4: 从相册选择图片，3: 拍照
        if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == RESULT_OK) {
            // A null path starts no upload and leaves the earlier photo key and flag as they were.
            mUploadPhotoPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            if (mUploadPhotoPath != null) {
                uploadPhoto();
            }
        } else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == RESULT_OK) {
            mUploadPhotoPath = GetPhotoUtil.takePhotoResultNoCrop(this);
            if (mUploadPhotoPath != null) {
                uploadPhoto();
            }
        }
    }

    /**
     * Uploads the file at videoFilePath and records its key. Clearing the success flag and setting
     * the uploading flag before the task starts means the buttons are blocked, and submitting is
     * refused, until the callback runs.
     */
    private void uploadVideo() {
        videoUploadStatusTv.setText(R.string.uploading);
        videoUploadStatusTv.setVisibility(View.VISIBLE);
        isSuccessVideoUpload = false;
        isUploadingFlag = true;

        TaskOverCallback callback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                isUploadingFlag = false;

                // The callback's first argument is the storage key; a null or empty key counts as
                // failure, which clears the key, marks the status and offers a retry dialog.
                String key = (String) obj[0];
                if (key != null && key.length() > 0) {
                    videoFileKey = key;
                    isSuccessVideoUpload = true;

                    videoUploadStatusTv.setText(R.string.upload_success);
                    videoUploadStatusTv.setVisibility(View.VISIBLE);
                } else {
                    videoFileKey = null;
                    isSuccessVideoUpload = false;

                    videoUploadStatusTv.setText(R.string.upload_failed_check);
                    videoUploadStatusTv.setVisibility(View.VISIBLE);

                    AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                    dialogParams.mTitleStr = "视频上传有误，是否再试一次？";
                    dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(android.support.v4.app.DialogFragment dialog, int checkedItem, Integer indexId, View v) {
                            dialog.dismiss();
                            // Item 0 is the yes entry of mItems, so picking it calls uploadVideo
                            // again with the same videoFilePath; any other item only closes the
                            // dialog.
                            if (checkedItem == 0) {
                                uploadVideo();
                            }
                        }
                    };

                    dialogParams.fragmentManager = getSupportFragmentManager();
                    dialogParams.fragmentTag = "errorDialog";

                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                }
            }
        };

        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        // The type marks this upload as the verification video, distinct from the
        // VIDEO_VERIFY_PHOTO upload in uploadPhoto.
        params.type = EUploadFileCode.VIDEO_VERIFY_VIDEO;
        params.file = new File(videoFilePath);



        UploadFileToUpYunTask task = new UploadFileToUpYunTask(mContext, callback);
        task.start(params);
    }

    /**
     * mUploadPhotoPath is parsed as a URI and the file at its path part is checked on disk; a
     * missing file shows a notice and returns before any flag changes, so the previous photo state
     * is kept.
     */
    private void uploadPhoto() {
        String photoPath = Uri.parse(mUploadPhotoPath).getPath();
        if (!FileUtil.isFileExist(photoPath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
            return;
        }

        photoUploadStatusTv.setText(R.string.uploading);
        photoUploadStatusTv.setVisibility(View.VISIBLE);
        isSuccessPhotoUpload = false;

        isUploadingFlag = true;

        TaskOverCallback callback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                isUploadingFlag = false;
                // Same key handling as the video callback, but it writes photoFileKey and
                // isSuccessPhotoUpload.
                String key = (String) obj[0];
                if (key != null && key.length() > 0) {
                    photoFileKey = key;
                    isSuccessPhotoUpload = true;

                    photoUploadStatusTv.setText(R.string.upload_success);
                    photoUploadStatusTv.setVisibility(View.VISIBLE);
                } else {
                    photoFileKey = null;
                    isSuccessPhotoUpload = false;

                    photoUploadStatusTv.setText(R.string.upload_failed_check);
                    photoUploadStatusTv.setVisibility(View.VISIBLE);

                    AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                    dialogParams.mTitleStr = "照片上传有误，是否再试一次？";
                    dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(android.support.v4.app.DialogFragment dialog, int checkedItem, Integer indexId, View v) {
                            dialog.dismiss();
                            if (checkedItem == 0) {
                                // Retries with the stored mUploadPhotoPath, so the file-existence
                                // check runs again first.
                                uploadPhoto();
                            }
                        }
                    };

                    dialogParams.fragmentManager = getSupportFragmentManager();
                    dialogParams.fragmentTag = "errorDialog";

                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                }
            }
        };

        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        params.type = EUploadFileCode.VIDEO_VERIFY_PHOTO;
        params.file = new File(photoPath);

        UploadFileToUpYunTask task = new UploadFileToUpYunTask(mContext, callback);
        task.start(params);
    }

    /**
     * Title hooks for BaseActivity: the view that holds the title, the default left button, the
     * right button configured through setTitleButton, and the screen name.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_videoauth_title;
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
        return R.string.video_auth;
    }
}
