/*
 * Shows and edits the signed-in account's settings: avatar, background image, profile items,
 * paid-visibility and notification switches, plus feedback, about and logout. onCreate merges the
 * profile passed in the Intent with the locally stored user and calls init, which fills the views
 * and attaches the listeners. Each setting change goes through updateInfo, which sends a single
 * field to the server and, on success, fetches the whole profile, saves its user locally and runs
 * init again. Image changes go from onActivityResult to showImage and updateImage, which upload
 * the file first and then send the returned key through updateInfo, using the mUploadFileCode set
 * by the button that opened the picker.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.callback.UserInfoChangeCallback;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.GetAccountProfileTask;
import com.fendaza.co.aiyuehui.model.business.SettingUpdateTask;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.LogoutAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.model.push.Utils;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EPhotoLevel;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;
import com.fendaza.co.aiyuehui.view.customeview.UserInfoViewFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Inherits mContext, mUserPreferences, initTitle, setTitleButton and the progress bar helpers from
 * BaseActivity; the title methods near the end override its hooks.
 */
public class SettingActivity extends BaseActivity {
        /**
         * 用于显示用户信息的布局
         */
        LinearLayout mUserInfoLayout;
        /**
         * 付费可见数字范围
         */
        ToggleButton mNumForPayToggleButton;
        /**
         * 付费可见头像
         */
        ToggleButton mPhotoForPayToggleButton;
        /**
         * 头像设置按钮
         */
        Button mHeaderSetButton;
        /**
         * 页面设置按钮
         */
        Button mPageSetButton;
        /**
         * 反馈按钮
         */
        Button feedbackButton;

        /**
         * Opens AboutFendazaActivity; its listener is attached in init.
         */
        Button aboutBtn;
        /**
         * 注销按钮
         */
        Button mLogoutButton;

        /**
         * Mirrors user.receive_sms; toggling it sends receive_sms through updateInfo.
         */
        ToggleButton mSmsNoticeToggleButton;

        ToggleButton mTipsToneToggleButton;
        /**
         * 用于生成用户信息视图的工厂类
         */
        private UserInfoViewFactory mUserInfoFactory = null;

        /**
         * 用于呈现头像
         */
        CircularImage mHeaderPhotoImage;
        /**
         * 用于呈现背景图片
         */
        ImageView mBackgroudImage;
        /**
         * 呈现昵称或者编号
         */
        TextView mAccountTextView;

        /**
         * 新动态提醒
         */
        ToggleButton mNewActiveToggleButton;

        /**
         * 关于我
         */
        ToggleButton mAboutMeToggleButton;

        /**
         * Supplies the photo URL prefix and the size suffixes that init joins around the stored
         * file names.
         */
        ConfigPreference config;
        /**
         * 用于传递的存储用户model的全局变量
         */
        private UserProfileModel mUserProfileModel = null;

        /**
         * Loads the remote avatar and background into their views with a default drawable; it is
         * created in onCreate before init first needs it.
         */
        private ImageManager imageManager = null;

        /**
         * 此处用于存储返回来的裁减图片的uri
         */
        public String mUploadImagePath = null;

        /**
         * Key returned by the upload task in updateImage; it is sent to the server as fk_fname for
         * the avatar or fk_bg_fname for the background.
         */
        private String mFileKey = null;

        /**
         * Set by the page or avatar button before the picker opens, then read by showImage to pick
         * the preview view and by updateImage to pick the upload type and the server field. While
         * it is null, updateImage refuses to upload and shows the failure toast.
         */
        private EUploadFileCode mUploadFileCode = null;

        /**
         * 用于记录用户可做的操作中触发的操作
         */
        private int mOperateRes = -1;

        /**
         * 用于显示获取图片位置选择的dialog
         */
        DialogFragment getPhotoDialog;

