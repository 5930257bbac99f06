/*
 * Shows the VIP upgrade page on the layout shared through AuthBaseActivity. It fills four tip
 * texts and one operation button, whose label and listener depend on whether the user passed in
 * the intent is already VIP. Tapping the button asks for confirmation and then runs StoreVIPTask.
 * Its callback passes the result to updateUserProfileModel, which on success updates and saves the
 * user and reruns init, so the page switches to the already-VIP state.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.AuthBaseActivity;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.StoreVIPTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.StoreVipResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

public class VIPAuthActivity extends AuthBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile must be read before init, because init sets the button state from
        // mUserProfileModel.user.vip.
        initIntentParams();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟日志
        MobclickAgent.onPageStart("VIPAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟日志
        MobclickAgent.onPageEnd("VIPAuthActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * A missing extra sets mUserProfileModel to null, which init treats as not VIP.
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        if(intent!=null)
            mUserProfileModel = (UserProfileModel)intent.getSerializableExtra(
                    "userProfileModel");
    }

    /**
     * Sets every text, the button label and the listener from the current state, so
     * updateUserProfileModel can call it again after an upgrade to redraw the page.
     */
    private void init(){
        //内部变量
        mMsgTips1 = getString(R.string.vip_icon_tips);
        mMsgTips2 = getString(R.string.invite_video_auth_user_tips);

        mMsgTips3 = getString(R.string.watch_auth_video_tips);
        mMsgTips4 = getString(R.string.dating_success_tips);

        String mButtonText = null;
        // A null profile or a null user counts as not VIP, so the button offers the upgrade.
        if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.vip){
            mHasUp = true;
            mButtonText = getString(R.string.already_vip);
            mOperationButton.setOnClickListener(null);
        }else{
            mHasUp = false;
            mButtonText = getString(R.string.up_now);
            mOperationButton.setOnClickListener(operationBtnClickForBuy);
        }

        //显示数据
        if(mMsgTips1 != null){
            mMsgTips1Text.setText(mMsgTips1);
        }
        if(mMsgTips2 != null){
            mMsgTips2Text.setText(mMsgTips2);
        }

        if(mMsgTips3 != null){
            mMsgTips3Text.setText(mMsgTips3);
        }

        if(mMsgTips4 != null){
            mMsgTips4Text.setVisibility(View.VISIBLE);
            mMsgTips4Text.setText(mMsgTips4);
        }

        // Both branches above set mButtonText, so the label is always written and the progress bar
        // hidden.
        if(mButtonText != null){
            mOperationButton.setText(mButtonText);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation in a dialog first; only the positive button starts StoreVIPTask, while
     * the cancel button and cancelling the dialog just close it.
     */
    View.OnClickListener operationBtnClickForBuy = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleResId = -1;
            params.mMessageResId = R.string.uplevel_tip;
            params.mPositiveButtonResId = android.R.string.ok;
            params.mPositiveButtonClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    // The progress bar shown here is hidden by buyVipCallback, whatever the
                    // result.
                    showProgressBar(R.string.submiting);
                    new StoreVIPTask(mContext, buyVipCallback).start();
                }
            };
            params.mNegativeButtonResId = android.R.string.cancel;
            params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            };
            params.mOnCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            };

            AlertDialogUtil.textAlert(mContext, params);
        }
    };

    /**
     * The task passes the error info first and the result model second. Only the remaining coin
     * count is taken from the model, and user stays null, so the branch that replaces the user
     * object is not reached from here.
     */
    TaskOverCallback buyVipCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
            StoreVipResultModel model = (StoreVipResultModel)obj[1];

            Integer leftCoins = null;
            if(model != null)
                leftCoins = model.left_coins;
            UserModel user = null;

            updateUserProfileModel(errorInfo, leftCoins, user);
        }
    };

    /**
     * Error code 0 applies the upgrade: with no profile only the button changes; otherwise the
     * coin balance is overwritten when one is given, the user is marked VIP and saved, and init
     * redraws the page. For example, left_coins 80 sets user.money to 80 before the user is saved.
     */
    private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftCoins, UserModel user){
        if(errorInfo != null && errorInfo.errorCode == 0){
            if(mUserProfileModel == null || mUserProfileModel.user == null){
                mHasUp = true;
                mOperationButton.setText(getString(R.string.already_vip));
                mOperationButton.setOnClickListener(null);
                return;
            }
            if(leftCoins != null)
                mUserProfileModel.user.money = leftCoins;
            if(user != null)
                mUserProfileModel.user = user;
            mUserProfileModel.user.vip = true;

            UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);

            init();
        }else{
            // The toast text is a fixed upgrade-failed prefix followed by the server's errorMsg,
            // or the prefix alone when there is no message.
            StringBuilder msgStr = new StringBuilder();
            msgStr.append("升级失败:");
            if(errorInfo != null && errorInfo.errorMsg != null){
                msgStr.append(errorInfo.errorMsg);
            }
            Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.up_vip;
    }
}
