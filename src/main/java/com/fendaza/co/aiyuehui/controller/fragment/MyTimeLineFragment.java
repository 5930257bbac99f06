/*
 * Shows a user profile home page, passed in through the fragment arguments, in a tabbed view with
 * a header, a profile page, a photo grid and a list of date posts, and lets the user edit that
 * content. onCreateView reads the arguments and registers this fragment with the tab view, which
 * hands its page views to initView. onResume fetches the user detail, and getDetailCallback fills
 * the page through setDetail, setViewClick and usePhotoLongClick. Photo uploads, avatar changes,
 * cover changes and deletions each start an async task. Its callback either offers a retry or
 * refetches the detail. mUploadFileCode, mUploadImgPath and mFileKey carry a picked picture from
 * the picker result through the upload steps.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.controller.activity.IdentityAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.PreviewPageImgActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.SettingActivity;
import com.fendaza.co.aiyuehui.controller.activity.UploadVideoAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;
import com.fendaza.co.aiyuehui.controller.callback.PostsListCallback;
import com.fendaza.co.aiyuehui.controller.fragment.sup.BaseFragment;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.GetUserDetailTask;
import com.fendaza.co.aiyuehui.model.business.PhotoAddTask;
import com.fendaza.co.aiyuehui.model.business.PhotoDeleteTask;
import com.fendaza.co.aiyuehui.model.business.PostsDeleteTask;
import com.fendaza.co.aiyuehui.model.business.SetPhotoCoverTask;
import com.fendaza.co.aiyuehui.model.business.SettingUpdateTask;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.AppPreference;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserDetailModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.VerifyModel;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoDeleteMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.PostsDeleteMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SetPhotoCoverMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UserDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EPostType;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.fendaza.co.aiyuehui.view.adapter.PhotosGridAdapter;
import com.fendaza.co.aiyuehui.view.adapter.UserPostsListAdapter;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;
import com.fendaza.co.aiyuehui.view.customeview.UserHomeThreeTabsView;
import com.fendaza.co.aiyuehui.view.customeview.slidemenu.SlideMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the tab view's content setter and as the photo grid's click listener, so both widgets
 * call back into this fragment. The fragment and its inner callback classes are declared
 * Serializable.
 */
public class MyTimeLineFragment extends BaseFragment implements UserHomeThreeTabsView.ViewContentSetter, PhotosGridAdapter.PhotoClickListener, Serializable{
	ProgressBar loadingPB;
	ImageView headBgImg;
	CircularImage avatorImg;
	ImageView editAvatorImg;
	TextView registTimeTv;
	ImageView distanceIconImg;
	TextView distanceTv;
	TextView levelNameTv;
	RelativeLayout memberLevelLayout;
	RelativeLayout professionAuthLayout;
	RelativeLayout vipLayout;
	RelativeLayout videoAuthLayout;
	ImageView levelIconImg;
	TextView professionAuthLabel;
	ImageView professionIconStudentImg;
	TextView professionNameStudentTv;
	ImageView professionIconModelImg;
	TextView professionNameModelTv;
	ImageView professionIconOLImg;
	TextView professionNameOLTv;
	ImageView idauthIconImg;
	TextView idauthStatusTv;
	TextView noProfessionTv;
	ImageView vipIconImg;
	TextView vipDescTv;
	TextView noVipTv;
	ImageView videoIconImg;
	TextView videoDescTv;
	TextView editProfileTv;
	TextView userProfileTv;
	TextView videoAuthNowTv;
	ImageView authPhotoImg;
	FrameLayout videoPreviewLayout;
	ImageView videoPreviewImg;
	GridView photoGridView;
	ListView datesListView;
	LinearLayout noVideoAuthLayout;
	LinearLayout noPhotoLayout;
	LinearLayout noDatesLayout;
	TextView publishPhotoNowTv;
	TextView publishDatesNowTv;
	LinearLayout videoShowLayout;
	LinearLayout stuffTab;
	LinearLayout photoTab;
	LinearLayout datesTab;
	
	ImageView shadowImg;
	ImageView photoLongClickHintImg;
	
	/**
	 * Tab container taken from the inflated layout. Its current page index decides whether the
	 * photo long-press hint is shown.
	 */
	UserHomeThreeTabsView parentView;
    /**
     * Profile read from the arguments. Its user id drives every detail fetch, and setDetail swaps
     * in the freshly fetched user object when it differs.
     */
    private UserProfileModel mUserProfileModel =null;
    
    /**
     * Taken from the arguments. True gives title buttons that open MainActivity's side menus.
     * False gives a back button that finishes the activity and an empty right button.
     */
    boolean haveLeftMenu = true;
    /**
     * Last successful detail response. It is null until the first fetch succeeds, and the
     * listeners that read it are only attached after that.
     */
    UserDetailModel userDetailModel;
    /**
     * Cached side length in pixels of the square verification photo and video tiles. Zero means
     * the size has not been measured yet.
     */
    int videoPreviewImgWidth = 0;
	/**
	 * Page views that UserHomeViewPagerAdapter counts, adds and removes by position.
	 */
	List<View> pages;  
	
	/**
	 * Dialog references are kept so that onPause can dismiss any of them that is still showing.
	 */
	DialogFragment getPhotoDialog;  
	DialogFragment moreDialogFragment;
	DialogFragment errorDialog;
	DialogFragment tipsDialog;
	
	/**
	 * File key returned by the upload task. A null or empty key counts as a failed upload in both
	 * upload flows.
	 */
	private String mFileKey = null;
	/**
	 * Purpose of the picture being picked. UPLOAD_PHOTO sends it to the album through the no-crop
	 * results. MODIFY_HEAD_PHOTO sends it to the avatar through the crop result.
	 */
	EUploadFileCode mUploadFileCode;
	/**
	 * Uri string of the picked or cropped picture. Only its path part is checked on disk and
	 * uploaded.
	 */
	String mUploadImgPath;
	/**
	 * View tag key under which setVideoPreview stores the verification photo's file name on
	 * authPhotoImg.
	 */
	int tagImgKey = R.id.imgTagKey;
	
