/*
 * Shows a user's profile in three tabs (details, photo wall, dates list) for the user carried by
 * the PostModel passed as the "postModel" extra. On each resume it requests the relationship with
 * that user and the user's full detail. The detail callback replaces mUserModel and
 * userDetailModel, fills every tab through setDetail and setVideoPreview, and wires the image
 * clicks. The title's right button opens a four-item menu whose positions map to dating, gift,
 * phone-number lookup and chat. Date join or cancel and the unpaid verification video each run as
 * a chain: an AppTipTask fetches a confirmation text, a yes/no dialog confirms, then a task runs
 * whose callback updates the list row or reloads the detail.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.callback.PostsListCallback;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.controller.utils.TipsUtil;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.DatesSignTask;
import com.fendaza.co.aiyuehui.model.business.GetUserDetailTask;
import com.fendaza.co.aiyuehui.model.business.RelDetailTask;
import com.fendaza.co.aiyuehui.model.business.StoreVerifyVideoAssetTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.VerifyModel;
import com.fendaza.co.aiyuehui.pojo.dto.DatesSignMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.VerifyVideoAssetMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EPostType;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.fendaza.co.aiyuehui.view.adapter.PhotosGridAdapter;
import com.fendaza.co.aiyuehui.view.adapter.UserPostsListAdapter;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;
import com.fendaza.co.aiyuehui.view.customeview.UserHomeThreeTabsView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户时间线页
 */
