/*
 * Shows the identity-verification state of the user passed in by intent, and lets that user start
 * or buy verification. onCreate reads the profile, and init sets the tip texts, the button label
 * and mHasUp from user.real. onResume then calls reloadAuthStatus, which for unverified users
 * starts GetAccountFeatureTask; AuthStatusCallback hands the returned status to setOperationBtn,
 * which picks the label and click handler. Buying goes through showUpLevelDialog,
 * StoreIdentifyTask and buyIdentifyCallback into updateUserProfileModel, which stores the returned
 * user, reruns init and queries the status again. The tip views, progress bar, button and
 * mUserProfileModel are inherited fields that all these steps share.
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
import com.fendaza.co.aiyuehui.model.business.GetAccountFeatureTask;
import com.fendaza.co.aiyuehui.model.business.StoreIdentifyTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.StoreIdentifyResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

public class IdentityAuthActivity extends AuthBaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The profile must be read before init, because init decides the label from it; a missing
      // extra leaves the model null, and init then falls to its last branch.
      initIntentParams();
      init();
   }

   @Override
   protected void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("IdentityAuthActivity");
      MobclickAgent.onResume(this);
      // Runs on every return to the screen, so a status that changed while the user was away, such
      // as after UploadIdAuthActivity, is fetched again.
      this.reloadAuthStatus();
   }

   @Override
   protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("IdentityAuthActivity");
      MobclickAgent.onPause(this);
   }

   /**
    * 初使化入口参数
    */
   private void initIntentParams() {
      Intent intent = this.getIntent();
      if (intent != null) {
         mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
      }
   }

   private void init() {
      mMsgTips1 = this.getString(R.string.auth_icon_tips);
      mMsgTips2 = this.getString(R.string.auth_trusted_tips);
      mMsgTips3 = this.getString(R.string.dating_success_tips);

      String mButtonText = null;
      // Picks the label from user.real: 0 gives auth_immediately with mHasUp false; an even
      // non-zero value such as 4 gives auth_success with mHasUp true; an odd value such as 3, or a
      // missing user, gives auth_immediately again.
      if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.real.intValue() == 0) {
         mHasUp = false;
         mButtonText = this.getString(R.string.auth_immediately);

      } else if (mUserProfileModel != null && mUserProfileModel.user != null &&
            mUserProfileModel.user.real.intValue() % 2 == 0) {
         mHasUp = true;
         mButtonText = this.getString(R.string.auth_success);

      } else {
         mHasUp = false;
         mButtonText = this.getString(R.string.auth_immediately);
      }

      if (mMsgTips1 != null) {
         mMsgTips1Text.setText(mMsgTips1);
      }
      if (mMsgTips2 != null) {
         mMsgTips2Text.setText(mMsgTips2);
      }
      if (mMsgTips3 != null) {
         mMsgTips3Text.setText(mMsgTips3);
      }

      // Every branch above sets mButtonText, so the spinner is hidden here on each call;
      // reloadAuthStatus may show it again right after.
      if (mButtonText != null) {
         mOperationButton.setText(mButtonText);
         mProgressBar.setVisibility(View.GONE);
      }
   }

   /**
    * 重新加载状态
    */
   private void reloadAuthStatus() {
      // Queries only in the cases where init set mHasUp false (real 0 or odd, e.g. 1); for real 2
      // the server is not asked and init's auth_success label stays.
      if (mUserProfileModel != null && mUserProfileModel.user != null && (mUserProfileModel.user.real.intValue() == 0
            || mUserProfileModel.user.real.intValue() % 2 != 0)) {
         // The label is cleared while the request runs so only the spinner shows. If the callback
         // sees an unlisted status, the label stays empty.
         mOperationButton.setText(null);
         mProgressBar.setVisibility(View.VISIBLE);

         AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
         params.key = "id_verify";

         new GetAccountFeatureTask(mContext, new AuthStatusCallback()).start(params);
      }
   }

   /**
    * 根据状态设置操作按钮
    * 
    * @param verifyStatus
    */
   private void setOperationBtn(EVerifyStatus verifyStatus) {
      // Hidden on every path so the spinner never outlives the request; a null status only raises
      // a toast and leaves the button with no new label or listener.
      mProgressBar.setVisibility(View.GONE);
      if (verifyStatus == null) {
         Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
      } else {
         // FAILED and PAYED lead to the upload screen, SUCCESS and VERIFYING remove the click
         // handler so the button does nothing, and UN_VERIFYED opens the purchase dialog.
         if (verifyStatus == EVerifyStatus.FAILED) {
            mOperationButton.setText(R.string.auth_fail);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());

         } else if (verifyStatus == EVerifyStatus.SUCCESS) {
            mOperationButton.setText(R.string.auth_success);
            mOperationButton.setOnClickListener(null);

         } else if (verifyStatus == EVerifyStatus.VERIFYING) {
            mOperationButton.setText(R.string.auth_waiting_verify);
            mOperationButton.setOnClickListener(null);

         } else if (verifyStatus == EVerifyStatus.PAYED) {
            mOperationButton.setText(R.string.auth_already_pay_tips);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());

         } else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
            mOperationButton.setText(R.string.auth_now);
            mOperationButton.setOnClickListener(operationBtnClickForBuy);
         }
      }
   }

   /**
    * 跳转到上传信息认证页面
    */
   private void toUploadIdAuthView() {
      Intent intent = new Intent(mContext, UploadIdAuthActivity.class);
      this.startActivity(intent);
   }

   @Override
   protected int getTitleNameResId() {
      return R.string.id_auth;
   }

   /**
    * 点击跳转到上传认证页面
    * 
    */
   class ToUploadAuthViewClick implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         toUploadIdAuthView();
      }
   }

   /**
    * 查询认证状态回调
    * 
    */
   class AuthStatusCallback implements TaskOverCallback {
      @Override
      public <T> void onTaskOver(T... obj) {
         // Results arrive as an untyped varargs array: index 0 is the error info and index 1 the
         // status. A null error info falls to the failure branch, not the success one.
         BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
         EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
         if (errorInfo != null && errorInfo.errorCode == 0) {
            setOperationBtn(verifyStatus);

         } else {
            mProgressBar.setVisibility(View.GONE);
            mOperationButton.setText(R.string.auth_immediately);
            // A click on the button asks for the status again.
            mOperationButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  reloadAuthStatus();
               }
            });
            // Shows the server message when there is one, otherwise the generic data_incomplete
            // text.
            Toast.makeText(
                  mContext,
                  (errorInfo != null && errorInfo.errorMsg != null) ? errorInfo.errorMsg : getString(
                        R.string.data_incomplete), Toast.LENGTH_LONG).show();
         }
      }
   }

   /**
    * 执行购买
    */
   View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         showUpLevelDialog();
      }
   };

   /**
    * 显示购买认证弹窗
    */
   private void showUpLevelDialog() {
      AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
      params.mTitleResId = -1;
      params.mMessageResId = R.string.uplevel_tip;
      params.mPositiveButtonResId = android.R.string.ok;
      params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
               dialog.dismiss();
            }
            // The dialog is dismissed first so only the progress indicator shows while the
            // purchase runs; buyIdentifyCallback hides it again.
            showProgressBar(R.string.submiting);
            StoreIdentifyMethodParams params = new StoreIdentifyMethodParams();
            params.type = StoreIdentifyMethodParams.TYPE_ID;
            new StoreIdentifyTask(mContext, buyIdentifyCallback).start(params);
         }
      };
      params.mNegativeButtonResId = android.R.string.cancel;
      params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
               dialog.dismiss();
            }
         }
      };
      params.mOnCancelListener = new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            if (dialog != null) {
               dialog.dismiss();
            }
         }
      };
      AlertDialogUtil.textAlert(mContext, params);
   }

   /**
    * 购买认证图标回调
    */
   TaskOverCallback buyIdentifyCallback = new TaskOverCallback() {
      @Override
      public <T> void onTaskOver(T... obj) {
         // Hidden before the result is checked, so it also goes away on failure. No coin count is
         // passed, so money is left unchanged; a null model passes a null user and the old one is
         // kept.
         hideProgressBar();
         BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
         StoreIdentifyResultModel model = (StoreIdentifyResultModel) obj[1];
         updateUserProfileModel(errorInfo, null, model != null ? model.user : null);
      }
   };

   private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftCoins, UserModel user) {
      // On success the user is replaced, written to preferences, and init reruns so the labels and
      // mHasUp follow the new real value; reloadAuthStatus then queries again if the user is still
      // unverified.
      if (errorInfo != null && errorInfo.errorCode == 0) {
         if (leftCoins != null) {
            mUserProfileModel.user.money = leftCoins;
         }
         if (user != null) {
            mUserProfileModel.user = user;
         }
         UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
         init();
         this.reloadAuthStatus();
      } else {
         // Failure toast: a fixed prefix, then the server message if present; with no error info
         // only the prefix shows.
         StringBuilder msgStr = new StringBuilder();
         msgStr.append("开通失败:");
         if (errorInfo != null && errorInfo.errorMsg != null) {
            msgStr.append(errorInfo.errorMsg);
         }
         Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
      }
   }

}