	/**
	 * Tab index to open with, read from the arguments and passed to setViewPageSelected.
	 */
	int defaultSelected;
	PhotosGridAdapter photosGridAdapter;
	UserPostsListAdapter datesListAdapter;
	
	/**
	 * Receives the detail fetch result, with obj[0] as the error info and obj[1] as the detail.
	 * The page refreshes only when the error code is 0 and both the detail and its user are
	 * present. Otherwise the server message, if there is one, is shown and the old content stays.
	 */
	TaskOverCallback getDetailCallback = new TaskOverCallback(){
		@Override
		public <T> void onTaskOver(T... obj) {
			loadingPB.setVisibility(View.GONE);
			BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
			UserDetailModel detail = (UserDetailModel) obj[1];
			if (error != null && error.errorCode == 0 && detail != null && detail.user != null) {
				userDetailModel = detail;
				// Listeners are attached only after data arrives because several of them read
				// userDetailModel.user. Each successful fetch sets them again, replacing the
				// earlier ones.
				setDetail();
				setViewClick();
				// Runs after userDetailModel is assigned because it checks the photo list.
				usePhotoLongClick();
			}else if (error != null && error.errorMsg != null) {
				Toast.makeText(mContext, error.errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	 /**
	  * Handles taps on a date post's picture. It opens the preview for the post owner's id and the
	  * post's file name. Posts whose type is not UPLOAD_PHOTO also get isOne set to true. Long
	  * clicks and plain item clicks do nothing.
	  */
	 PostsListCallback postsListCallback = new PostsListCallback() {
		@Override
		public <T> void onItemPhotoClick(T model) {
			PostModel itemModel = (PostModel) model;
			if (itemModel != null && itemModel.user != null && itemModel.user.userId != null) {
				showProgressBar(R.string.loading);
				Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
				if (itemModel.type != EPostType.UPLOAD_PHOTO) {
					intent.putExtra("isOne", true);
				}
				intent.putExtra("userId", itemModel.user.userId);
				intent.putExtra("fName", itemModel.fname);
				startActivity(intent);
				hideProgressBar();
			}
			
		}
		@Override
		public <T> void onItemLongClick(T model) {
		}
		@Override
		public <T> void onItemClick(T model) {
		}
	 };
	 
	 /**
	  * Of the post option callbacks, only onMoreClick has a body on this page. It opens a one-item
	  * dialog titled with the post title, or an empty title when there is none.
	  * MoreDialogItemClickListener handles the choice for that post.
	  */
	 DealOptionClickListener dealOptionClick = new  DealOptionClickListener(){
		@Override
		public void onApplyOrCancelOMDealClick(View v, PostModel postModel,
				int position) {
		}

		@Override
		public void onApplyOrCancelOODealClick(boolean isApply, View v,
				PostModel postModel, int position) {

		}

		@Override
		public void onLookPhoneNumClick(View v, PostModel postModel,
				int position) {
		}

		@Override
		public void onMoreClick(View v, PostModel postModel, int position) {
			if (postModel != null) {
        		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        		params.mTitleStr = postModel.title != null ? postModel.title : "";
        		params.mItems = moreItems;
        		params.mSingleItemsClickListener = new MoreDialogItemClickListener(postModel);
        		params.fragmentManager = getFragmentManager();
        		params.fragmentTag = "moreDialogFragment";
        		moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, position);
			}else {
				Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Dialog item labels. In photoOptions, index 0 leads to setPhotoCover and index 1 to
	 * deletePhoto, matching the switch in onPhotoLongClick.
	 */
	private static final String[] moreItems = new String[]{"删除"};
	private static final String[] photoOptions = new String[]{"设为封面", "删除"};
	
	
	/**
	 * Requires non-null arguments holding default_selected, haveLeftMenu and userProfileModel. The
	 * fragment registers itself as content setter before selecting the starting tab, and the tab
	 * view supplies the page views through initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		defaultSelected = bundle.getInt("default_selected");
		haveLeftMenu = bundle.getBoolean("haveLeftMenu");
		mUserProfileModel = (UserProfileModel) bundle.getSerializable("userProfileModel");
		
		View v = inflater.inflate(R.layout.activity_my_time_line, null);
		mView = v;
		parentView = (UserHomeThreeTabsView) v.findViewById(R.id.activity_time_line_contentview);
		parentView.setViewContentSetter(this);
		shadowImg = (ImageView) parentView.findViewById(R.id.user_home_three_tab_view_shadow);
		photoLongClickHintImg = (ImageView) parentView.findViewById(R.id.user_home_three_tab_view_photolongclick_hint_img);
		if (haveLeftMenu) {
			initTitle(true);
		}else {
			initTitle(false);
		}
		parentView.setViewPageSelected(defaultSelected);
		// Only a profile whose user gender is FEMAILE triggers the video verification prompt.
		if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.FEMAILE) {
			checkVideoAuthAlert();
		}
		return v;
	}
	
	/**
	 * Dismisses each dialog this fragment may have left open before pausing, then ends the
	 * analytics page record for this screen.
	 */
	@Override
	public void onPause() {
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (getPhotoDialog != null) {
			getPhotoDialog.dismiss();
		}
		if (moreDialogFragment != null) {
			moreDialogFragment.dismiss();
		}
		if (tipsDialog != null) {
			tipsDialog.dismiss();
		}
		super.onPause();
		MobclickAgent.onPageEnd("MyTimeLineFragment");
	}
	
	/**
	 * Refetches the detail every time the fragment resumes, so the page is reloaded after
	 * returning from any screen started from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTimeLineFragment");
		
		getUserDetail();
	}
	
	
	/**
	 * Passes false and the current profile to AlertDialogUtil, which decides whether a prompt
	 * appears.
	 */
	private void checkVideoAuthAlert(){
		AlertDialogUtil.checkVideoAuthAlert(false, getActivity(), mUserProfileModel);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes: 4 album without crop, 3 camera without crop, 2 album, 1 camera, 100 crop
		if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO_NO_CROP && resultCode == getActivity().RESULT_OK) {
            mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(getActivity(), data);
            
            if (mUploadImgPath != null) {
            	if (mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO) {
                	uploadPhotoToUpYun();
				}
			}
        }else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO_NO_CROP && resultCode == getActivity().RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(getActivity());
        	
        	if (mUploadImgPath != null) {
        		if (mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO) {
                	uploadPhotoToUpYun();
				}
			}
		}
		// This chain runs independently of the one above. Album and camera results taken with
		// cropping are handed back to GetPhotoUtil together with this fragment.
		if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO && resultCode == getActivity().RESULT_OK) {
			GetPhotoUtil.getPhotoResult(getActivity(), data,this);
		}else if (requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO && resultCode == getActivity().RESULT_OK) {
			GetPhotoUtil.takePhotoResult(getActivity(),this);
		}else if(requestCode == GetPhotoUtil.REQUESTCODE_CROP_PHOTO && resultCode == getActivity().RESULT_OK){
			// The crop output Uri is read from a static GetPhotoUtil field. When it is set and the
			// purpose is MODIFY_HEAD_PHOTO, the avatar is first shown locally and then uploaded.
			if (GetPhotoUtil.cropTempOutImgUriStr != null) {
				mUploadImgPath = GetPhotoUtil.cropTempOutImgUriStr;
				if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
					showFaceImg();
					updateFaceImage();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * First stage of adding an album photo. It uploads the file and, on a non-empty key, moves on
	 * to uploadPhoto. On an empty key, a yes/no dialog lets the user retry this same stage, where
	 * index 0 is yes. A missing file shows a tip and sends nothing.
	 */
	private void uploadPhotoToUpYun(){
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		String tempImagePath = Uri.parse(mUploadImgPath).getPath();
		if (!FileUtil.isFileExist(tempImagePath)) {
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
		}else {
			params.file = new File(tempImagePath);
			params.type = mUploadFileCode;
			Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();
			new UploadFileToUpYunTask(mContext, new TaskOverCallback(){
				@Override
				public <T> void onTaskOver(T... obj) {
					mFileKey = (String) obj[0];
					if (mFileKey == null || mFileKey.length() <= 0) {
						hideProgressBar();
						AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
						dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
						dialogParams.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
						dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
							@Override
							public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
								dialog.dismiss();
								if (position == 0) {
									uploadPhotoToUpYun();
								}
							}
						};
						dialogParams.fragmentManager = getFragmentManager();
						dialogParams.fragmentTag = "errorDialog";
						errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
					}else {
						uploadPhoto();
					}
				}
			}).start(params);
		}
	}
	
	/**
	 * Second stage: it registers the uploaded file key as a photo. Success shows a message and
	 * refetches the detail so the grid gets the new photo. On failure, the dialog title is a fixed
	 * prefix, a tab, the server message when present, and a retry question. Retry repeats only
	 * this stage, using the same mFileKey.
	 */
	private void uploadPhoto(){
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		params.file_key = mFileKey;
		
		new PhotoAddTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}else {
					AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
					StringBuilder msgStr = new StringBuilder();
					msgStr.append("上传图片失败").append("\t");
					if (errorInfo != null && errorInfo.errorMsg != null) {
						msgStr.append(errorInfo.errorMsg);
					}
					msgStr.append("是否再试一次？");
					dialogParams.mTitleStr = msgStr.toString();
					dialogParams.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
					dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
							dialog.dismiss();
							if (position == 0) {
								uploadPhoto();
							}
						}
					};
					dialogParams.fragmentManager = getFragmentManager();
					dialogParams.fragmentTag = "errorDialog";
					errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
				}
			}
		}).start(params);
	}
	
	/**
	 * Does nothing when there is no profile or user. Otherwise it shows the header spinner and
	 * fetches by user id. loadingPB must already be bound by initView, and getDetailCallback hides
	 * the spinner again.
	 */
	private void getUserDetail(){
		if (mUserProfileModel != null && mUserProfileModel.user != null) {
			loadingPB.setVisibility(View.VISIBLE);
			UserDetailMethodParams params = new UserDetailMethodParams();
			params.uid = mUserProfileModel.user.userId;
			
			new GetUserDetailTask(mContext, getDetailCallback).start(params);
		}
	}
	
	/**
	 * Attaches the listeners that need fetched data. The avatar tap sets the purpose to
	 * MODIFY_HEAD_PHOTO, clears the path and opens the picker with the crop flag true.
	 */
	private void setViewClick(){
		avatorImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;
				mUploadImgPath = new String();
				getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(getActivity(),true,MyTimeLineFragment.this);
			}
		});
		authPhotoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// authPhotoImg carries a file name only after setVideoPreview has tagged it.
				// Without one, the tap is ignored.
				String imgName = (String) v.getTag(tagImgKey);
				if (imgName != null && imgName.length() > 0) {
					Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
					intent.putExtra("isOne", true);
					intent.putExtra("userId", userDetailModel.user.userId);
					intent.putExtra("fName", imgName);
					startActivity(intent);
				}
			}
		});
		memberLevelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogUtil.showMemberLevelAndRightView(mContext);
			}
		});
		// The verification row opens a different screen for each gender, and only the male screen
		// receives the profile. Any other gender value does nothing.
		professionAuthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userDetailModel.user.gender == EGender.FEMAILE) {
					Intent intent = new Intent(mContext,ProfessionAuthFirstActivity.class);
					startActivity(intent);
				}else if (userDetailModel.user.gender == EGender.MALE) {
					Intent intent = new Intent(mContext,IdentityAuthActivity.class);
					intent.putExtra("userProfileModel", mUserProfileModel);
					startActivity(intent);
				}
				
			}
		});
		vipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,VIPAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				startActivity(intent);
			}
		});
		videoAuthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,VideoAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				startActivity(intent);
			}
		});
		// The publish-photo prompt gets its listener only if the prompt is visible when this runs.
		if (publishPhotoNowTv.getVisibility() == View.VISIBLE) {
			publishPhotoNowTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startUploadPhoto();
				}
			});
		}
	}
	
	/**
	 * Pushes userDetailModel into the bound views, after initView has run. It relies on user being
	 * non-null, which getDetailCallback checks before calling. Image URLs are the photo prefix,
	 * then the file name, then a size suffix from ConfigPreference: the L suffix for the header
	 * background and the XS suffix for the avatar.
	 */
	private void setDetail(){
		UserModel user = userDetailModel.user;
		ConfigPreference config = ConfigPreference.getInstance(mContext);
		ImageManager imageManager = ImageManager.from(mContext);
		
		editAvatorImg.setVisibility(View.VISIBLE);
		
		if (user.bg_fname != null && user.bg_fname.length() > 0) {
			String url = config.getPhotoPrefix() + user.bg_fname + config.getPhotoSuffixL();
			imageManager.displayImage(headBgImg, url, R.drawable.bg_head);
		}
		// The avatar placeholder follows gender and falls back to the launcher icon for any other
		// value. It serves as the loading placeholder when a file name exists, and as the image
		// itself when none does.
		if (user.fname != null && user.fname.length() > 0) {
			String url = config.getPhotoPrefix() + user.fname + config.getPhotoSuffixXS();
			int avatar = R.drawable.ic_launcher;
			if (user.gender == EGender.MALE) {
				avatar = R.drawable.avatar_m;
			}else if (user.gender == EGender.FEMAILE) {
				avatar = R.drawable.avatar_f;
			}
			
			imageManager.displayImage(avatorImg, url, avatar);
		}else {
			int avatar = R.drawable.ic_launcher;
			if (user.gender == EGender.MALE) {
				avatar = R.drawable.avatar_m;
			}else if (user.gender == EGender.FEMAILE) {
				avatar = R.drawable.avatar_f;
			}
			
			avatorImg.setImageResource(avatar);
		}
		
		// The registration text is hidden when there is no creation time or when the formatter
		// returns null.
		if (user.ctime != null) {
			String registDesc = DateFormatUtil.timeStampToDesc2(user.ctime.getTime());
			if (registDesc != null) {
				registTimeTv.setVisibility(View.VISIBLE);
				registTimeTv.setText(registDesc);
			}else {
				registTimeTv.setVisibility(View.GONE);
			}
		}else {
			registTimeTv.setVisibility(View.GONE);
		}
		
		distanceIconImg.setVisibility(View.VISIBLE);
		// Joins the two location parts with a single space.
		distanceTv.setText(user.location_0 + " " + user.location_1);
		
		editProfileTv.setVisibility(View.VISIBLE);
		editProfileTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SettingActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				// Started through the activity with request code 4321, so the result reaches the
				// hosting activity's onActivityResult, not this fragment directly.
				getActivity().startActivityForResult(intent, 4321);
			}
		});
		
		userProfileTv.setText(userDetailModel.user.getFullInfo(1));
		
		// The video flag is a Boolean, and null counts as not verified. When it is verified,
		// setVideoPreview sizes and fills the preview. Otherwise the call-to-action opens the
		// video verification screen.
		if (user.video != null && user.video) {
			noVideoAuthLayout.setVisibility(View.GONE);
			videoShowLayout.setVisibility(View.VISIBLE);
			
			setVideoPreview();
		}else {
			noVideoAuthLayout.setVisibility(View.VISIBLE);
			videoShowLayout.setVisibility(View.GONE);
			
			videoAuthNowTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,VideoAuthActivity.class);
					intent.putExtra("userProfileModel", mUserProfileModel);
					mContext.startActivity(intent);
				}
			});
		}
		
		// Levels 0 to 3 map to heart-member names, with icons for levels 1 to 3. Any other
		// non-null level leaves the row as it was. A null level hides the icon and clears the
		// name.
		if (user.level != null) {
			if (user.level == 0) {
				levelIconImg.setVisibility(View.GONE);
				levelNameTv.setText(R.string.no_heart_member);
			}else if (user.level == 1) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.level_01);
				levelNameTv.setText(R.string.one_heart_member);
			}else if (user.level == 2) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.level_02);
				levelNameTv.setText(R.string.two_heart_member);
			}else if (user.level == 3) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.level_03);
				levelNameTv.setText(R.string.three_heart_member);
			}
		}else {
			levelIconImg.setVisibility(View.GONE);
			levelNameTv.setText(null);
		}
		
		if (user.gender == EGender.MALE) {
			professionAuthLabel.setText(R.string.id_auth);
		}else if (user.gender == EGender.FEMAILE) {
			professionAuthLabel.setText(R.string.profession_auth);
		}
		// A null real value hides every verification view, including the no-profession text.
		if (user.real != null) {
			setRealAuth(user.real);
		}else{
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
		
		// vip has three states: true shows the icon and description, false shows only the not-VIP
		// text, and null hides all three.
		if (user.vip != null) {
			if (user.vip) {
				vipIconImg.setVisibility(View.VISIBLE);
				vipDescTv.setVisibility(View.VISIBLE);
				noVipTv.setVisibility(View.GONE);
			}else{
				vipIconImg.setVisibility(View.GONE);
				vipDescTv.setVisibility(View.GONE);
				noVipTv.setVisibility(View.VISIBLE);
			}
		}else{
			vipIconImg.setVisibility(View.GONE);
			vipDescTv.setVisibility(View.GONE);
			noVipTv.setVisibility(View.GONE);
		}
		if (user.video != null && user.video) {
			videoIconImg.setVisibility(View.VISIBLE);
			videoDescTv.setText(R.string.has_auth);
		}else{
			videoIconImg.setVisibility(View.GONE);
			videoDescTv.setText(R.string.no_auth);
		}
		
		// An existing adapter is given the new list. A new adapter is created only when the grid
		// has none yet. A null or empty photo list shows the placeholder instead.
		if (userDetailModel.photos != null && userDetailModel.photos.size() > 0) {
			noPhotoLayout.setVisibility(View.GONE);
			photoGridView.setVisibility(View.VISIBLE);
			
			if (photoGridView.getAdapter() != null && photosGridAdapter != null) {
				photosGridAdapter.updateList(userDetailModel.photos);
			}else {
				photosGridAdapter = new PhotosGridAdapter(mContext, userDetailModel.photos, true, this);
				photoGridView.setAdapter(photosGridAdapter);
			}
		}else {
			noPhotoLayout.setVisibility(View.VISIBLE);
			photoGridView.setVisibility(View.GONE);
		}
		
		if (userDetailModel.dates != null && userDetailModel.dates.size() > 0) {
			datesListView.setVisibility(View.VISIBLE);
			noDatesLayout.setVisibility(View.GONE);
			
			if (datesListView.getAdapter() != null && datesListAdapter != null) {
				datesListAdapter.updateList(userDetailModel.dates);
			}else {
				// The adapter receives the profile user, the picture callback and dealOptionClick,
				// whose onMoreClick opens the post menu.
				datesListAdapter = new UserPostsListAdapter(mContext, userDetailModel.dates, mUserProfileModel.user, postsListCallback, true, dealOptionClick);
				datesListView.setAdapter(datesListAdapter);
			}
		}else {
			datesListView.setVisibility(View.GONE);
			noDatesLayout.setVisibility(View.VISIBLE);
			
			// With no posts, the publish prompt offers two post types. Both screens start with
			// user_type -1 and onViewFinishIsRedirect false.
			publishDatesNowTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
	        		params.mTitleStr = getString(R.string.choice_publish_type);
	        		params.mItems = new String[]{ getString(R.string.rmb_date),getString(R.string.gift_date)};
	        		params.mSingleItemsClickListener = new DialogItemClickListener() {
	    				@Override
	    				public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
	    					dialog.dismiss();
	    					switch (position) {
							case 0://人民币约会
								Intent datingIntent = new Intent(mContext,DatingActivity.class);
								datingIntent.putExtra("user_type", -1);
								datingIntent.putExtra("onViewFinishIsRedirect", false);
								startActivity(datingIntent);
								break;
								
							case 1://礼物约会
								Intent giftIntent = new Intent(mContext,GiftActivity.class);
								giftIntent.putExtra("user_type", -1);
								giftIntent.putExtra("onViewFinishIsRedirect", false);
								startActivity(giftIntent);
								break;

							default:
								break;
							}
	    				}
	    			};
	    			params.fragmentManager = getFragmentManager();
	    			params.fragmentTag = "moreDialogFragment";
	    			moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
				}
			});
		}
		
		// Compares references, not contents. A fetched user object that is not the profile's own
		// replaces it and is saved to UserModelPreferences.
		if (user != mUserProfileModel.user) {
			mUserProfileModel.user = user; 
			UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
		}
	}
	/**
	 * Bound to one post. The chosen item's position is not read: a choice dismisses the dialog and
	 * requests the DELETE_DATE tip text for this post id, with use_html 0. DeletePhotoTipOver then
	 * asks the user to confirm.
	 */
	private class MoreDialogItemClickListener extends DialogItemClickListener {
		private static final long serialVersionUID = 6517910853914321553L;
		
        PostModel postModel;
        public MoreDialogItemClickListener(PostModel postModel) {
        	this.postModel = postModel;
		}
    	@Override
    	public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId,View v) {
    		dialog.dismiss();
    			if (postModel != null) {
    				TipMethodParams params = new TipMethodParams();
    				params.type = ETextNotifyType.DELETE_DATE;
    				params.use_html = 0;
    				params.ref_id = postModel.id;
    				showProgressBar(R.string.loading, false);
    				new AppTipTask(mContext, new DeletePhotoTipOver(postModel)).start(params);
				}
    	}
    }
	
	/**
	 * Reads the tip from obj[1]. When a tip is present, it becomes the title of a yes/no dialog,
	 * and yes, at index 0, calls deletePost. Without a tip, nothing further happens beyond hiding
	 * the progress bar.
	 */
	class DeletePhotoTipOver implements TaskOverCallback,Serializable{
		PostModel postModel;
		public DeletePhotoTipOver(PostModel postModel) {
			this.postModel = postModel;
		}
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			AppTipModel tipModel = (AppTipModel) obj[1];
			if (tipModel != null && tipModel.tip != null) {
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = tipModel.tip;
				params.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
				params.mSingleItemsClickListener = new DialogItemClickListener() {
					@Override
					public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
						dialog.dismiss();
						if (position == 0) {
							deletePost(postModel);
						}
					}
				};
				params.fragmentManager = getFragmentManager();
				params.fragmentTag = "tipsDialog";
				tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
		}
	}
	
	/**
	 * Removes the post from the adapter's own list and redraws before the request is sent. A
	 * failed request shows a message and refetches the detail, which refills the list from the
	 * server. It needs datesListAdapter and a non-null postModel.id.
	 */
	private void deletePost(PostModel postModel){
		PostsDeleteMethodParams params = new PostsDeleteMethodParams();
		params.where_id = postModel.id.toString();
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<PostModel> tempList = datesListAdapter.mDataList;
		if (tempList != null) {
			tempList.remove(postModel);
			datesListAdapter.updateList(tempList);
		}
		new PostsDeleteTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}
			}
		}).start(params);
	}
	
	/**
	 * Works the same way as deletePost, but for the photo grid. List.remove matches by equals, so
	 * a photo that is not in the list leaves the grid unchanged while the request still goes out.
	 */
	private void deletePhoto(PhotoModel photoModel){
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<PhotoModel> photos = photosGridAdapter.getPhotos();
		if (photos != null) {
			photos.remove(photoModel);
			photosGridAdapter.updateList(photos);
		}
		
		PhotoDeleteMethodParams params = new PhotoDeleteMethodParams();
		params.where_id = photoModel.id;
		new PhotoDeleteTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}
			}
		}).start(params);
	}
	
	/**
	 * Picks one verification row by divisibility, tested in the order 2, 3, 5, 7, with 0 meaning
	 * none; the first test that passes wins. For example, 15 is odd but divisible by 3, so the
	 * student row shows. 6 shows the identity row because 2 is tested first. A value such as 1 or
	 * 11 passes no test and changes no visibility.
	 */
	private void setRealAuth(Integer real){
    	if (real == 0) {
    		noProfessionTv.setVisibility(View.VISIBLE);
			
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
		}else {
			if (real % 2 == 0) {
				idauthIconImg.setVisibility(View.VISIBLE);
				idauthStatusTv.setVisibility(View.VISIBLE);
				
				professionIconStudentImg.setVisibility(View.GONE);
				professionNameStudentTv.setVisibility(View.GONE);
				professionIconModelImg.setVisibility(View.GONE);
				professionNameModelTv.setVisibility(View.GONE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			}else if (real % 3 == 0) {
				professionIconStudentImg.setVisibility(View.VISIBLE);
				professionNameStudentTv.setVisibility(View.VISIBLE);
				
				professionIconModelImg.setVisibility(View.GONE);
				professionNameModelTv.setVisibility(View.GONE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			}else if (real % 5 == 0) {
				professionIconStudentImg.setVisibility(View.GONE);
				professionNameStudentTv.setVisibility(View.GONE);
				
				professionIconModelImg.setVisibility(View.VISIBLE);
				professionNameModelTv.setVisibility(View.VISIBLE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			}else if (real % 7 == 0) {
				professionIconStudentImg.setVisibility(View.GONE);
				professionNameStudentTv.setVisibility(View.GONE);
				professionIconModelImg.setVisibility(View.GONE);
				professionNameModelTv.setVisibility(View.GONE);
				
				professionIconOLImg.setVisibility(View.VISIBLE);
				professionNameOLTv.setVisibility(View.VISIBLE);
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			}
		}
    }
	
	/**
	 * Makes the verification photo and the video tile squares of the same size and fills them from
	 * the first verification entry.
	 */
	@SuppressLint("NewApi") 
	private void setVideoPreview(){
		//-- set video preview img and layout's height equal width
		if (videoPreviewImgWidth == 0) {
			// get the width of screen
			int screenWidth = 0;
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = wm.getDefaultDisplay();
			// Display.getSize exists from API 13 on. Older devices use the deprecated getWidth.
			if (Build.VERSION.SDK_INT < 13) {
				screenWidth = defaultDisplay.getWidth();
			}else{
				Point outSize = new Point();
				defaultDisplay.getSize(outSize);
				screenWidth = outSize.x;
			}
			// Half of the screen width left after subtracting 48dp. For example, on a 1080 px
			// screen where AppTools.dip2px returns 144, this gives (1080 - 144) / 2 = 468.
			videoPreviewImgWidth = (screenWidth - AppTools.dip2px(mContext, 48)) / 2;
		}
		
		// Both casts require that these views sit directly inside LinearLayouts in the layout
		// file.
		LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) authPhotoImg.getLayoutParams();
		imgLP.width = videoPreviewImgWidth;
		imgLP.height = videoPreviewImgWidth;
		authPhotoImg.setLayoutParams(imgLP);
		authPhotoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams) videoPreviewLayout.getLayoutParams();
		layoutLP.width = videoPreviewImgWidth;
		layoutLP.height = videoPreviewImgWidth;
		videoPreviewLayout.setLayoutParams(layoutLP);
		
		ImageManager imageManager = ImageManager.from(mContext);
		ConfigPreference config = ConfigPreference.getInstance(mContext);
		// Only the first verification entry is used. With no entries, the tiles are still sized
		// but get no images or listeners.
		if (userDetailModel.verifies != null && userDetailModel.verifies.size() > 0) {
			final VerifyModel vm = userDetailModel.verifies.get(0);
			if (vm.fname != null && vm.fname.length() > 0) {
				// Squares of up to 480 px request the HS suffix and larger ones the M suffix, so
				// the 468 px example above uses HS.
				String url = config.getPhotoPrefix() + vm.fname + (videoPreviewImgWidth <= 480 ? config.getPhotoSuffixHS() : config.getPhotoSuffixM());
				authPhotoImg.setTag(tagImgKey, vm.fname);
				imageManager.displayImage(authPhotoImg, url,0);
			}
			
			LogUtils.SystemOut("-- vm.fvideo = " + vm.fvideo);
			// With a video file, tapping the tile opens the prefixed URL as video/mp4 in whatever
			// app handles it, and the thumbnail reuses the verification photo's name. Without one,
			// tapping opens the upload screen. It passes onlyVideoFlag and the photo name when a
			// photo exists.
			if (vm.fvideo != null && vm.fvideo.length() > 0 ) {
				final String videoPath = config.getVideoPrefix() + vm.fvideo;
				videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(videoPath);   
						Intent intent = new Intent(Intent.ACTION_VIEW);    
						intent.setDataAndType(uri,"video/mp4");    
						startActivity(intent);    
					}
				});
				String url = config.getPhotoPrefix() + vm.fname + (videoPreviewImgWidth <= 480 ? config.getPhotoSuffixHS() : config.getPhotoSuffixM());
				imageManager.displayImage(videoPreviewImg, url,0);
			}else {
				videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
						if (vm.fname != null && vm.fname.length() > 0) {
							intent.putExtra("onlyVideoFlag", true);
							intent.putExtra("videoPhotoFanme", vm.fname);
						}
						startActivity(intent);
					}
				});
			}
		}
	}
	
	//-----------------------------modify head photo ----------------------------------------------------
    
    private void showFaceImg(){
    	// Shows the cropped file on the avatar at once, before the upload finishes.
    	avatorImg.setImageURI(Uri.parse(mUploadImgPath));
    }
	
    /**
     * Uploads the cropped avatar. A non-empty key is sent as fk_fname through updateInfo, but only
     * while the purpose is still MODIFY_HEAD_PHOTO. An empty key ends by hiding the progress bar.
     * A missing path, purpose or file shows a failure message.
     */
    private void updateFaceImage(){
		if (mUploadImgPath != null && mUploadImgPath.length() > 0 && mUploadFileCode != null) {
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			String tempImagePath = Uri.parse(mUploadImgPath).getPath();
			if (!FileUtil.isFileExist(tempImagePath)) {
				Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
			}else{
				params.file = new File(tempImagePath);
				params.type = mUploadFileCode;
				new UploadFileToUpYunTask(getActivity(), new TaskOverCallback(){
					@Override
					public <T> void onTaskOver(T... obj) {
						mFileKey = (String) obj[0];
						if (mFileKey == null || mFileKey.length() <= 0) {
							hideProgressBar();
						}else {
							SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
							if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
								params.fk_fname = mFileKey;
								updateInfo(params);
							}
						}
					}
				}).start(params);
			}
		}else {
			Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * On success it refetches the detail so the server avatar is drawn. On an error, the server
     * message is shown and the locally shown avatar stays until the next fetch redraws it.
     */
    private void updateInfo(SettingUpdateSingleMethodParams params){
		new SettingUpdateTask(getActivity(), new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					getUserDetail();
				}else {
					if (errorInfo != null) {
						Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				}
			}
		}).start(params);
	}
    
    /**
     * Public entry point, also reached from the grid's plus tile and the empty-photo prompt. It
     * opens the picker with the crop flag false, and the result returns through onActivityResult,
     * where UPLOAD_PHOTO selects the upload path.
     */
    public void startUploadPhoto(){
    	mUploadFileCode = EUploadFileCode.UPLOAD_PHOTO;
		mUploadImgPath = new String();
		getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(getActivity(),false,MyTimeLineFragment.this);
    }

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_time_line_title;
	}

	/**
	 * The menu branch casts mContext to MainActivity, so haveLeftMenu must be true only when this
	 * fragment is hosted by MainActivity.
	 */
	@Override
	protected void initTitleLeftButton() {
		if (haveLeftMenu) {
			setTitleButton(true,true,true, R.drawable.menu, -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) mContext).openLeftMenu();
				}
			});
		}else{
			setTitleButton(true,true, R.drawable.back, -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	@Override
	protected void initTitleRightButton() {
		// Opens the right menu only when the slide menu is not already open.
		if (haveLeftMenu) {
			setTitleButton(false,false,true,
					R.drawable.contacts, -1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity mainActivity = ((MainActivity)mContext);
							SlideMenu slideMenu = mainActivity.getSlideMenu();
							if(!(slideMenu.isOpen())){
								mainActivity.openRightMenu();
							}
						}
					});
		}else {
			setTitleButton(false,false,false,
					-1, -1, null);
		}
	}

	/**
	 * Writes the user's name directly into whichever title view is asked for, when that view and
	 * the name exist, and returns -1 in every case.
	 */
	@Override
	protected int getTitleNameResId(boolean isLeftTitle) {
		if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.name != null) {
			if (isLeftTitle && mTitleNameLeftView != null) {
				mTitleNameLeftView.setText(mUserProfileModel.user.name);
			}else if (!isLeftTitle && mTitleNameView != null) {
				mTitleNameView.setText(mUserProfileModel.user.name);
			}
		}
		return -1;
	}
	
	/*---- configure the main activity's slide menus when this page becomes visible ----*/
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// mContext is null before the fragment is attached, so such early calls skip the
		// MainActivity cast.
		if (menuVisible && mContext !=null) {
			((MainActivity)mContext).setNotOpenRightMenu(true);
			((MainActivity)mContext).setNotOpenLeftMenu(false);
			((MainActivity)mContext).setContactsVisible();
		}
		super.setMenuVisibility(menuVisible);
	}

	@Override
	protected boolean getDropDownVisible() {
		return false;
	}

	/**
	 * Called by the tab view to reload the page; it runs the same fetch as onResume.
	 */
	@Override
	public void refreshContent() {
		getUserDetail();
	}

	/**
	 * Binds every widget from the four page views supplied by the tab view. It must run before
	 * getUserDetail, which shows loadingPB, and before setDetail fills any view.
	 */
	@Override
	public void initView(View headView, View stuffView, View photoView,View datesView) {
		headBgImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
		avatorImg = (CircularImage) headView.findViewById(R.id.master_refresh_listview_head_avator_image);
		editAvatorImg = (ImageView) headView.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);
		registTimeTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_regist_text);
		distanceIconImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_distance_img);
		distanceTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_distance_tv);
		loadingPB = (ProgressBar) headView.findViewById(R.id.master_refresh_listview_head_progressbar);
		
		editProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_edit_tv);
		userProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profile_tv);
		noVideoAuthLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_no_auth_layout);
		videoShowLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_have_auth_layout);
		videoAuthNowTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_video_auth_now_tv);
		authPhotoImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authphoto_img);
		videoPreviewLayout = (FrameLayout) stuffView.findViewById(R.id.user_stuff_page_video_play_layout);
		videoPreviewImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authvideo_img);
		levelIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_member_level_icon_img);
		levelNameTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_member_level_name_tv);
		professionAuthLabel = (TextView) stuffView.findViewById(R.id.user_stuff_page_professionauth_label);
		professionIconStudentImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_student_img);
		professionNameStudentTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_student_tv);
		professionIconModelImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_model_img);
		professionNameModelTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_model_tv);
		professionIconOLImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_ol_img);
		professionNameOLTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_ol_tv);
		idauthIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_idauth_icon_img);
		idauthStatusTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_idauth_name_tv);
		noProfessionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_profession_tv);
		vipIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_vip_icon_img);
		vipDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_vipstatus_tv);
		noVipTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_vip_tv);
		videoIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_icon_img);
		videoDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_video_name_tv);
		memberLevelLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_member_level_layout);
		professionAuthLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_professionauth_layout);
		vipLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_vip_layout);
		videoAuthLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_video_layout);
		
		photoGridView = (GridView) photoView.findViewById(R.id.user_photo_page_gridview);
		noPhotoLayout = (LinearLayout) photoView.findViewById(R.id.user_photo_page_no_photo_layout);
		publishPhotoNowTv = (TextView) photoView.findViewById(R.id.user_photo_page_publish_now_tv);
		
		datesListView = (ListView) datesView.findViewById(R.id.user_dates_page_listview);
		noDatesLayout = (LinearLayout) datesView.findViewById(R.id.user_dates_page_no_dates_layout);
		publishDatesNowTv = (TextView) datesView.findViewById(R.id.user_dates_page_publish_now_tv);
	}

	/**
	 * Opens the preview with the photo list handed over by the grid.
	 */
	@Override
	public void onPhotoClick(ArrayList<PhotoModel> photoList) {
		Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
		intent.putParcelableArrayListExtra("photoModelList", photoList);
		startActivity(intent);
	}

	@Override
	public void onPlusPhotoClick() {
		startUploadPhoto();
	}

	/**
	 * A long press first hides the hint overlay if it is showing. A non-null photo then opens the
	 * cover/delete menu.
	 */
	@Override
	public void onPhotoLongClick(final PhotoModel photoModel) {
		if (shadowImg.getVisibility() == View.VISIBLE) {
			shadowImg.setVisibility(View.GONE);
			photoLongClickHintImg.setVisibility(View.GONE);
		}
		
		if (photoModel != null) {
    		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
    		params.mTitleStr =getString(R.string.picture);
    		params.mItems = photoOptions;
    		params.mSingleItemsClickListener = new DialogItemClickListener() {
				@Override
				public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
					dialog.dismiss();
					switch (position) {
					case 0:
						setPhotoCover(photoModel);
						break;
					case 1:
						deletePhoto(photoModel);
						break;
					default:
						break;
					}
				}
			};
			params.fragmentManager = getFragmentManager();
			params.fragmentTag = "moreDialogFragment";
			moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
		}
	}
	
	private void setPhotoCover(PhotoModel photo){
		// move the photo to the front and set it as cover
		
		List<PhotoModel> photos = userDetailModel.photos;
		// The photo is reordered only when there are at least two photos, and it is reordered in
		// the shared userDetailModel.photos list. A failed request is ignored, so the local order
		// stays until the next fetch.
		if (photos.size() > 1) {
			photos.remove(photo);
			photos.add(0, photo);
			photosGridAdapter.updateList(photos);
		}
		
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photo.id;
		new SetPhotoCoverTask(mContext, new TaskOverCallback(){

			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
				if (error != null && error.errorCode == 0) {
					getUserDetail();
				}
			}
		}).start(params);
	}
	
	/**
	 * Shows the hint overlay only while the preference flag is still set, the photo tab at index 1
	 * is current, and there is at least one photo. Showing it clears the flag. In every other
	 * case, both overlay views are hidden.
	 */
	private void usePhotoLongClick(){
		AppPreference appP = AppPreference.getInstance(mContext);
		boolean showFlag = appP.getPhotoLongClickFlag();
		if (showFlag && parentView.getCurViewPageSelected() == 1 && userDetailModel.photos != null && userDetailModel.photos.size() > 0) {
			appP.setPhotoLongClickHintFlag(false);
			shadowImg.setVisibility(View.VISIBLE);
			photoLongClickHintImg.setVisibility(View.VISIBLE);
		}else {
			shadowImg.setVisibility(View.GONE);
			photoLongClickHintImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pager adapter over pages. instantiateItem detaches a page from any earlier parent before
	 * adding it, since a view can have only one parent.
	 */
	class UserHomeViewPagerAdapter extends PagerAdapter implements Serializable{

		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view serves as its own key object, as returned by instantiateItem.
			return view == object;
		}
		 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup group = (ViewGroup) pages.get(position).getParent();
			if (group != null) {
				group.removeView(pages.get(position));
			}
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
