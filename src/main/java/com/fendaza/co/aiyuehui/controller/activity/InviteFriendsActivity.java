/*
 * Invites friends by sharing a link, picture and text to WeChat through the Umeng social SDK. The
 * share data comes from the intent; if that data is missing, or lacks its picture URL, link or
 * text, getShareData fetches it with SnsActionTask and shareDataTaskOver stores it. The invite
 * button gets its click handler only once data is in place, and shareWeChat reads shareData from
 * then on. onActivityResult passes results to the SDK's SSO handler, held by the same mController.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.model.business.SnsActionTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.ShareDataModel;
import com.fendaza.co.aiyuehui.pojo.dto.SnsActionMethodParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * 邀请好友平台
 * 
 */
public class InviteFriendsActivity extends FragmentActivity {
   /*
    * Context
    */
   Context mContext;

   TextView descTv;
   Button inviteBtn;
   ProgressBar progressBar;

   /*
    * 关闭图片按钮
    */
   ImageView closeImg;
   ShareDataModel shareData;
   /**
    * A single social service instance, created with the activity, is used both for posting in
    * shareWeChat and for routing SSO results in onActivityResult.
    */
   final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.module_invite_friend_earn_gold);
      // Null when the extra is absent; the check below covers that case.
      shareData = (ShareDataModel) this.getIntent().getSerializableExtra("shareDataModel");
      mContext = this;

      descTv = (TextView) this.findViewById(R.id.module_invite_friend_earn_gold_desc_tv);
      inviteBtn = (Button) this.findViewById(R.id.module_invite_friend_earn_gold_ok_btn);
      closeImg = (ImageView) this.findViewById(R.id.module_invite_friend_earn_gold_close_img);
      progressBar = (ProgressBar) this.findViewById(R.id.module_invite_friend_earn_gold_progress);
      descTv.setText(Html.fromHtml(this.getString(R.string.invite_friends_desc)));
      closeImg.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            InviteFriendsActivity.this.finish();
         }
      });

      // Any missing field triggers a fetch; until the fetch succeeds the button has no click
      // listener, so tapping it does nothing.
      if (shareData == null || shareData.pic_url == null || shareData.src_url == null || shareData.content == null) {
         getShareData();

      } else {
         inviteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               shareWeChat();
            }
         });
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("InviteFriendsActivity");
      MobclickAgent.onResume(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("InviteFriendsActivity");
      MobclickAgent.onPause(this);
   }

   /**
    * 获取分享数据
    */
   private void getShareData() {
      // The label is cleared so only the spinner shows; shareDataTaskOver puts invite_now back
      // whatever the outcome.
      inviteBtn.setText(null);
      progressBar.setVisibility(View.VISIBLE);

      SnsActionMethodParams params = new SnsActionMethodParams();
      params.action_type = 4;
      // Only WeChat is requested, the single platform that shareWeChat posts to.
      params.socials = new Integer[] { SnsActionMethodParams.SOCIAL_WECHAT };

      new SnsActionTask(mContext, shareDataTaskOver).start(params);
   }

   /**
    * 分享数据回调
    */
   TaskOverCallback shareDataTaskOver = new TaskOverCallback() {
      public <T> void onTaskOver(T... obj) {
         // Label and spinner are restored first, so the button looks ready on both the success and
         // the failure path.
         inviteBtn.setText(R.string.invite_now);
         progressBar.setVisibility(View.GONE);
         BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
         ShareDataModel tempData = (ShareDataModel) obj[1];
         // The fetched data replaces shareData only when the call succeeded and returned data. On
         // failure the toast reads get_data_fail, plus ':' and the server message when there is
         // one, and no listener is attached.
         if (errorInfo != null && errorInfo.errorCode == 0 && tempData != null) {
            shareData = tempData;
            inviteBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  shareWeChat();
               }
            });
         } else {
            String msg = InviteFriendsActivity.this.getString(R.string.get_data_fail);
            if (errorInfo != null && errorInfo.errorMsg != null) {
               msg += ":" + errorInfo.errorMsg;
            }
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
         }
      }
   };

   /**
    * 分享微信
    */
   private void shareWeChat() {
      String appId = "YOUR_WECHAT_APP_ID";
      // shareData is non-null here, because the listener is attached only after the intent check
      // or a successful fetch.
      String contentUrl = shareData.src_url;
      String picUrl = shareData.pic_url;
      String context = shareData.content;

      // The WeChat handler takes the link as its target URL and the text content as its title; the
      // image is loaded from picUrl, and QZONE is dropped from the platform list.
      UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(mContext, appId, contentUrl);
      wxHandler.setWXTitle(context);

      UMImage mUMImgBitmap = new UMImage(mContext, picUrl);
      mController.setShareMedia(mUMImgBitmap);
      mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);

      // 设置分享内容
      mController.setShareContent(this.getString(R.string.fendaza_desc));
      // Only status 200 produces a toast; any other code is silent, as is the start callback.
      mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
         @Override
         public void onStart() {
         }

         @Override
         public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
               Toast.makeText(mContext, R.string.share_wechat_success, Toast.LENGTH_SHORT).show();
            }
         }
      });
   }

   /**
    * 把 SSO 授权结果交给对应的处理器
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Returns null when no handler is registered for the request code, so unrelated results are
      // ignored.
      UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
      if (ssoHandler != null) {
         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
      }
   }

}