public class UserTimeLineActivity extends BaseActivity implements UserHomeThreeTabsView.ViewContentSetter,
    PhotosGridAdapter.PhotoClickListener
{
    /**
     * Read once from the launching intent; only its user is used, as the starting value of
     * mUserModel.
     */
    PostModel mPostModel;
    ViewPager mViewPager;
    /**
     * Three-tab container; it receives this activity as its ViewContentSetter, which supplies
     * initView and refreshContent.
     */
    UserHomeThreeTabsView contentView;

    // tab1 用户详情
    ImageView headBgImg;// 背景图
    CircularImage avatorImg;// 用户的头像
    ImageView editAvatorImg;// 编辑头像icon
    TextView registTimeTv;// 注册时间
    ImageView distanceIconImg;// 距离图标
    TextView distanceTv;// 距离
    ProgressBar loadingPB;// 中心点进度条

    TextView editProfileTv;// 编辑个人档案
    TextView userProfileTv; // 关于你
    LinearLayout noVideoAuthLayout;// 无视频认证
    LinearLayout videoShowLayout;// 有视频时显示的父布局
    ImageView authPhotoImg;// 认证照片
    TextView videoAuthNowTv;// 视频介绍
    FrameLayout videoPreviewLayout;// 视频预览
    ImageView videoPreviewImg;
    /**
     * Side length in pixels for the square verification photo and video preview frame. 0 means not
     * yet computed, so setVideoPreview measures the screen only on its first call and reuses the
     * value afterwards.
     */
    int videoPreviewImgWidth = 0;// 预览图的宽度

    ImageView levelIconImg;// 会员等级icon
    TextView levelNameTv;// 会员等级描述
    TextView professionAuthLabel;// 职业认证水印
    ImageView professionIconStudentImg;// 职业认证icon
    TextView professionNameStudentTv;// 职业认证职业描述
    ImageView professionIconModelImg;
    TextView professionNameModelTv;// 职业模特
    ImageView professionIconOLImg;
    TextView professionNameOLTv;// 职业OL
    ImageView idauthIconImg;// 身份认证icon
    TextView idauthStatusTv;// 身份认证描述
    TextView noProfessionTv;// 无认证

    ImageView vipIconImg;// VIP会员
    TextView vipDescTv;
    TextView noVipTv;// 非VIP会员

    ImageView videoIconImg;// 视频认证
    TextView videoDescTv;

    // tab2 照片
    GridView photoGridView;// 照片墙
    LinearLayout noPhotoLayout;// 没有照片
    TextView publishPhotoNowTv;// 立即发布
    PhotosGridAdapter photosGridAdapter;// 照片墙适配器

    // tab3 约会
    ListView datesListView;// 约会列表
    LinearLayout noDatesLayout;// 没有约会
    TextView publishDatesNowTv;// 发布约会
    UserPostsListAdapter datesListAdapter = null;// 约会列表的适配器

    List<View> pages;

    // 点击的有约会动态的用户
    UserModel mUserModel = null;

    // 与该用户的关系查询结果
    RelDetailResultModel mRelModel;

    /**
     * Null until the first successful detail response. setDetail, setVideoPreview and the
     * verification photo click all read it, so they only run after getDetailCallback has stored a
     * result.
     */
    UserDetailModel userDetailModel;
    /**
     * Kept so onPause can dismiss them. tipsDialog is reused for the error dialog in onCreate and
     * for both confirmation dialogs, so it holds only the most recent one.
     */
    DialogFragment optionMenuDialog, tipsDialog, moreDialogFragment;

    /**
     * Labels for the title menu; their order must match the switch cases in
     * OptionItemClickListener (0 dating, 1 gift, 2 phone, 3 chat). showBottomMenu overwrites
     * entries 0 and 1 in place by user type, and because the array belongs to the instance,
     * rewritten labels stay for later menus.
     */
    String[] options = { "邀请约会", "赠送礼物", "查看手机", "发送消息" };
    /**
     * Items of the per-post more menu; MoreDialogItemClickListener rejects any position outside
     * this array and acts only on position 0.
     */
    private static final String[] moreItems = { "举报" };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_time_line);
        // getSerializableExtra returns null when the extra is absent; a post without a user is
        // treated the same way and falls to the error branches below.
        mPostModel = (PostModel)getIntent().getSerializableExtra("postModel");
        if (mPostModel != null && mPostModel.user != null)
        {
            mUserModel = mPostModel.user;
            contentView = (UserHomeThreeTabsView)this
                .findViewById(R.id.activity_user_time_line_contentview);
            contentView.setViewContentSetter(this);

            // The fields used below are assigned only in initView, so they must already be bound
            // at this point or these calls throw NullPointerException.
            initTitle(-1);
            // The avatar, profile and photo edit entry points stay hidden on this page; the dates
            // tab's publish button is hidden later in setDetail.
            editAvatorImg.setVisibility(View.GONE);
            editProfileTv.setVisibility(View.GONE);
            publishPhotoNowTv.setVisibility(View.GONE);
        }
        else if (!isFinishing())
        {
            // 跳转过来参数有误，提示用户手动来这个界面
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            // Without a user nothing can be shown, so a one-item dialog reports the failure and
            // its only item, position 0, finishes the activity. When the activity is already
            // finishing the toast branch below is used instead.
            params.mTitleStr = mContext.getString(R.string.get_data_fail)
                + "\n" + mContext.getString(R.string.reclick_comein);
            params.mItems = new String[] { mContext.getString(R.string.go_back) };
            params.mSingleItemsClickListener = new DialogItemClickListener()
            {
                @Override
                public void onDialogItemClickListener(DialogFragment dialog,
                                                      int position, Integer indexId, View v)
                {
                    // 关闭dialog
                    dialog.dismiss();
                    if (position == 0)
                    {
                        UserTimeLineActivity.this.finish();
                    }
                }
            };
            params.fragmentManager = getSupportFragmentManager();

            params.fragmentTag = "tipsDialog";
            // Stored in tipsDialog so onPause dismisses it if the user leaves before choosing.
            tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
        else
        {
            // Reached only when the data is missing and the activity is already finishing; a toast
            // reports the failure without any dialog.
            Toast.makeText(this, R.string.get_data_fail, Toast.LENGTH_LONG)
                .show();
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page and session tracking; onPause closes both with the matching MobclickAgent calls.
        MobclickAgent.onPageStart("UserTimeLineActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // Both requests run on every resume, not only the first, so coming back from the chat,
        // gift, VIP or feedback screens reloads the relationship and the detail. Each returns at
        // once while mUserModel is null.
        getUserRelationship();
        getUserDetail();
    }

    @Override
    public void onPause()
    {
        // Each dialog field is null until that dialog has been shown once, hence the null checks
        // before dismissing.
        if (moreDialogFragment != null)
        {
            moreDialogFragment.dismiss();
        }
        if (optionMenuDialog != null)
        {
            optionMenuDialog.dismiss();
        }
        if (tipsDialog != null)
        {
            tipsDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("UserTimeLineActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 查询用户关系
     */
    private void getUserRelationship()
    {
        // mUserModel is null only when onCreate found no user, since later replacements require a
        // non-null detail user.
        if (mUserModel == null)
        {
            return;
        }
        // 发起请求
        RelDetailMethodParams params = new RelDetailMethodParams();
        // The callback reads ErrorInfo from obj[0] and the RelDetailResultModel from obj[1], the
        // positional order every TaskOverCallback here uses for its error and, where present, its
        // result.
        params.uid = mUserModel.userId;
        RelDetailTask task = new RelDetailTask(mContext,
            new TaskOverCallback()
            {
                @Override
                public <T> void onTaskOver(T... obj)
                {
                    hideProgressBar();
                    BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo)obj[0];
                    RelDetailResultModel relModel = (RelDetailResultModel)obj[1];

                    // Only a successful response replaces mRelModel, so a failed request keeps the
                    // relationship used by the menu and by the date sign-up.
                    if (info != null && info.errorCode == 0)
                    {
                        mRelModel = relModel;
                    }
                }
            });
        task.start(params);
    }

    /**
     * 获取用户详情
     */
    private void getUserDetail()
    {
        // 发起请求
        if (mUserModel != null)
        {
            // The head spinner stays visible until getDetailCallback hides it, which happens on
            // success and failure alike.
            loadingPB.setVisibility(View.VISIBLE);
            UserDetailMethodParams params = new UserDetailMethodParams();
            params.uid = mUserModel.userId;
            // Called from onResume, refreshContent, after a video purchase and after a
            // phone-number lookup. Each call starts a separate request, and whichever successful
            // callback arrives last decides what is shown.
            GetUserDetailTask task = new GetUserDetailTask(mContext,
                getDetailCallback);
            task.start(params);
        }
    }

    /**
     * 设置控件的点击事件
     */
    private void setViewClick()
    {
        // tab1 用户详情
        // 头像的点击事件(头像 和 认证照片 点击都跳放大浏览)
        avatorImg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The tag holds the avatar file name that setDetail stores when the user has one;
                // with no tag the click does nothing.
                String imgName = (String)v.getTag(tagImgKey);
                if (imgName != null && imgName.length() > 0)
                {
                    // 放大浏览
                    Intent intent = new Intent(mContext,
                        PreviewPageImgActivity.class);
                    intent.putExtra("isOne", true);
                    // mUserModel is the user from the latest detail response at this point,
                    // because getDetailCallback replaces it before calling setViewClick.
                    intent.putExtra("userId", mUserModel.userId);
                    intent.putExtra("fName", imgName);
                    startActivity(intent);
                }
            }
        });

        // 认证照片的点击事件(头像 和 认证照片 点击都跳放大浏览)
        authPhotoImg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The tag is set in setVideoPreview from the first verification entry's fname, and
                // only when that name is non-empty.
                String imgName = (String)v.getTag(tagImgKey);
                if (imgName != null && imgName.length() > 0)
                {
                    // 放大浏览
                    Intent intent = new Intent(mContext,
                        PreviewPageImgActivity.class);
                    intent.putExtra("isOne", true);
                    intent.putExtra("userId", userDetailModel.user.userId);
                    intent.putExtra("fName", imgName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置详情
     */
    private void setDetail()
    {
        // Fills all three tabs from userDetailModel. Most sections set both the shown and the
        // hidden views, so a later response overwrites earlier state, except where a branch below
        // leaves views untouched.
        UserModel user = userDetailModel.user;

        ConfigPreference config = ConfigPreference.getInstance(mContext);
        ImageManager imageManager = ImageManager.from(mContext);

        // 背景图
        if (user.bg_fname != null && user.bg_fname.length() > 0)
        {
            // A full image URL is prefix + file name + size suffix from ConfigPreference: the
            // background uses the L suffix, the avatar the XS suffix. With no background name the
            // header image keeps whatever it showed before.
            String url = config.getPhotoPrefix() + user.bg_fname
                + config.getPhotoSuffixL();
            imageManager.displayImage(headBgImg, url, R.drawable.bg_head);
        }

        // 用户头像
        if (user.fname != null && user.fname.length() > 0)
        {
            String url = config.getPhotoPrefix() + user.fname
                + config.getPhotoSuffixXS();

            avatorImg.setTag(tagImgKey, user.fname);
            // Gender picks the default image: avatar_m for MALE, avatar_f for FEMAILE, the
            // launcher icon for any other value including null. It is passed to displayImage here,
            // or set alone below when there is no file name.
            int avatar = R.drawable.ic_launcher;// 默认图
            if (user.gender == EGender.MALE)
            {
                avatar = R.drawable.avatar_m;
            }
            else if (user.gender == EGender.FEMAILE)
            {
                avatar = R.drawable.avatar_f;
            }
            imageManager.displayImage(avatorImg, url, avatar);
        }
        else
        {
            int avatar = R.drawable.ic_launcher;// 默认图
            if (user.gender == EGender.MALE)
            {
                avatar = R.drawable.avatar_m;
            }
            else if (user.gender == EGender.FEMAILE)
            {
                avatar = R.drawable.avatar_f;
            }

            avatorImg.setImageResource(avatar);
        }
        // 注册时间
        if (user.ctime != null)
        {
            // timeStampToDesc2 receives epoch milliseconds from ctime; a null description hides
            // the row just as a missing ctime does.
            String registDesc = DateFormatUtil.timeStampToDesc2(user.ctime
                .getTime());
            if (registDesc != null)
            {
                registTimeTv.setVisibility(View.VISIBLE);
                registTimeTv.setText(registDesc);
            }
            else
            {
                registTimeTv.setVisibility(View.GONE);
            }
        }
        else
        {
            registTimeTv.setVisibility(View.GONE);
        }

        // 距离
        distanceIconImg.setVisibility(View.VISIBLE);
        // Shows the two location fields joined by one space.
        distanceTv.setText(user.location_0 + " " + user.location_1);

        // ----------- 关于你 -----------
        userProfileTv.setText(userDetailModel.user.getFullInfo(1));

        // ----------- 视频验证 start -----------
        if (user.video != null && user.video)
        {
            noVideoAuthLayout.setVisibility(View.GONE);
            videoShowLayout.setVisibility(View.VISIBLE);

            // The preview is built only when the user has video verification. user.video is a
            // Boolean, so null counts as no video here and in the verification row further down.
            setVideoPreview();
        }
        else
        {
            // 没有视频信息
            noVideoAuthLayout.setVisibility(View.VISIBLE);
            videoShowLayout.setVisibility(View.GONE);
            // The verify-now prompt stays hidden whenever the viewed user has no video.
            videoAuthNowTv.setVisibility(View.GONE);
        }

        // ----------- 视频验证 end -----------

        // ----------- 会员等级 -----------
        if (user.level != null)
        {
            // Only levels 0 to 3 have a branch; any other non-null level leaves the icon and text
            // as an earlier response set them, so level 4, for example, changes nothing.
            if (user.level.intValue() == 0)
            {
                // 0没有级别
                levelIconImg.setVisibility(View.GONE);
                levelNameTv.setText(R.string.no_heart_member);
            }
            else if (user.level.intValue() == 1)
            {
                // 1心会员
                levelIconImg.setVisibility(View.VISIBLE);
                levelIconImg.setImageResource(R.drawable.level_01);
                levelNameTv.setText(R.string.one_heart_member);
            }
            else if (user.level.intValue() == 2)
            {
                // 2心会员
                levelIconImg.setVisibility(View.VISIBLE);
                levelIconImg.setImageResource(R.drawable.level_02);
                levelNameTv.setText(R.string.two_heart_member);
            }
            else if (user.level.intValue() == 3)
            {
                // 3心会员
                levelIconImg.setVisibility(View.VISIBLE);
                levelIconImg.setImageResource(R.drawable.level_03);
                levelNameTv.setText(R.string.three_heart_member);
            }
        }
        else
        {
            levelIconImg.setVisibility(View.GONE);
            // A null level clears the text, unlike an unknown level, which keeps the old one.
            levelNameTv.setText(null);
        }

        // ----------- 身份职业认证 -----------
        // 职业认证的名称
        if (user.gender == EGender.MALE)
        {
            // Male users get the id_auth label and female users the profession_auth label; any
            // other gender keeps the previous label.
            professionAuthLabel.setText(R.string.id_auth);
        }
        else if (user.gender == EGender.FEMAILE)
        {
            professionAuthLabel.setText(R.string.profession_auth);
        }

        // 职业认证
        if (user.real != null)
        {
            // setRealAuth decodes the value. A null value hides every row including
            // noProfessionTv, so nothing shows, whereas 0 shows the no-certification text.
            setRealAuth(user.real);
        }
        else
        {
            // 没有信息
            professionIconStudentImg.setVisibility(View.GONE);
            professionNameStudentTv.setVisibility(View.GONE);

            professionIconModelImg.setVisibility(View.GONE);
            professionNameModelTv.setVisibility(View.GONE);

            professionIconOLImg.setVisibility(View.GONE);
            professionNameOLTv.setVisibility(View.GONE);

            idauthIconImg.setVisibility(View.GONE);
            idauthStatusTv.setVisibility(View.GONE);

            noProfessionTv.setVisibility(View.GONE);
        }

        // ----------- VIP会员 -----------
        if (user.vip != null)
        {
            // vip is a three-state Boolean: true shows icon and description, false shows only the
            // non-VIP text, null hides all three.
            if (user.vip)
            {
                // 是VIP会员
                vipIconImg.setVisibility(View.VISIBLE);
                vipDescTv.setVisibility(View.VISIBLE);

                noVipTv.setVisibility(View.GONE);
            }
            else
            {
                // 非vip会员
                vipIconImg.setVisibility(View.GONE);
                vipDescTv.setVisibility(View.GONE);

                noVipTv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            vipIconImg.setVisibility(View.GONE);
            vipDescTv.setVisibility(View.GONE);

            noVipTv.setVisibility(View.GONE);
        }

        // ----------- 视频认证 -----------
        if (user.video != null && user.video)
        {
            videoIconImg.setVisibility(View.VISIBLE);
            videoDescTv.setText(R.string.has_auth);
        }
        else
        {
            videoIconImg.setVisibility(View.GONE);
            videoDescTv.setText(R.string.no_auth);
        }

        // tab2 照片
        // 照片墙
        if (userDetailModel.photos != null && userDetailModel.photos.size() > 0)
        {
            noPhotoLayout.setVisibility(View.GONE);
            photoGridView.setVisibility(View.VISIBLE);

            // A new adapter is built on each successful response with this activity as its
            // PhotoClickListener, so taps reach onPhotoClick and the two empty handlers below.
            photosGridAdapter = new PhotosGridAdapter(mContext,
                userDetailModel.photos, false, UserTimeLineActivity.this);
            photoGridView.setAdapter(photosGridAdapter);
        }
        else
        {
            // 没有照片
            noPhotoLayout.setVisibility(View.VISIBLE);
            photoGridView.setVisibility(View.GONE);
        }

        // tab3 约会
        publishDatesNowTv.setVisibility(View.GONE);
        // 动态列表
        if (userDetailModel.dates != null && userDetailModel.dates.size() > 0)
        {
            datesListView.setVisibility(View.VISIBLE);
            noDatesLayout.setVisibility(View.GONE);

            // Each refresh replaces the adapter, so a row position captured earlier by
            // dealOptionClick may refer to an older list; DatesSignTaskOverCallback and
            // MoreDialogItemClickListener therefore check positions against the current mDataList.
            // The adapter gets the refreshed mUserModel, postsListCallback for photo taps and
            // dealOptionClick for row buttons.
            datesListAdapter = new UserPostsListAdapter(mContext,
                userDetailModel.dates, mUserModel, postsListCallback, false,
                dealOptionClick);
            datesListView.setAdapter(datesListAdapter);
        }
        else
        {
            // 没有动态
            datesListView.setVisibility(View.GONE);
            noDatesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置职业认证的信息
     *
     * @param real 认证标识
     */
    private void setRealAuth(Integer real)
    {
        // real encodes certifications by divisibility, checked in this fixed order: 0, then 2, 3,
        // 5, 7; only the first match shows. Example: 6 is divisible by 2, so only identity shows
        // although 3 also divides it; 15 is odd and divisible by 3, so the student row shows; 35
        // shows the model row. A value matching none, such as 1 or 11, changes no view. real is
        // unboxed, so callers must pass non-null.
        if (real == 0)
        {
            noProfessionTv.setVisibility(View.VISIBLE);
            // 没有任何认证
            professionIconStudentImg.setVisibility(View.GONE);
            professionNameStudentTv.setVisibility(View.GONE);
            professionIconModelImg.setVisibility(View.GONE);
            professionNameModelTv.setVisibility(View.GONE);
            professionIconOLImg.setVisibility(View.GONE);
            professionNameOLTv.setVisibility(View.GONE);
            idauthIconImg.setVisibility(View.GONE);
            idauthStatusTv.setVisibility(View.GONE);
        }
        else if (real % 2 == 0)
        {
            // 身份认证 必须是2的倍数
            idauthIconImg.setVisibility(View.VISIBLE);
            idauthStatusTv.setVisibility(View.VISIBLE);
            // 其他认证不显示
            professionIconStudentImg.setVisibility(View.GONE);
            professionNameStudentTv.setVisibility(View.GONE);
            professionIconModelImg.setVisibility(View.GONE);
            professionNameModelTv.setVisibility(View.GONE);
            professionIconOLImg.setVisibility(View.GONE);
            professionNameOLTv.setVisibility(View.GONE);

            noProfessionTv.setVisibility(View.GONE);
        }
        else if (real % 3 == 0)
        {
            // 高学历认证 必须是3的倍数
            professionIconStudentImg.setVisibility(View.VISIBLE);
            professionNameStudentTv.setVisibility(View.VISIBLE);

            // 那么其他认证也不显示
            professionIconModelImg.setVisibility(View.GONE);
            professionNameModelTv.setVisibility(View.GONE);
            professionIconOLImg.setVisibility(View.GONE);
            professionNameOLTv.setVisibility(View.GONE);

            // 身份认证也不显示
            idauthIconImg.setVisibility(View.GONE);
            idauthStatusTv.setVisibility(View.GONE);

            noProfessionTv.setVisibility(View.GONE);
        }
        else if (real % 5 == 0)
        {
            // Reached for values divisible by 5 but not by 2 or 3, e.g. 5, 25 or 35.
            professionIconModelImg.setVisibility(View.VISIBLE);
            professionNameModelTv.setVisibility(View.VISIBLE);

            professionIconStudentImg.setVisibility(View.GONE);
            professionNameStudentTv.setVisibility(View.GONE);

            professionIconOLImg.setVisibility(View.GONE);
            professionNameOLTv.setVisibility(View.GONE);
            idauthIconImg.setVisibility(View.GONE);
            idauthStatusTv.setVisibility(View.GONE);

            noProfessionTv.setVisibility(View.GONE);
        }
        else if (real % 7 == 0)
        {
            // Reached for values divisible by 7 but not by 2, 3 or 5, e.g. 7, 49 or 77.
            professionIconOLImg.setVisibility(View.VISIBLE);
            professionNameOLTv.setVisibility(View.VISIBLE);

            professionIconStudentImg.setVisibility(View.GONE);
            professionNameStudentTv.setVisibility(View.GONE);

            professionIconModelImg.setVisibility(View.GONE);
            professionNameModelTv.setVisibility(View.GONE);

            idauthIconImg.setVisibility(View.GONE);
            idauthStatusTv.setVisibility(View.GONE);

            noProfessionTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频的预览图
     */
    @SuppressLint("NewApi")
    private void setVideoPreview()
    {
        // 获得屏幕宽度,从而计算预览图的宽度
        if (0 == videoPreviewImgWidth)
        {
            // Screen width is measured only while videoPreviewImgWidth is still 0, so once per
            // activity instance.
            WindowManager wm = (WindowManager)mContext
                .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = 0;
            // Display.getSize exists only from API 13, which is why the method carries
            // @SuppressLint("NewApi"); older versions fall back to getWidth.
            if (Build.VERSION.SDK_INT < 13)
            {
                screenWidth = display.getWidth();// 确定屏幕宽度
            }
            else
            {
                Point outSize = new Point();
                display.getSize(outSize);
                screenWidth = outSize.x;
            }
            // Two squares share the width left after a 48dp margin. Example: if dip2px gives 144
            // px on a 1080 px wide screen, (1080 - 144) / 2 = 468 px per side; integer division
            // drops an odd leftover pixel.
            videoPreviewImgWidth = (screenWidth - AppTools.dip2px(mContext,
                48.0F)) / 2; // 减去48dp边距后两张图平分
        }

        LogUtils.SystemOut("--  videoPreviewImgWidth = "
            + videoPreviewImgWidth);
        // authPhotoImg
        LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams)authPhotoImg
            .getLayoutParams();
        // The cast requires authPhotoImg to sit in a LinearLayout; the preview frame below gets
        // the same square size so both tiles match.
        imgLP.width = videoPreviewImgWidth;
        imgLP.height = videoPreviewImgWidth;
        authPhotoImg.setLayoutParams(imgLP);
        authPhotoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // videoPreviewLayout
        LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams)videoPreviewLayout
            .getLayoutParams();
        layoutLP.width = videoPreviewImgWidth;
        layoutLP.height = videoPreviewImgWidth;
        videoPreviewLayout.setLayoutParams(layoutLP);

        // 数据处理
        ImageManager imageManager = ImageManager.from(mContext);
        ConfigPreference config = ConfigPreference.getInstance(mContext);

        // Only the first verification entry is used. With no entries the images, tags and click
        // handlers keep whatever an earlier response set.
        if (userDetailModel.verifies != null
            && userDetailModel.verifies.size() > 0)
        {
            VerifyModel vm = userDetailModel.verifies.get(0);

            if (vm.fname != null && vm.fname.length() > 0)
            {
                // The size suffix follows the computed width: up to 480 px uses HS, wider uses M,
                // so the 468 px example picks HS. The same image is shown as both the verification
                // photo and the preview, with 0 passed as the default image.
                String url = config.getPhotoPrefix()
                    + vm.fname
                    + (videoPreviewImgWidth <= 480
                    ? config.getPhotoSuffixHS()
                    : config.getPhotoSuffixM());
                authPhotoImg.setTag(tagImgKey, vm.fname);
                imageManager.displayImage(authPhotoImg, url, 0);
                imageManager.displayImage(videoPreviewImg, url, 0);
            }

            LogUtils.SystemOut("-- vm.fvideo = "
                + vm.fvideo);

            // hasVideo is a Boolean; null or false makes the play frame INVISIBLE, which keeps its
            // space in the row, unlike GONE.
            if (vm.hasVideo != null && vm.hasVideo)
            {
                // 有视频显示播放按钮
                videoPreviewLayout.setVisibility(View.VISIBLE);

                // A paid video plays directly: the click sends ACTION_VIEW with type video/mp4 for
                // the video prefix + fvideo URL. With an empty fvideo no listener is attached
                // here.
                if (vm.paid != null && vm.paid)
                {
                    // 已付费 直接点击播放
                    if (vm.fvideo != null && vm.fvideo.length() > 0)
                    {
                        final String videoPath = config.getVideoPrefix()
                            + vm.fvideo;

                        videoPreviewLayout
                            .setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Uri uri = Uri.parse(videoPath);
                                    Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, "video/mp4");
                                    startActivity(intent);

                                }
                            });
                    }
                }
                else
                {
                    // 未付费：非VIP引导升级，VIP查询购买提示
                    videoPreviewLayout
                        .setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The choice uses the logged-in user read at click time, not the
                                // profile shown: a non-VIP viewer is offered the VIP screen, while
                                // a VIP viewer, or one with no stored user, gets the purchase tip
                                // for this profile's video.
                                UserModel userModel = UserModelPreferences
                                    .getInstance(mContext).getUserModel();
                                if (userModel != null && !userModel.vip)
                                {
                                    // 引导用户去购买VIP
                                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                                    params.mTitleResId = R.string.only_vip_can_watch_auth_video;
                                    params.mItems = new String[] {
                                        mContext.getString(R.string.update_to_vip),
                                        mContext.getString(R.string.cancel) };
                                    params.fragmentManager = getSupportFragmentManager();
                                    params.fragmentTag = "updateVIPDialog";
                                    params.mSingleItemsClickListener = new DialogItemClickListener()
                                    {
                                        @Override
                                        public void onDialogItemClickListener(DialogFragment dialog,
                                                                              int position, Integer indexId, View v)
                                        {
                                            dialog.dismiss();
                                            if (position == 0)
                                            {
                                                // VIPAuthActivity receives a UserProfileModel
                                                // wrapping the stored logged-in user.
                                                UserProfileModel userProfileModel = new UserProfileModel();
                                                userProfileModel.user = UserModelPreferences
                                                    .getInstance(mContext).getUserModel();
                                                Intent intent = new Intent(mContext,
                                                    VIPAuthActivity.class);
                                                intent.putExtra(
                                                    "userProfileModel",
                                                    userProfileModel);
                                                startActivity(intent);
                                            }
                                        }
                                    };
                                    AlertDialogUtil.singleChoseAlert(mContext,
                                        params, -1);
                                }
                                else
                                {
                                    // ref_id is the profile's user id; buyVideoTipOver shows the
                                    // returned tip and, on yes, requests access through
                                    // StoreVerifyVideoAssetTask.
                                    TipMethodParams params = new TipMethodParams();
                                    params.type = ETextNotifyType.BUY_VERIFY_VIDEO_ASSET;
                                    params.ref_id = mUserModel.userId;
                                    showProgressBar(R.string.loading);
                                    AppTipTask task = new AppTipTask(
                                        mContext, buyVideoTipOver);
                                    task.start(params);
                                }
                            }
                        });
                }
            }
            else
            {
                videoPreviewLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getTitleViewResId()
    {
        return R.id.activity_user_time_line_title;
    }

    @Override
    protected void initTitleLeftButton()
    {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton()
    {
        // The right title button shows the spoil_him text and opens the menu built by
        // showBottomMenu.
        setTitleButton(false, true, -1, R.string.spoil_him,
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showBottomMenu();
                }
            });
    }

    @Override
    protected int getTitleNameResId()
    {
        if (mUserModel != null && mUserModel.name != null)
        {
            // Sets the title text directly from the user's name and returns -1 instead of a string
            // resource id; with no name the title view is left as it was.
            mTitleNameView.setText(mUserModel.name);
        }
        return -1;
    }

    private void showBottomMenu()
    {
        // Entries 0 and 1 are relabelled by the viewed user's type; any other or null type keeps
        // whatever labels the array already holds, the literal defaults on first use.
        if (mUserModel != null && mUserModel.user_type != null)
        {
            if (mUserModel.user_type.intValue() == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN)
            {
                options[0] = getString(R.string.want_dating);
                options[1] = getString(R.string.want_gift);
            }
            else if (mUserModel.user_type.intValue() == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN)
            {
                options[0] = getString(R.string.invite_dating);
                options[1] = getString(R.string.send_gift);
            }
        }

        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        // The dialog title is the user's name, or empty when unknown.
        params.mTitleStr = (mUserModel != null && mUserModel.name != null)
            ? mUserModel.name
            : "";
        params.mItems = options;
        // OptionItemClickListener handles item positions; -1 goes in as the index argument,
        // whereas onMoreClick passes a row position there.
        params.mSingleItemsClickListener = new OptionItemClickListener();
        params.fragmentManager = getSupportFragmentManager();
        params.fragmentTag = "spoilOptionMenuDialog";
        optionMenuDialog = AlertDialogUtil.singleChoseAlert(mContext, params,
            -1);
    }

    /**
     * ViewContentSetter callback receiving the header view and the three tab pages; every view
     * field used elsewhere is bound here, so this must have run before onCreate's visibility calls
     * and before any detail response is applied.
     */
    @Override
    public void initView(View headView, View view1, View view2, View view3)
    {
        // tab1 用户详情
        headBgImg = (ImageView)headView
            .findViewById(R.id.master_refresh_listview_head_imageview1);// 背景图
        avatorImg = (CircularImage)headView
            .findViewById(R.id.master_refresh_listview_head_avator_image);// 用户头像
        editAvatorImg = (ImageView)headView
            .findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);// 编辑头像
        registTimeTv = (TextView)headView
            .findViewById(R.id.master_refresh_listview_head_regist_text);// 注册时间
        distanceIconImg = (ImageView)headView
            .findViewById(R.id.master_refresh_listview_head_distance_img);// 用户位置
        distanceTv = (TextView)headView
            .findViewById(R.id.master_refresh_listview_head_distance_tv);// 用户位置
        loadingPB = (ProgressBar)headView
            .findViewById(R.id.master_refresh_listview_head_progressbar);// 加载圈

        editProfileTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_edit_tv);// 编辑个人档案
        userProfileTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_profile_tv); // 关于你
        noVideoAuthLayout = (LinearLayout)view1
            .findViewById(R.id.user_stuff_page_video_no_auth_layout);// 没有视频信息
        videoShowLayout = (LinearLayout)view1
            .findViewById(R.id.user_stuff_page_video_have_auth_layout);// 有视频信息
        videoAuthNowTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_video_auth_now_tv);// 我要认证
        authPhotoImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_video_authphoto_img);// 视频认证照
        videoPreviewLayout = (FrameLayout)view1
            .findViewById(R.id.user_stuff_page_video_play_layout);// 视频认证预览布局
        videoPreviewImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_video_authvideo_img);// 预览图

        levelIconImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_member_level_icon_img);// 会员等级 图
        levelNameTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_member_level_name_tv);// 会员等级 描述
        professionAuthLabel = (TextView)view1
            .findViewById(R.id.user_stuff_page_professionauth_label);// 职业认证水印
        professionIconStudentImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_profession_icon_student_img);// 职业认证 图
        professionNameStudentTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_profession_name_student_tv);// 职业描述
        professionIconModelImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_profession_icon_model_img);// 职业认证 图
        professionNameModelTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_profession_name_model_tv);// 职业描述
        professionIconOLImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_profession_icon_ol_img);// OL认证图
        professionNameOLTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_profession_name_ol_tv);// OL认证描述
        idauthIconImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_idauth_icon_img);// 身份认证 图
        idauthStatusTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_idauth_name_tv);// 身份认证描述
        noProfessionTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_no_profession_tv);// 没有任何认证

        vipIconImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_vip_icon_img);// VIP会员 图
        vipDescTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_vipstatus_tv);// VIP会员 描述
        noVipTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_no_vip_tv);// 非VIP会员

        videoIconImg = (ImageView)view1
            .findViewById(R.id.user_stuff_page_video_icon_img);// 视频认证 图
        videoDescTv = (TextView)view1
            .findViewById(R.id.user_stuff_page_video_name_tv);// 视频认证 描述

        // tab2 照片
        photoGridView = (GridView)view2
            .findViewById(R.id.user_photo_page_gridview);// 照片墙
        noPhotoLayout = (LinearLayout)view2
            .findViewById(R.id.user_photo_page_no_photo_layout);// 没有照片
        publishPhotoNowTv = (TextView)view2
            .findViewById(R.id.user_photo_page_publish_now_tv);// 立即发布

        // tab3 约会
        datesListView = (ListView)view3
            .findViewById(R.id.user_dates_page_listview);// 约会列表
        noDatesLayout = (LinearLayout)view3
            .findViewById(R.id.user_dates_page_no_dates_layout);// 没有约会
        publishDatesNowTv = (TextView)view3
            .findViewById(R.id.user_dates_page_publish_now_tv);// 发布约会
    }

    @Override
    public void refreshContent()
    {
        // Only the detail is reloaded; the relationship is refreshed on resume and after a
        // phone-number lookup.
        getUserDetail();
    }

    @Override
    public void onPhotoClick(ArrayList<PhotoModel> photoList)
    {
        Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
        // The whole photo list is handed to the preview screen as a parcelable list.
        intent.putParcelableArrayListExtra("photoModelList", photoList);
        startActivity(intent);

    }

    @Override
    public void onPlusPhotoClick()
    {
        // 用户详情中没有这个事件
    }

    @Override
    public void onPhotoLongClick(PhotoModel photoModel)
    {
        // 用户详情中没有这个事件
    }

    /**
     * View-tag key under which avatorImg and authPhotoImg keep the image file name; setTag in
     * setDetail and setVideoPreview and getTag in setViewClick must all use this same key.
     */
    int tagImgKey = R.id.imgTagKey;

    /**
     * Result of GetUserDetailTask: obj[0] is the ErrorInfo, obj[1] the UserDetailModel.
     */
    TaskOverCallback getDetailCallback = new TaskOverCallback()
    {
        @Override
        public <T> void onTaskOver(T... obj)
        {
            // Hidden first so the spinner stops on failure too.
            loadingPB.setVisibility(View.GONE);
            BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo)obj[0];
            UserDetailModel detail = (UserDetailModel)obj[1];
            // Success needs error code 0 and a detail object with a user. On any failure the
            // previously shown detail stays on screen and only a toast appears.
            if (error != null && error.errorCode == 0 && detail != null && detail.user != null)
            {
                userDetailModel = detail;

                // 有可能用户的基础数据被修改了,这里刷新更新
                if (userDetailModel.user != null)
                {
                    // From here on the menu actions, chat, video purchase and dates adapter use
                    // this refreshed user object instead of the one taken from the post.
                    mUserModel = userDetailModel.user;
                }

                // 设置详情
                setDetail();
                // 设置了数据之后再给一些部分设置onClick事件
                setViewClick();
            }
            else
            {
                // A server error message is shown as is; otherwise the generic get_data_fail text.
                if (error != null && error.errorMsg != null)
                {
                    Toast.makeText(mContext, error.errorMsg,
                        Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, R.string.get_data_fail,
                        Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    PostsListCallback postsListCallback = new PostsListCallback()
    {
        @Override
        public <T> void onItemPhotoClick(T model)
        {
            // The row model is cast to PostModel; a null post, user or user id ignores the tap.
            PostModel itemModel = (PostModel)model;
            if (itemModel != null && itemModel.user != null
                && itemModel.user.userId != null)
            {
                showProgressBar(R.string.loading);
                Intent intent = new Intent(mContext,
                    PreviewPageImgActivity.class);
                // Photo-upload posts open without the isOne flag, every other post type with isOne
                // true; the preview gets the poster's id and the post's file name.
                if (itemModel.type != EPostType.UPLOAD_PHOTO)
                {
                    intent.putExtra("isOne", true);
                }

                intent.putExtra("userId", itemModel.user.userId);
                intent.putExtra("fName", itemModel.fname);
                startActivity(intent);
                // The progress bar is hidden right after startActivity returns, so it only covers
                // building the intent.
                hideProgressBar();
            }
        }

        // Long presses and plain row clicks do nothing on this page.
        @Override
        public <T> void onItemLongClick(T model)
        {
        }

        @Override
        public <T> void onItemClick(T model)
        {
        }
    };

    /**
     * Result of the BUY_VERIFY_VIDEO_ASSET tip request started by the unpaid video click.
     */
    TaskOverCallback buyVideoTipOver = new TaskOverCallback()
    {

        @Override
        public <T> void onTaskOver(T... obj)
        {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
            AppTipModel tipModel = (AppTipModel)obj[1];

            // A successful response with a null tip shows nothing and never starts the purchase.
            if (errorInfo != null && errorInfo.errorCode == 0)
            {
                if (tipModel != null && tipModel.tip != null)
                {
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    params.mTitleStr = tipModel.tip;
                    params.mItems = new String[] {
                        mContext.getString(R.string.yes),
                        mContext.getString(R.string.no) };
                    params.mSingleItemsClickListener = new DialogItemClickListener()
                    {
                        @Override
                        public void onDialogItemClickListener(
                            DialogFragment dialog,
                            int position,
                            Integer indexId,
                            View v)
                        {
                            dialog.dismiss();
                            // Position 0 is yes: it starts StoreVerifyVideoAssetTask for this
                            // profile's user, whose result goes to getVideoAssetOver; no only
                            // closes the dialog.
                            if (position == 0)
                            {
                                showProgressBar(
                                    R.string.submiting, false);
                                VerifyVideoAssetMethodParams params = new VerifyVideoAssetMethodParams();
                                params.uid = mUserModel.userId;
                                StoreVerifyVideoAssetTask task = new StoreVerifyVideoAssetTask(
                                    mContext,
                                    getVideoAssetOver);
                                task.start(params);
                            }
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "applyTipsDialog";
                    // Replaces any earlier reference in tipsDialog so onPause can dismiss this
                    // dialog.
                    tipsDialog = AlertDialogUtil
                        .singleChoseAlert(mContext, params, -1);
                }
            }
            else
            {
                // 获取失败
                String msgStr = getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null)
                {
                    // Failure text is get_data_fail, followed by a colon and the server message
                    // when one exists.
                    msgStr += ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT)
                    .show();
            }
        }

    };

    /**
     * Result of requesting access to the verification video; only obj[0] is read.
     */
    TaskOverCallback getVideoAssetOver = new TaskOverCallback()
    {
        @Override
        public <T> void onTaskOver(T... obj)
        {
            hideProgressBar();
            BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo)obj[0];

            if (error != null && error.errorCode == 0)
            {
                // 直接刷新用户界面，使得用户可以点击播放
                getUserDetail();
                // After success the detail is fetched again so the refreshed verification entry
                // can take the paid branch in setVideoPreview and attach the play listener.
                Toast.makeText(mContext,
                    R.string.auth_video_can_watch,
                    Toast.LENGTH_SHORT).show();
            }
            else
            {
                String errStr = getString(R.string.submit_failed);
                if (error != null && error.errorMsg != null)
                {
                    // Same format as the tip failure: submit_failed, then a colon and the server
                    // message when present.
                    errStr = errStr + ":" + error.errorMsg;
                }
                Toast.makeText(mContext, errStr, Toast.LENGTH_SHORT)
                    .show();
            }
        }
    };

    // 参加和取消约会
    DealOptionClickListener dealOptionClick = new DealOptionClickListener()
    {

        // UN_SIGNED posts start a join flow, SIGNED posts a cancel flow, any other status does
        // nothing. When the relationship already has deal_status WAIT or OK, joining opens the
        // chat instead of signing up. Otherwise a DATING_GIFT_JOIN or CANCEL_DATE tip is fetched
        // for the post's ref_id, and AppTipsTaskOverCallbackForDatesSign carries isCancel, the
        // post, the row position and the tapped view to the confirmation step.
        @Override
        public void onApplyOrCancelOMDealClick(View v,
                                               final PostModel postModel, final int position)
        {
            // 判断约会报名状态
            if (postModel.sign_status == EPostSignStatus.UN_SIGNED)
            {
                // 没有报名的活动，可以报名成为参加吧
                // 已有待处理或已成功的关系时直接进入聊天
                boolean mpGot = (mRelModel != null && mRelModel.rel != null && (mRelModel.rel.deal_status == EDealStatus.WAIT || mRelModel.rel.deal_status == EDealStatus.OK));
                if (mpGot)
                {
                    ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                    // sender is the user from the relationship result, not the profile's
                    // mUserModel.
                    conversationLatestModel.sender = mRelModel.user;
                    Intent intent = new Intent(mContext,
                        ChatActivity.class);
                    intent.putExtra("conversationLatestModel",
                        conversationLatestModel);
                    startActivity(intent);
                }
                else
                {
                    TipMethodParams params = new TipMethodParams();
                    params.type = ETextNotifyType.DATING_GIFT_JOIN;
                    params.use_html = 0;
                    params.ref_id = postModel.ref_id;
                    showProgressBar(R.string.loading, false);
                    AppTipTask task = new AppTipTask(mContext,
                        new AppTipsTaskOverCallbackForDatesSign(false,
                            postModel, position, v));
                    task.start(params);
                }
            }
            else if (postModel.sign_status == EPostSignStatus.SIGNED)
            {
                TipMethodParams params = new TipMethodParams();
                params.type = ETextNotifyType.CANCEL_DATE;
                params.use_html = 0;
                params.ref_id = postModel.ref_id;
                showProgressBar(R.string.loading, false);
                AppTipTask task = new AppTipTask(mContext,
                    new AppTipsTaskOverCallbackForDatesSign(true,
                        postModel, position, v));
                task.start(params);
            }
        }

        @Override
        public void onApplyOrCancelOODealClick(boolean isApply, View v,
                                               PostModel postModel, int position)
        {
            // 用户相关的活动中不显示报名取消
        }

        @Override
        public void onLookPhoneNumClick(View v, PostModel postModel,
                                        int position)
        {
            // 用户相关的活动中不显示 查看手机
        }

        @Override
        public void onMoreClick(View v, PostModel postModel, int position)
        {
            // A null post shows the data_incomplete toast instead of the menu.
            if (postModel != null)
            {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = postModel.title != null
                    ? postModel.title
                    : "";
                params.mItems = moreItems;
                // 点击事件需要监听position，因此用DialogItemClickListener子类
                params.mSingleItemsClickListener = new MoreDialogItemClickListener();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "moreDialogFragment";
                // MoreDialogItemClickListener uses indexId as the row index in the adapter list,
                // which pairs with the position passed here.
                moreDialogFragment = AlertDialogUtil
                    .singleChoseAlert(mContext, params, position);// 底部选项
            }
            else
            {
                Toast.makeText(mContext, R.string.data_incomplete,
                    Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 处理报名和取消约会的结果
     */
    class DatesSignTaskOverCallback implements TaskOverCallback
    {
        /**
         * Row state captured at tap time: whether this is a cancel, the post object, its list
         * position and the tapped button view.
         */
        boolean isCancel;
        int position;
        View v;
        PostModel postModel;

        public DatesSignTaskOverCallback(boolean isCancel,
                                         PostModel postModel, int position, View v)
        {
            this.isCancel = isCancel;
            this.position = position;
            this.v = v;
            this.postModel = postModel;
        }

        @Override
        public <T> void onTaskOver(T... obj)
        {
            hideProgressBar();

            // Only obj[0] is read; any result model from the sign task is ignored.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];

            // On success the button text, the post's sign_status and the list row are updated
            // locally without reloading the detail.
            if (errorInfo != null && errorInfo.errorCode == 0)
            {
                // 切换操作按钮的文字
                TextView optionTv = (TextView)v;
                // The view is cast to TextView; after a cancel it reads apply_dating again, after
                // a join cancel_apply.
                if (optionTv != null)
                {
                    optionTv
                        .setText(isCancel
                            ? R.string.apply_dating
                            : R.string.cancel_apply);
                }

                Toast.makeText(mContext,
                    isCancel
                        ? R.string.canceled
                        : R.string.apply_success,
                    Toast.LENGTH_SHORT).show();

                // 更新状态
                if (isCancel)
                {
                    // 如果取消，就是未报名状态了
                    postModel.sign_status = EPostSignStatus.UN_SIGNED;
                }
                else
                {
                    // 如果之前是未报名状态，报名后则是已报名状态
                    postModel.sign_status = EPostSignStatus.SIGNED;
                }

                // 刷新List，取出适配器当前的数据
                List<PostModel> originalList = datesListAdapter.mDataList;
                // A refresh may have replaced the adapter since the tap, so the row is written
                // back only if the position is still in range and holds a post with the same id.
                // Example: tapped at position 3 and the list now has 3 items, so nothing is set;
                // the sign_status change on postModel itself still stands.
                if (originalList.size() > position
                    && originalList.get(position) != null
                    && originalList.get(position).id.intValue() == postModel.id.intValue())
                {
                    originalList.set(position, postModel);
                    // 然后直接更新适配器中的数据，这里无论是否改变list的地址
                    // 都可以保证原list是更新了的
                    datesListAdapter.updateList(originalList);
                }
            }
            else
            {
                // 判断错误信息
                if (!isCancel && errorInfo != null
                    && errorInfo.errorCode == 30010)
                {
                    // 未完善报名信息，弹出窗引导去报名
                    AlertDialogUtil.showFailDialog30010(mContext,
                        postModel.user);
                }
                // Error 30010 on a join also opens the showFailDialog30010 dialog for the post's
                // user; this toast appears in every failure case, with the server message
                // replacing submit_failed when present.
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null)
                {
                    msg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * First step of the date join or cancel flow: receives the tip text and, if the user confirms,
     * sends DatesSignTask carrying the same row state on to DatesSignTaskOverCallback.
     */
    class AppTipsTaskOverCallbackForDatesSign implements
        TaskOverCallback
    {

        boolean isCancel;
        int position;
        View v;
        PostModel postModel;

        public AppTipsTaskOverCallbackForDatesSign(boolean isCancel,
                                                   PostModel postModel, int position, View v)
        {
            this.isCancel = isCancel;
            this.position = position;
            this.v = v;
            this.postModel = postModel;
        }

        @Override
        public <T> void onTaskOver(T... obj)
        {
            hideProgressBar();

            // A failed request shows a toast. On success, whenever the tip is missing, no dialog
            // appears and no sign or cancel request is sent.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
            AppTipModel tipModel = (AppTipModel)obj[1];
            if (errorInfo == null || errorInfo.errorCode != 0)
            {
                String msgStr = getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null)
                {
                    msgStr += ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT)
                    .show();
                return;
            }

            if (tipModel != null && tipModel.tip != null)
            {
                // 点出提示弹窗
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = tipModel.tip;
                params.mItems = new String[] {
                    mContext.getString(R.string.yes),
                    mContext.getString(R.string.no) };
                params.mSingleItemsClickListener = new DialogItemClickListener()
                {
                    @Override
                    public void onDialogItemClickListener(
                        DialogFragment dialog,
                        int position,
                        Integer indexId,
                        View view)
                    {
                        dialog.dismiss();
                        // Position 0 is yes; no only closes the dialog.
                        if (position == 0)
                        {
                            // 发起约会报名或取消请求
                            showProgressBar(R.string.loading,
                                false);
                            // The listener's own position parameter, the chosen dialog item,
                            // shadows the row position, and this local params shadows the outer
                            // one, so the row fields are read through
                            // AppTipsTaskOverCallbackForDatesSign.this; act_id is the post's
                            // ref_id, the same id the tip was requested for.
                            DatesSignMethodParams params = new DatesSignMethodParams();
                            params.act_id = AppTipsTaskOverCallbackForDatesSign.this.postModel.ref_id;
                            params.is_cancel = AppTipsTaskOverCallbackForDatesSign.this.isCancel;
                            DatesSignTask task = new DatesSignTask(
                                mContext,
                                new DatesSignTaskOverCallback(
                                    AppTipsTaskOverCallbackForDatesSign.this.isCancel,
                                    AppTipsTaskOverCallbackForDatesSign.this.postModel,
                                    AppTipsTaskOverCallbackForDatesSign.this.position,
                                    AppTipsTaskOverCallbackForDatesSign.this.v));
                            task.start(params);
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "applyTipsDialog";
                // Stored in tipsDialog, replacing any earlier reference, so onPause dismisses this
                // dialog.
                tipsDialog = AlertDialogUtil
                    .singleChoseAlert(mContext, params, -1);
            }
        }

    }

    /**
     * Handles the title menu; positions follow the options array: 0 opens DatingActivity and 1
     * GiftActivity, both with the user's id, name, type and level, 2 looks up the phone number, 3
     * opens the chat.
     */
    private class OptionItemClickListener extends
        DialogItemClickListener
    {
        @Override
        public void onDialogItemClickListener(
            DialogFragment dialog,
            int position,
            Integer indexId,
            View view)
        {
            dialog.dismiss();
            Intent intent;
            switch (position)
            {
                case 0:
                    Intent intent0 = new Intent(UserTimeLineActivity.this, DatingActivity.class);
                    intent0.putExtra("uid", mUserModel.userId);
                    intent0.putExtra("user_name", mUserModel.name);
                    intent0.putExtra("user_type", mUserModel.user_type);
                    intent0.putExtra("userLevel", mUserModel.level);
                    startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent(UserTimeLineActivity.this, GiftActivity.class);
                    intent1.putExtra("uid", mUserModel.userId);
                    intent1.putExtra("user_name", mUserModel.name);
                    intent1.putExtra("user_type", mUserModel.user_type);
                    intent1.putExtra("userLevel", mUserModel.level);
                    startActivity(intent1);
                    break;
                case 2:
                    // The phone lookup needs a loaded relationship; until getUserRelationship has
                    // succeeded once, choosing this item does nothing.
                    if (mUserModel != null && mRelModel != null && mRelModel.rel != null)
                    {
                        TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
                        tipParams.mContext = mContext;
                        tipParams.fragmentActivity = UserTimeLineActivity.this;
                        tipParams.refId = mUserModel.userId;
                        tipParams.fragmentManager = getSupportFragmentManager();
                        // Given to TipsUtil.lookUpMP for the number request: on success it offers
                        // phone actions for a returned number and reloads relationship and detail;
                        // on failure it only hides the progress bar.
                        tipParams.getMPCallback = new TaskOverCallback()
                        {
                            @Override
                            public <T> void onTaskOver(T... obj)
                            {
                                hideProgressBar();
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
                                StoreGetMPResultModel resultModel = (StoreGetMPResultModel)obj[1];

                                if (errorInfo != null && errorInfo.errorCode == 0)
                                {
                                    if (resultModel != null && resultModel.mp != null)
                                    {
                                        AlertDialogUtil.choicePhoneAction(UserTimeLineActivity.this,
                                            resultModel.mp);
                                    }
                                    // 重新获取关系和用户详情
                                    getUserRelationship();
                                    getUserDetail();
                                }
                            }
                        };
                        // lookUpMP also receives the user's level, the current deal status and any
                        // number already held in the relationship result.
                        tipParams.thatUserLevel = mUserModel.level;
                        tipParams.dealStatus = mRelModel.rel.deal_status;
                        tipParams.mp = mRelModel.mp;
                        TipsUtil.lookUpMP(tipParams);
                    }
                    break;
                case 3:
                    ConversationLatestModel conversationLatestModel3 = new ConversationLatestModel();
                    // The chat opens with the profile's user as sender, unlike the date flow,
                    // which uses the relationship's user.
                    conversationLatestModel3.sender = mUserModel;
                    intent = new Intent(UserTimeLineActivity.this, ChatActivity.class);
                    intent.putExtra("conversationLatestModel", conversationLatestModel3);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Handles the per-post more menu; indexId is the row index in the current adapter list.
     */
    private class MoreDialogItemClickListener extends
        DialogItemClickListener
    {
        @Override
        public void onDialogItemClickListener(
            DialogFragment dialog,
            int position,
            Integer indexId,
            View v)
        {
            dialog.dismiss();
            // Rejects a missing adapter or list, a null or out-of-range row index and any item
            // position outside moreItems, e.g. indexId 5 when the list holds 5 posts.
            if (datesListAdapter == null
                || datesListAdapter.mDataList == null
                || indexId == null
                || indexId < 0
                || datesListAdapter.mDataList.size() <= indexId
                || position < 0 || moreItems.length <= position)
            {
                return;// 容错处理
            }
            PostModel postModel = datesListAdapter.mDataList
                .get(indexId);

            if (postModel != null && position == 0)
            {
                Intent intent = new Intent(mContext,
                    FeedbackActivity.class);
                // Position 0, the report item, opens FeedbackActivity with feedbackType 1 and the
                // post's id as badthingId.
                intent.putExtra("feedbackType", 1);
                intent.putExtra("badthingId", postModel.id);
                startActivity(intent);
            }
        }
    }

}
