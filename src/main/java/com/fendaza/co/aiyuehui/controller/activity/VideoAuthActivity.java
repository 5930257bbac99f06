/*
 * Runs the video verification screen. It reads a serialized user profile from the launching
 * intent, fills the inherited tip texts and operation button from it, and on each resume asks the
 * server for the "video_verify" feature status unless the profile already marks video as verified.
 * AuthStatusCallback turns that status into the button's text and click action: retry on error,
 * open the upload screen on FAILED or PAYED, or start a purchase on UN_VERIFYED. A successful
 * purchase replaces the profile's user, saves it to preferences, redraws through init and
 * reloadAuthStatus, then opens the upload screen.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.AuthBaseActivity;
import com.fendaza.co.aiyuehui.model.business.GetAccountFeatureTask;
import com.fendaza.co.aiyuehui.model.business.StoreVideoTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.StoreVideoResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

//视频认证
public class VideoAuthActivity extends AuthBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: AuthBaseActivity inflates the layout and binds mOperationButton, the
        // tip views and mProgressBar there, and init dereferences all of them.
        super.onCreate(savedInstanceState);
        // 初始化界面传递的参数
        initIntentParams();
        // 初始化界面
        init();

    }

    @Override
    protected int getTitleNameResId() {
        // AuthBaseActivity.onCreate calls initTitle, which reads this value through initTitleName,
        // so the title shows video_auth.
        return R.string.video_auth;

    }


    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("VideoAuthActivity");
        MobclickAgent.onResume(this);

        // Runs on every resume, so coming back from the upload screen refreshes the button; it
        // does nothing once the profile reports video as verified.
        reloadAuthStatus();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoAuthActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * Picks the tip texts by gender: female shows the fourth tip with the profession texts, male
     * hides it. For a null profile or another gender the tip strings keep their current values
     * (null at first), so the layout's own texts stay. The button is set here only when user.video
     * is true; otherwise the button and spinner are left to reloadAuthStatus and its callback.
     */
    private void init() {
        String buttonText = null;

        if(mUserProfileModel != null && mUserProfileModel.user != null){
            if(mUserProfileModel.user.gender == EGender.FEMAILE){
                mMsgTips4Text.setVisibility(View.VISIBLE);
                mMsgTips1 = getString(R.string.video_icon_tips);
                mMsgTips2 = getString(R.string.profession_auth_desc2);
                mMsgTips3 = getString(R.string.profession_auth_desc3);
                mMsgTips4 = getString(R.string.profession_auth_desc4);
            }else if(mUserProfileModel.user.gender == EGender.MALE){
                mMsgTips4Text.setVisibility(View.GONE);
                mMsgTips1 = getString(R.string.video_icon_tips);
                mMsgTips2 = getString(R.string.video_trusted_tips);
                mMsgTips3 = getString(R.string.dating_success_tips);
            }
        }

        if(mUserProfileModel != null && mUserProfileModel.user != null &&  mUserProfileModel.user.video){
            //如果已经认证成功
            mHasUp = true;
            buttonText = getString(R.string.auth_success);
        }

        if(mMsgTips1 != null){
            mMsgTips1Text.setText(mMsgTips1);
        }

        if(mMsgTips2 != null){
            mMsgTips2Text.setText(mMsgTips2);
        }

        if(mMsgTips3 != null){
            mMsgTips3Text.setText(mMsgTips3);
        }

        // The fourth tip is written only while its view is visible, so a male profile never shows
        // it even if mMsgTips4 still holds text.
        if(mMsgTips4 != null && mMsgTips4Text.getVisibility() == View.VISIBLE){
            mMsgTips4Text.setText(mMsgTips4);
        }

        // buttonText is non-null only in the verified case, and then no status request follows, so
        // the spinner has to be hidden here.
        if(buttonText != null){
            mOperationButton.setText(buttonText);

            mProgressBar.setVisibility(View.GONE);
        }

    }


    private void initIntentParams(){

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra leaves mUserProfileModel null, so init changes nothing and
            // reloadAuthStatus never requests the status.
            mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        }
    }

    private void reloadAuthStatus(){

        // Fetches only for a known, not yet verified user; the button text stays empty and the
        // spinner stays on until AuthStatusCallback runs.
        if(mUserProfileModel != null && mUserProfileModel.user != null &&  !mUserProfileModel.user.video){
            mOperationButton.setText(null);
            mProgressBar.setVisibility(View.VISIBLE);

            AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
            // The key selects which account feature GetAccountFeatureTask queries.
            params.key = "video_verify";

            (new GetAccountFeatureTask(mContext,  new AuthStatusCallback())).start(params);
        }
    }

    //加载按钮状态数据回调
    class AuthStatusCallback implements TaskOverCallback{
        @Override
        public <T> void onTaskOver(T... obj) {
            // As used here, obj[0] carries the error info and obj[1] the verify status; an
            // errorCode of 0 means success.
            BaseAPI.ErrorInfo errorInfo =(BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStautus = (EVerifyStatus) obj[1];
            if(errorInfo != null && 0 == errorInfo.errorCode){
                //成功
                setOperationBtn(verifyStautus);
            }else{
                // Falls back to data_incomplete when the server gives no message.
                String msgTips = getString(R.string.data_incomplete);
                if(errorInfo != null && errorInfo.errorMsg != null){
                    msgTips = errorInfo.errorMsg;
                }

                Toast.makeText(mContext, msgTips,Toast.LENGTH_LONG).show();

                // The spinner is hidden and a click on the button asks for the status again.
                mProgressBar.setVisibility(View.GONE);
                mOperationButton.setText(msgTips);
                // Replaces any listener set earlier, such as the purchase or upload action.
                mOperationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        reloadAuthStatus();
                    }
                });
            }
        }
    }


    /**
     * Hides the spinner, then maps the status to the button. For a null status only a toast
     * appears: the button keeps the empty text set by reloadAuthStatus and its old listener. A
     * status matching none of the branches leaves the button unchanged.
     */
    private void setOperationBtn(EVerifyStatus verifyStautus){
        mProgressBar.setVisibility(View.GONE);
        if(verifyStautus == null){
            Toast.makeText(mContext,R.string.data_incomplete,Toast.LENGTH_LONG).show();
        }else if(verifyStautus == EVerifyStatus.FAILED){
            //失败了，重新上传认证资料,
            mOperationButton.setText(R.string.auth_fail);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
        }else if(verifyStautus == EVerifyStatus.SUCCESS){
            //认证成功
            mOperationButton.setText(R.string.auth_success);
            // Clearing matters because the button may still carry a retry or purchase listener
            // from an earlier pass.
            mOperationButton.setOnClickListener(null);
        }else if(verifyStautus == EVerifyStatus.VERIFYING){
            //审核中
            mOperationButton.setText(R.string.auth_waiting_verify);
            mOperationButton.setOnClickListener(null);
        }else if(verifyStautus == EVerifyStatus.PAYED){
            // Like FAILED, PAYED sends the user to the upload screen instead of buying again.
            mOperationButton.setText(R.string.auth_already_pay_tips);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
        }else if(verifyStautus == EVerifyStatus.UN_VERIFYED){
            //未认证
            mOperationButton.setText(R.string.auth_now);
            mOperationButton.setOnClickListener(operationBtnClickForBuy);
        }
    }

    /**
     * Used only for UN_VERIFYED, where a click starts the purchase.
     */
    View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            //开始购买视频认证
            startPay();
        }
    };

    private void startPay(){
        // This dialog is closed first thing in buyVideoCallback, or by BaseActivity.onPause if the
        // screen leaves first.
        showProgressBar(R.string.submiting);

        StoreVideoTask storeVideoTask = new StoreVideoTask(mContext, buyVideoCallback);
        storeVideoTask.start();
    }


    class ToUploadAuthViewClick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The upload screen is started without extras.
            Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
            startActivity(intent);
        }
    }

    TaskOverCallback buyVideoCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // Closed before any branch, so it also goes away when the purchase fails.
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo =(BaseAPI.ErrorInfo) obj[0];
            StoreVideoResultModel storeVideoResultModel = (StoreVideoResultModel) obj[1];

            //需要更新用户缓存信息以及UserModel信息
            UserModel userModel = null;
            if(storeVideoResultModel != null){
                userModel = storeVideoResultModel.user;
            }

            // leftCoins is passed as null, so only the returned user can change the profile.
            updateUserProfileModel(errorInfo,null, userModel);

            // The upload screen opens only on success; the failure toast comes from
            // updateUserProfileModel.
            if(errorInfo != null && 0 == errorInfo.errorCode){
                //购买完成，进入上传资料页面
                Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
                startActivity(intent);
            }
        }
    };


    /**
     * On success, applies a coin count and/or a new user to mUserProfileModel, saves that user to
     * preferences, and redraws. A non-null leftCoins needs mUserProfileModel and its user to be
     * non-null. On failure it only toasts a fixed prefix plus any server message.
     */
    private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftCoins, UserModel userModel){
        StringBuilder msgStr = new StringBuilder();
        if(errorInfo != null && 0 == errorInfo.errorCode){

            if(leftCoins != null){
                //更新金币数值
                mUserProfileModel.user.money = leftCoins;
            }

            if(userModel != null){
                // When both arguments are given, the replacement user wins, including its money
                // field.
                mUserProfileModel.user = userModel;
            }

            // 更新本地数据
            UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
            // init runs before reloadAuthStatus so that a returned user with video true shows
            // auth_success and the status fetch is skipped.
            init();
            reloadAuthStatus();
        }else{
            msgStr.append("开通失败:");
            if(errorInfo != null && errorInfo.errorMsg != null){
                msgStr.append(errorInfo.errorMsg);
            }

            Toast.makeText(mContext, msgStr,Toast.LENGTH_LONG).show();
        }
    }


}