        /**
         * 用于提示是否注销的dialog
         */
        DialogFragment logoutDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_user_setting);

                ScrollView scrollView = (ScrollView) findViewById(R.id.more_activity_scrollView);
                mUserInfoLayout = (LinearLayout) findViewById(R.id.activity_user_setting_user_info_layout);
                feedbackButton = (Button) findViewById(R.id.activity_user_setting_argue_button);
                mLogoutButton = (Button) findViewById(R.id.activity_user_setting_logout_button);
                mPhotoForPayToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_photo_for_pay_toggle);
                mNumForPayToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_num_for_pay_toggle);
                mHeaderPhotoImage = (CircularImage) findViewById(R.id.activity_user_setting_avator_image);
                mBackgroudImage = (ImageView) findViewById(R.id.activity_user_background_image);
                mPageSetButton = (Button) findViewById(R.id.activity_user_setting_pageset_btn);
                mHeaderSetButton = (Button) findViewById(R.id.activity_user_setting_headset_btn);
                mAccountTextView = (TextView) findViewById(R.id.activity_user_setting_account_name_text);
                mNewActiveToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_new_active_toggle);
                mAboutMeToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_about_me_toggle);
                mSmsNoticeToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_sms_notice_toggle);
                mTipsToneToggleButton = (ToggleButton) findViewById(R.id.activity_user_setting_tip_tone_toggle);
                aboutBtn = (Button) findViewById(R.id.activity_user_setting_about_button);

                // Title setup from BaseActivity; it works with the title hooks overridden further
                // down.
                initTitle(-1);

                config = ConfigPreference.getInstance(this);

                // 接收传来的userProfileModel
                UserProfileModel tempProfile = (UserProfileModel) getIntent().getSerializableExtra("userProfileModel");

                // The locally cached user replaces the one inside the passed profile, so the
                // screen shows the saved account. If either is missing the passed profile is kept
                // as it is, and a null profile leaves mUserProfileModel null, so init falls back
                // to a factory with no model.
                UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
                if (user != null && tempProfile != null) {
                        tempProfile.user = user;
                }

                mUserProfileModel = tempProfile;

                // Must exist before init, which calls displayImage on it.
                imageManager = ImageManager.from(this);

                init();
                // Resets the scroll to the top once init has filled the user info layout.
                scrollView.smoothScrollTo(0, 0);
        }

        @Override
        protected void onResume() {
                // The finally block makes super.onResume and the Umeng page and session tracking
                // run even if overriding the transition throws; Android requires super.onResume to
                // be called.
                try {
                        overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden); // 淡出淡入动画效果
                } finally {
                        super.onResume();
                        // 友盟统计
                        MobclickAgent.onPageStart("SettingActivity"); // 统计页面
                        MobclickAgent.onResume(this); // 统计时长
                }
        }

        @Override
        protected void onPause() {
                // Dismisses each dialog that may be open, namely the photo picker, the profile
                // item editor, the location picker and the logout confirmation, before the screen
                // pauses.
                if (getPhotoDialog != null) {
                        getPhotoDialog.dismiss();
                }

                if (mUserInfoFactory != null && mUserInfoFactory.profileDialog != null) {
                        mUserInfoFactory.profileDialog.dismiss();
                }

                if (mUserInfoFactory.getmLocationDialogFactory() != null
                        && mUserInfoFactory.getmLocationDialogFactory().dialogFragment != null) {
                        mUserInfoFactory.getmLocationDialogFactory().dialogFragment.dismiss();
                }

                if (logoutDialog != null) {
                        logoutDialog.dismiss();
                }

                // Paired with onResume: onPageEnd and onPause close the Umeng page and session
                // opened there, and the finally block guarantees super.onPause runs.
                try {
                        overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit); // 淡出淡入动画效果
                } finally {
                        super.onPause();
                        // 友盟统计
                        MobclickAgent.onPageEnd("SettingActivity"); // 统计页面
                        MobclickAgent.onPause(this);
                }
        }

        /**
         * 用于初始化配置
         */
        private void init() {
                // 由于用户个人信息中内容受数据的影响，容易出现空指针异常，所以此处将相关判断加入
                if (mUserProfileModel != null && mUserProfileModel.user != null) {
                        // 从网络获取的头像是缩小后头像
                        if (mUserProfileModel.user.fname != null && mUserProfileModel.user.fname.length() > 0) {

                                // Avatar URL is config prefix + fname + the XS suffix; for fname
                                // "abc" it is the prefix, then "abc", then the XS suffix.
                                String temp = config.getPhotoPrefix() + mUserProfileModel.user.fname + config.getPhotoSuffixXS();

                                // Default drawable by gender: MALE gives avatar_m, FEMAILE gives
                                // avatar_f, and any other value keeps ic_launcher.
                                int defaultRes = R.drawable.ic_launcher;

                                if (mUserProfileModel.user.gender == EGender.MALE) {
                                        defaultRes = R.drawable.avatar_m;
                                } else if (mUserProfileModel.user.gender == EGender.FEMAILE) {
                                        defaultRes = R.drawable.avatar_f;
                                }

                                imageManager.displayImage(mHeaderPhotoImage, temp, defaultRes);
                        } else {
                                // Without an fname the gender drawable is set directly; when the
                                // gender is null as well, the image view is left unchanged.
                                if (mUserProfileModel.user.gender != null) {
                                        int defaultRes = R.drawable.ic_launcher;

                                        if (mUserProfileModel.user.gender == EGender.MALE) {
                                                defaultRes = R.drawable.avatar_m;
                                        } else if (mUserProfileModel.user.gender == EGender.FEMAILE) {
                                                defaultRes = R.drawable.avatar_f;
                                        }

                                        mHeaderPhotoImage.setImageResource(defaultRes);
                                }
                        }

                        // 背景图片采用大图方式
                        if (mUserProfileModel.user.bg_fname != null && mUserProfileModel.user.bg_fname.length() > 0) {
                                // The background uses the L suffix and passes bg_head as the
                                // default drawable to ImageManager.
                                String temp = config.getPhotoPrefix()
                                        + mUserProfileModel.user.bg_fname + config.getPhotoSuffixL();

                                imageManager.displayImage(mBackgroudImage, temp, R.drawable.bg_head);
                        }

                        if (mUserProfileModel.user.name != null) {
                                // The name is set as the hint, so the text view shows it only
                                // while it holds no text.
                                mAccountTextView.setHint(mUserProfileModel.user.name);
                        }

                        // A new factory is built on every init call from the current model, using
                        // the user's user_type.
                        mUserInfoFactory = initUserProfileModel(mUserProfileModel.user.user_type, mUserProfileModel);

                        // A null flag leaves its switch in its current state. On the first call no
                        // listener is attached yet, so these setChecked calls send no request; on
                        // later calls from updateInfo the earlier listeners are still attached,
                        // and CompoundButton calls them only when the checked state really
                        // changes.
                        if (mUserProfileModel.user.getmp != null) {
                                mNumForPayToggleButton.setChecked(mUserProfileModel.user.getmp);
                        }

                        // 仅VIP可见时打开开关，否则关闭
                        if (mUserProfileModel.user.photo_level != null && mUserProfileModel.user.photo_level == EPhotoLevel.VIP_ONLY) {
                                mPhotoForPayToggleButton.setChecked(true);
                        } else {
                                mPhotoForPayToggleButton.setChecked(false);
                        }

                        if (mUserProfileModel.user.nt_nearby != null) {
                                mNewActiveToggleButton.setChecked(mUserProfileModel.user.nt_nearby);
                        }

                        if (mUserProfileModel.user.nt_about_me != null) {
                                mAboutMeToggleButton.setChecked(mUserProfileModel.user.nt_about_me);
                        }

                        if (mUserProfileModel.user.receive_sms != null) {
                                mSmsNoticeToggleButton.setChecked(mUserProfileModel.user.receive_sms);
                        }

                        // 如果全部为false就关闭baidu推送，有一项为true就开启
                        if (PushManager.isPushEnabled(getApplicationContext())) {
                                if (mUserProfileModel.user.nt_nearby != null && !mUserProfileModel.user.nt_nearby && mUserProfileModel.user.nt_about_me != null
                                        && !mUserProfileModel.user.nt_about_me) {
                                        PushManager.stopWork(getApplicationContext());
                                }
                        } else {
                                if ((mUserProfileModel.user.nt_nearby != null && mUserProfileModel.user.nt_nearby)
                                        || (mUserProfileModel.user.nt_about_me != null && mUserProfileModel.user.nt_about_me)) {
                                        // Starts push using the api_key meta value read through
                                        // Utils.
                                        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
                                }
                        }
                        LogUtils.SystemOut(" baidu push PushManager.isPushEnabled = " + PushManager.isPushEnabled(getApplicationContext()));
                }

                // Reached when there is no profile or no user: a factory of type 1 with a null
                // model still gives createView something to build.
                if (mUserInfoFactory == null) {
                        mUserInfoFactory = initUserProfileModel(1, null);
                }

                // Each init builds a new view from the current factory; the layout is cleared
                // before adding it so repeated calls from updateInfo replace the old profile view
                // instead of stacking another one.
                View view = mUserInfoFactory.createView();

                // 首先清空原来用户信息
                mUserInfoLayout.removeAllViews();

                mUserInfoLayout.addView(view);

                // Each image button records which image is being changed, resets mUploadImagePath
                // and opens the photo picker; the recorded choice is read back when
                // onActivityResult calls showImage and updateImage.
                mPageSetButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // 当用户点击换页面壁纸按钮时

                                mOperateRes = R.id.activity_user_setting_pageset_btn;

                                // 用于标示主页面背景请求
                                mUploadFileCode = EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND;

                                // An empty string fails the length check in updateImage, so a path
                                // left over from an earlier pick cannot be uploaded if no new one
                                // arrives.
                                mUploadImagePath = new String();

                                // Kept in getPhotoDialog so onPause can dismiss it; the background
                                // picker passes false and the avatar picker passes true.
                                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, false, null);
                        }
                });

                mHeaderSetButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Same flow as the page button, but tagged MODIFY_HEAD_PHOTO so
                                // the upload lands in fk_fname and the preview goes to the avatar
                                // view.
                                mOperateRes = R.id.activity_user_setting_headset_btn;

                                // 用于标示头像请求
                                mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;

                                mUploadImagePath = new String();

                                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, true, null);
                        }
                });

                // 注销按钮
                mLogoutButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Only shows a confirmation dialog; nothing is cleared until the
                                // user confirms.
                                SettingActivity.this.prepareLogoff();
                        }
                });

                // Opens FeedbackActivity with an explicit class intent.
                feedbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, FeedbackActivity.class);
                                startActivity(intent);
                        }
                });

                aboutBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent intent = new Intent(mContext, AboutFendazaActivity.class);
                                startActivity(intent);
                        }
                });

                // Each switch below sends only its own field with a progress bar; when the update
                // succeeds, the profile reload runs init again and resets every switch from the
                // server data.
                mNumForPayToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // 发起修改的网络请求
                                mOperateRes = R.id.activity_user_setting_num_for_pay_toggle;
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                                params.getmp = isChecked;
                                updateInfo(params, true);
                        }
                });

                mPhotoForPayToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // 发起修改的网络请求
                                mOperateRes = R.id.activity_user_setting_photo_for_pay_toggle;
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();

                                // Checked sends photo_level 1 and unchecked sends 0; after the
                                // reload, init turns the switch on only when photo_level comes
                                // back as VIP_ONLY.
                                if (isChecked) {
                                        params.photo_level = 1;
                                } else {
                                        params.photo_level = 0;
                                }

                                updateInfo(params, true);
                        }
                });

                mNewActiveToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Sends nt_nearby, which init also uses to decide whether push
                                // runs.
                                mOperateRes = R.id.activity_user_setting_new_active_toggle;
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();

                                params.nt_nearby = isChecked;

                                // 发起修改的网络请求
                                updateInfo(params, true);

                        }
                });

                mAboutMeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // 发起修改的网络请求
                                mOperateRes = R.id.activity_user_setting_about_me_toggle;
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();

                                params.nt_about_me = isChecked;

                                updateInfo(params, true);
                        }
                });

                mSmsNoticeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // 发起修改的网络请求
                                mOperateRes = R.id.activity_user_setting_sms_notice_toggle;
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();

                                params.receive_sms = isChecked;

                                updateInfo(params, true);
                        }
                });

        }

        /**
         * 创建用户信息工厂类，某一条目被修改时将该条目提交到服务器
         */
        private UserInfoViewFactory initUserProfileModel(int userType, UserProfileModel userInfoModel) {

                // The callback reads the model from mUserInfoFactory at the moment an item
                // changes, so mUserInfoFactory must already hold this factory, which init
                // guarantees by assigning it right after construction. contentID selects the one
                // field to send, and each is sent without a progress bar; any ID outside 0 to 8
                // sends nothing.
                return new UserInfoViewFactory(this, userType, userInfoModel, new UserInfoChangeCallback() {

                        @Override
                        public void onItemChange(int contentID) {
                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                                UserProfileModel userProfileModel = mUserInfoFactory.getmUserInfoModel();
                                switch (contentID) {
                                case 0:
                                        params.age = userProfileModel.user.age;
                                        updateInfo(params, false);
                                        break;
                                case 1:
                                        params.tall = userProfileModel.user.tall;
                                        updateInfo(params, false);
                                        break;
                                case 2:
                                        params.weight = userProfileModel.user.weight;
                                        updateInfo(params, false);
                                        break;
                                case 3:
                                        params.income = userProfileModel.user.income;
                                        updateInfo(params, false);
                                        break;
                                case 4:
                                        // The location is sent as both parts joined by a space, so
                                        // location_0 "A" and location_1 "B" give "A B".
                                        params.location = (userProfileModel.user.location_0 + " " + userProfileModel.user.location_1);
                                        updateInfo(params, false);
                                        break;
                                case 5:
                                        params.married = userProfileModel.user.married;
                                        updateInfo(params, false);
                                        break;
                                case 6:
                                        params.date_target = userProfileModel.user.date_target;
                                        updateInfo(params, false);
                                        break;
                                case 7:
                                        params.firstdate = userProfileModel.user.firstdate;
                                        updateInfo(params, false);
                                        break;
                                case 8:
                                        params.school = userProfileModel.user.school;
                                        updateInfo(params, false);
                                        break;
                                default:
                                        break;
                                }
                        }
                });
        }

        /**
         * 用于更新个人信息所用到的方法，更新成功后重新加载用户信息
         * 
         * @param needProgress
         *        用于决定是否提示加载提示
         */
        private void updateInfo(SettingUpdateSingleMethodParams params, final boolean needProgress) {

                // Image updates pass false because updateImage has already shown the bar; both
                // outcome branches below call hideProgressBar, so the bar closes whichever way the
                // request ends.
                if (needProgress) {
                        showProgressBar(R.string.updating, false);
                }

                // SettingUpdateTask hands back an ErrorInfo as element 0; an errorCode of 0 means
                // the server accepted the change.
                new SettingUpdateTask(SettingActivity.this, new TaskOverCallback() {

                        @Override
                        public <T> void onTaskOver(T... returnObj) {
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) returnObj[0];

                                // On success the whole profile is fetched again instead of
                                // patching the local model, so every view shows the server's state
                                // after the change.
                                if (errorInfo != null && errorInfo.errorCode == 0) {
                                        // 由于涉及到用户信息的更改，因此重新加载了用户信息
                                        new GetAccountProfileTask(mContext, new TaskOverCallback() {
                                                @Override
                                                public <T> void onTaskOver(T... returnObj) {
                                                        hideProgressBar();

                                                        // Element 1 of the profile result is the fresh
                                                        // model. If it is null, the old model is kept and
                                                        // the screen is left as it is.
                                                        UserProfileModel resultModel = (UserProfileModel) returnObj[1];

                                                        if (resultModel != null) {
                                                                mUserProfileModel = resultModel;

                                                                // 更新本地缓存，与服务器同步
                                                                UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
                                                                // init rebuilds the profile view, reloads both
                                                                // images and resets the switches from the fresh
                                                                // model.
                                                                init();
                                                        }
                                                }
                                        }).start();

                                } else {
                                        // A null ErrorInfo shows no message; in either case the
                                        // progress bar is hidden.
                                        if (errorInfo != null) {
                                                Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                                        }
                                        hideProgressBar();
                                }
                        }
                }).start(params);
        }

        /**
         * 更新头像或者背景图像<br>
         * 1.更新图像到又拍云 <br>
         * 2.更新数据到服务器
         */
        private void updateImage() {
                // Second step after showImage: upload the picked file, then store the returned key
                // on the server.
                LogUtils.SystemOut(" mUploadImagePath = " + mUploadImagePath);

                // Needs a non-empty path and a known target. The empty string set by the buttons,
                // or a null upload code, ends in the failure toast.
                if (mUploadImagePath != null && mUploadImagePath.length() > 0 && mUploadFileCode != null) {
                        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();

                        String tempImagePath = Uri.parse(mUploadImagePath).getPath();

                        if (!FileUtil.isFileExist(tempImagePath)) {
                                Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
                                return;
                        }

                        params.file = new File(tempImagePath);
                        params.type = mUploadFileCode;

                        // The bar stays up through both steps: the upload, then updateInfo with
                        // needProgress false, whose callbacks finally hide it.
                        showProgressBar(R.string.updating, false);

                        new UploadFileToUpYunTask(this, new TaskOverCallback() {

                                @Override
                                public <T> void onTaskOver(T... returnObj) {
                                        // 将上传完成后返回的标识接收下来，并进行上传，如果返回为空说明上传不成功
                                        mFileKey = (String) returnObj[0];

                                        if (mFileKey != null && mFileKey.length() > 0) {
                                                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                                                // An avatar upload fills fk_fname and a background
                                                // upload fills fk_bg_fname; only that one field is
                                                // sent.
                                                if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
                                                        params.fk_fname = mFileKey;
                                                        updateInfo(params, false);
                                                } else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
                                                        params.fk_bg_fname = mFileKey;
                                                        updateInfo(params, false);
                                                }
                                        } else {
                                                // A null or empty key means the upload failed; only
                                                // the bar is hidden, and the locally previewed image
                                                // stays until the next init.
                                                hideProgressBar();
                                        }
                                }
                        }).start(params);
                } else {
                        Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {

                // 从图库返回时的工作
                if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == RESULT_OK) {
                        mUploadImagePath = GetPhotoUtil.getPhotoResultNoCrop(this, data);

                        if (mUploadImagePath != null) {
                                // The preview is shown before the upload starts, so the view
                                // changes at once while the network steps run.
                                showImage();
                                updateImage();
                        }
                } else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == RESULT_OK) {// 从照相机返回时的工作
                        mUploadImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);

                        if (mUploadImagePath != null) {
                                showImage();
                                updateImage();
                        }
                }
                
                // 从图库返回时的工作
                if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO && resultCode == RESULT_OK) {
                        // Only hands the gallery result to GetPhotoUtil; nothing is shown or
                        // uploaded until the crop request comes back.
                        GetPhotoUtil.getPhotoResult(this, data, null);
                } else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO && resultCode == RESULT_OK) {// 从照相机返回时的工作
                        GetPhotoUtil.takePhotoResult(this, null);
                } else if (requestCode == GetPhotoUtil.REQUESTCODE_CROP_PHOTO && resultCode == RESULT_OK) {// 从裁减图片时的工作
                        // A null crop output means there is nothing to show, so neither the
                        // preview nor the upload runs.
                        if (GetPhotoUtil.cropTempOutImgUriStr != null) {
                                mUploadImagePath = GetPhotoUtil.cropTempOutImgUriStr;
                                showImage();
                                updateImage();
                        }
                }

                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected int getTitleViewResId() {
                // Tells BaseActivity which view in this layout is the title bar.
                return R.id.activity_user_setting_title;
        }

        @Override
        protected void initTitleLeftButton() {
                // The left title button shows arrow_down and closes this screen.
                setTitleButton(true, true, R.drawable.arrow_down, -1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                SettingActivity.this.finish();
                        }
                });
        }

        @Override
        protected void initTitleRightButton() {
                // The right title button gets no image, text or listener.
                setTitleButton(false, false, -1, -1, null);
        }

        @Override
        protected int getTitleNameResId() {
                return R.string.setting;
        }

        /**
         * 注销前先通知用户
         */
        private void prepareLogoff() {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();

                // The title is the logout text, the wrap string and the logout tip joined
                // together.
                params.mTitleStr = getString(R.string.logout) + getString(R.string.wrap) + getString(R.string.logout_tip);

                // Position 0 is OK and position 1 is Cancel; only 0 leads to logout.
                params.mItems = new String[] { getString(android.R.string.ok), getString(android.R.string.cancel) };

                params.mSingleItemsClickListener = new DialogItemClickListener() {

                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer dialogId, View convertView) {

                                // The dialog is dismissed first, for either choice.
                                dialog.dismiss();

                                if (position == 0) {
                                        // The server logout runs on the shared executor off the UI
                                        // thread; the local cleanup is posted back with
                                        // runOnUiThread because it changes preferences and
                                        // finishes the activity.
                                        ExecutorHelper.getExecutorService().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                        // 先在后台通知服务器注销（请求仍带着本地的uid和authkey），再清除本地账户
                                                        LogoutAPI.getInstance(mContext).logout();
                                                        runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        // After the server call: clear the cached user, log off
                                                                        // the preferences, stop push, report RESULT_OK to the
                                                                        // caller, then close.
                                                                        UserModelPreferences.getInstance(mContext).setUserModel(null);
                                                                        mUserPreferences.logoff();
                                                                        // 关闭百度push功能
                                                                        PushManager.stopWork(mContext);
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                }
                                                        });
                                                }
                                        });
                                }
                        }
                };

                // The tag and the returned logoutDialog let onPause dismiss the confirmation if
                // the screen pauses while it is open.
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "logoutDialog";
                logoutDialog = AlertDialogUtil.singleChoseAlert(this, params, -1);
        }

        /**
         * 用于显示图像
         */
        private void showImage() {
                // Depends on mUploadFileCode set by one of the image buttons; with a null code
                // nothing is previewed, though updateImage is still called afterwards.
                if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
                        mHeaderPhotoImage.setImageURI(Uri.parse(mUploadImagePath));
                } else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
                        mBackgroudImage.setImageURI(Uri.parse(mUploadImagePath));
                }
        }
}
