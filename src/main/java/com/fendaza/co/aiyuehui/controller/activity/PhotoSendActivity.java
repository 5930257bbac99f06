/*
 * Lets the user pick or take a photo, previews it, and publishes it in two network steps. onCreate
 * opens the photo chooser at once. The picker's result arrives in onActivityResult, which stores
 * the image URI string in mCropImagePath and shows it. The title bar's submit button calls
 * uploadImage, which uploads the file and stores the returned key in mFileKey. sendPhoto then
 * registers the photo by that key, and on success opens the timeline and finishes. Each failing
 * step offers a yes/no dialog whose first item repeats that step, and the progress bar stays up
 * across both steps until one of them ends.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.PhotoAddTask;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PhotoSendActivity extends BaseActivity {


    RelativeLayout mUploadAvatorLayout;
    ImageView mUploadImage;
    RelativeLayout mDefultImageLayout;

    /**
     * URI string of the chosen image, set by onActivityResult; the submit button refuses to upload
     * while it is null or has no characters.
     */
    public String mCropImagePath = null;
    /**
     * Key returned by the upload step; sendPhoto sends it as file_key, so it must be set before
     * sendPhoto runs.
     */
    private String mFileKey = null;

    // 弹出选择框
    DialogFragment getPhotoDialog;
    /**
     * Last retry dialog shown by either failure path, kept so onPause can dismiss it.
     */
    DialogFragment errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_send);

        mUploadAvatorLayout = (RelativeLayout) findViewById(R.id.activity_photo_send_photo_layout);
        mUploadImage = (ImageView) findViewById(R.id.activity_photo_send_photo_img);
        mDefultImageLayout = (RelativeLayout) findViewById(R.id.activity_photo_send_defult_img_layout);
        initTitle(-1);
        // init must run after the findViewById calls above, since it uses mDefultImageLayout and
        // mUploadAvatorLayout.
        init();

        // Opens the chooser immediately so the screen starts in photo selection; tapping the photo
        // area repeats this.
        choicePhotoRes();
    }

    protected void onResume() {
        try {
            // The try/finally makes super.onResume and the analytics calls run even if the
            // transition call throws; the framework requires super.onResume to be reached.
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        } finally {
            super.onResume();
            MobclickAgent.onPageStart("PhotoSendActivity");
            MobclickAgent.onResume(this);
        }
    }

    protected void onPause() {
        // Both dialog fields keep their last dialog, so either may already be closed when this
        // runs.
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        try {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        } finally {
            super.onPause();
            MobclickAgent.onPageEnd("PhotoSendActivity");
            MobclickAgent.onPause(this);
        }
    }

    private void init() {
        mDefultImageLayout.setVisibility(View.VISIBLE);

        mUploadAvatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoRes();
            }
        });
    }


    /**
     * 选择图片
     */
    private void choicePhotoRes() {
        // Resetting to a fresh, zero-length path and clearing the preview means submit is refused
        // until the picker returns a new image, even if one was chosen before.
        mCropImagePath = new String();
        mUploadImage.setImageDrawable(null);
        mDefultImageLayout.setVisibility(View.VISIBLE);
        // The picker started from this dialog reports back through onActivityResult.
        getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(this, false, null);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_photo_send_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleButton(true, true, R.drawable.arrow_down, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both null (never picked or picker returned nothing) and zero-length (reset by
                // choicePhotoRes) count as no photo.
                if (mCropImagePath != null && mCropImagePath.length() > 0) {

                    uploadImage();

                } else {
                    Toast.makeText(mContext, R.string.add_photo_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void uploadImage() {
        // The progress bar shown here is hidden only by the missing-file branch, the upload
        // failure branch or sendPhoto's callback, so it spans both network steps.
        showProgressBar(R.string.submiting, false);

        UploadFileToUpYunMethodParams uParams = new UploadFileToUpYunMethodParams();
        // mCropImagePath holds a URI string; getPath extracts the file-system path that FileUtil
        // checks and File opens.
        String tempImagePath = Uri.parse(mCropImagePath).getPath();
        if (!FileUtil.isFileExist(tempImagePath)) {
            hideProgressBar();
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
        } else {
            uParams.file = new File(tempImagePath);
            uParams.type = EUploadFileCode.UPLOAD_PHOTO;
            new UploadFileToUpYunTask(mContext, new TaskOverCallback() {

                @Override
                public <T> void onTaskOver(T... obj) {
                    // The upload task reports the file key as its first result; a null or empty
                    // key is treated as a failed upload.
                    mFileKey = (String) obj[0];

                    if (mFileKey != null && mFileKey.length() > 0) {

                        sendPhoto();

                    } else {
                        hideProgressBar();

                        AlertDialogUtil.AlertDialogParams okDialogParams = new AlertDialogUtil.AlertDialogParams();
                        okDialogParams.mTitleStr = "图片上传有误，是否再试一次？";
                        okDialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                        okDialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                dialog.dismiss();
                                // Position 0 is the yes item, listed first in mItems; retrying
                                // re-runs the whole upload, which shows the progress bar again.
                                if (position == 0) {
                                    uploadImage();

                                }
                            }
                        };
                        okDialogParams.fragmentManager = getSupportFragmentManager();
                        okDialogParams.fragmentTag = "errorDialog";
                        errorDialog = AlertDialogUtil.singleChoseAlert(mContext, okDialogParams, -1);
                    }

                }
            }).start(uParams);
        }

    }

    /**
     * Registers the uploaded file by its key; reached only with a non-empty mFileKey.
     */
    private void sendPhoto() {
        PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
        params.file_key = mFileKey;
        new PhotoAddTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                // The add task's first result is an ErrorInfo; only a non-null one with errorCode
                // 0 counts as success.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();

                    Intent partnerIntent = new Intent(mContext, MyTimeLineActivity.class);
                    // Opens the timeline with default_selected set to 1, then finishes so back
                    // does not return to this screen.
                    partnerIntent.putExtra("default_selected", 1);
                    PhotoSendActivity.this.startActivity(partnerIntent);
                    PhotoSendActivity.this.finish();
                } else {
                    AlertDialogUtil.AlertDialogParams errorDialogParams = new AlertDialogUtil.AlertDialogParams();
                    StringBuilder msgStr = new StringBuilder();
                    msgStr.append("上传图片失败");
                    msgStr.append("\t");
                    // The server message is added only when present; otherwise the title is just
                    // the fixed text around it.
                    if (errorInfo != null && errorInfo.errorMsg != null) {
                        msgStr.append(errorInfo.errorMsg);
                    }
                    msgStr.append("是否再试一次？");

                    errorDialogParams.mTitleStr = msgStr.toString();
                    errorDialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    errorDialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            if (position == 0) {
                                // The callback hid the progress bar before this dialog, so it is
                                // shown again before resending the same key, without uploading the
                                // file again.
                                showProgressBar(R.string.submiting);
                                sendPhoto();
                            }
                        }
                    };
                    errorDialogParams.fragmentManager = getSupportFragmentManager();
                    errorDialogParams.fragmentTag = "errorDialog";
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, errorDialogParams, -1);
                }
            }
        }).start(params);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.photo_publish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent photoData) {
        // 4: 从相册选择，3: 拍照
        if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == RESULT_OK) {

            // A null result keeps the placeholder visible and leaves mCropImagePath null, so
            // submit is refused.
            mCropImagePath = GetPhotoUtil.getPhotoResultNoCrop(this, photoData);
            if (mCropImagePath != null) {
                showImage();
            }

        } else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == RESULT_OK) {

            mCropImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);
            if (mCropImagePath != null) {
                showImage();
            }
        }

        // Every request code and result, handled above or not, is still passed on to super.
        super.onActivityResult(requestCode, resultCode, photoData);
    }

    private void showImage() {
        mDefultImageLayout.setVisibility(View.GONE);
        // Clearing first makes the ImageView reload even when the new URI equals the one it
        // already shows.
        mUploadImage.setImageDrawable(null);
        mUploadImage.setImageURI(Uri.parse(mCropImagePath.toString()));
    }


}
