/*
 * Launch screen that runs an initialisation task and sends the user to the main screen or to the
 * logged-out screen, depending on the result. On success the InitTask callback saves the returned
 * user in preferences before passing the whole profile to MainActivity. Each jump finishes this
 * activity, so Back does not return to it.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.utils.ErrorTreat;
import com.fendaza.co.aiyuehui.model.business.InitTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

public class IndexActivity extends FragmentActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Turns off the analytics SDK's automatic activity timing, so pages are timed by the
      // onPageStart/onPageEnd pairs in onResume and onPause.
      MobclickAgent.openActivityDurationTrack(false);
      this.setContentView(R.layout.index);
      new InitTask(this, new TaskOverCallback() {
         @Override
         public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            UserProfileModel userProfileModel = (UserProfileModel) obj[1];
            // A non-zero error code leads to the logged-out screen only when ErrorTreat does not
            // handle that code; when it does, this screen stays open and nothing more happens
            // here.
            if (errorInfo != null && errorInfo.errorCode != 0) {
               if (!ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                  jumpToNotLogin();
               }

            } else if (userProfileModel != null) {
               UserModelPreferences.getInstance(IndexActivity.this).setUserModel(userProfileModel.user);
               jumpToMain(userProfileModel);
               
            } else {
               jumpToNotLogin();
            }
         }
      }).start();
   }

   @Override
   protected void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("IndexActivity");
      MobclickAgent.onResume(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("IndexActivity");
      MobclickAgent.onPause(this);
   }

   private void jumpToMain(UserProfileModel userProfileModel) {
      Intent intent = new Intent(this, MainActivity.class);
      // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
      // stacking another one.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("userProfileModel", userProfileModel);
      this.startActivity(intent);
      this.finish();
   }

   private void jumpToNotLogin() {
      Intent intent = new Intent(this, NotLoginActivity.class);
      this.startActivity(intent);
      this.finish();
   }
}
