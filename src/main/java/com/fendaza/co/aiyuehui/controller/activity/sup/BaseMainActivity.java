/*
 * Drives a right-side filter panel inside a SlideMenu and collects the choices in one
 * PostsListMethodParams object. initRightMenu shows the rows that match the stored user type and
 * gives every row and button a ClickListener holding an id. Each click reaches filterOnClick,
 * which either swaps the main panel for one sub-panel, or stores an enum, true/false or null in
 * the params and writes its caption back on the main panel. OK copies the displayed province and
 * city into the params and calls doFilter, which closes the menu. Other helpers open or close the
 * menu, flip its direction bits and show or hide a progress dialog.
 */
package com.fendaza.co.aiyuehui.controller.activity.sup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.utils.ProgressDialogUtil;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.PostsListMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EAgeLevel;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EIncomeLevel;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;
import com.fendaza.co.aiyuehui.pojo.enums.ETallLevel;
import com.fendaza.co.aiyuehui.pojo.enums.EWeightLevel;
import com.fendaza.co.aiyuehui.view.customeview.LocationChoiceDialogFactory;
import com.fendaza.co.aiyuehui.view.customeview.MyListView;
import com.fendaza.co.aiyuehui.view.customeview.slidemenu.SlideMenu;

import java.util.List;

public class BaseMainActivity extends FragmentActivity {

	/**
	 * These hold the chosen province and city. The location dialog callback writes them, and the
	 * location row passes their text back into the dialog. The OK button copies them into
	 * location_0 and location_1, and reset clears them, so these views are the only record of the
	 * location choice until OK is pressed.
	 */
	protected TextView provinceTextV, cityTextV;

	/**
	 * 右侧滑出菜单主项中显示选中值的文字
	 */
	protected TextView mFilterMainAgeText, mFilterMainHeightText, mFilterMainWeightText,
			mFilterMainEducateText, mFilterDateWantText, mFilterMainPhotoText,
			mFilterMainVideoText, mFilterMainMarryText, mFilterMainRevenueText,
			mFilterMainVIPText;

	protected EditText mContactsSearchEdit;

	protected Button mFilterMainOKButton, mFilterMainResetButton;

	/**
	 * 右侧滑出菜单主项
	 */
	protected RelativeLayout mFilterMainAgeLayout, mFilterMainHeightLayout, mFilterMainWeightLayout,
			mFilterMainEducateLayout, mFilterMainDateWantLayout, mFilterMainPhotoLayout,
			mFilterMainVideoLayout, mFilterMainLocationLayout, mFilterMainMarryLayout,
			mFilterMainRevenueLayout, mFilterMainVIPLayout;

	/**
	 * 右侧滑出菜单子项: 年龄
	 */
	protected RelativeLayout mFilterAgeNoLimit, mFilterAge24, mFilterAge29,
			mFilterAge30;

	/**
	 * 右侧滑出菜单子项: 身高
	 */
	protected RelativeLayout mFilterHeightNoLimit, mFilterHeight159,
			mFilterHeight169, mFilterHeight179, mFilterHeight180;

	/**
	 * 右侧滑出菜单子项: 体重
	 */
	protected RelativeLayout mFilterWeightNoLimit, mFilterWeight49,
			mFilterWeight59, mFilterWeight69, mFilterWeight70;

	/**
	 * 右侧滑出菜单子项: 学历
	 */
	protected RelativeLayout mFilterEducateNoLimit, mFilterEducateSenior,
			mFilterEducateSpecialist, mFilterEducateUndergraduate, mFilterEducateMaster,
			mFilterEducateDoctor;

	/**
	 * 右侧滑出菜单子项: 约会意向
	 */
	protected RelativeLayout mFilterDatingNoLimit, mFilterDatingDinner, mFilterDatingMovies,
			mFilterDatingDrink, mFilterDatingShopping, mFilterDatingSport, mFilterDatingCosmetology,
			mFilterDatingTravel, mFilterNoDateLimit;

	/**
	 * 右侧滑出菜单子项: 有照片
	 */
	protected RelativeLayout mFilterPhotoNoLimit, mFilterPhotoHave, mFilterPhotoNo;

	/**
	 * 右侧滑出菜单子项: 视频认证
	 */
	protected RelativeLayout mFilterVideoNoLimit, mFilterVideoHave, mFilterVideoNo;

	/**
	 * 右侧滑出菜单子项: 婚姻状态
	 */
	protected RelativeLayout mFilterMarryNoLimit, mFilterMarryMarried, mFilterMarryUnMarried;

	/**
	 * 右侧滑出菜单子项: 收入
	 */
	protected RelativeLayout mFilterRevenueNoLimit, mFilterRevenue1029, mFilterRevenue3099,
			mFilterRevenue100499, mFilterRevenue500999, mFilterRevenue1000p;

	/**
	 * 右侧滑出菜单子项: VIP认证
	 */
	protected RelativeLayout mFilterVIPNoLimit, mFilterVIPYes, mFilterVIPNo;

	/**
	 * 右侧滑出菜单子项: 社会地位
	 */
	protected RelativeLayout mFilterSSNoLimit, mFilterSSMillion, mFilterSSTenMillion,
			mFilterSSHundredM;

	protected RelativeLayout mInviteFriendsLayout;

	protected FrameLayout mContainer;

	protected MyListView mLeftMenuListView, mContactsListView;

	/**
	 * Every menu helper below uses this without a null check, so it has to be assigned before any
	 * of them is called.
	 */
	protected SlideMenu slideMenu;

	/**
	 * The main panel and the eleven filter sub-panels are switched as a set: setRightMenuVisible
	 * and setRightMenuMainValue each leave exactly one of them visible. mContactsLayout instead
	 * alternates with the main panel through setFilterMenuVisible and setContactsVisible.
	 */
	protected LinearLayout mFilterMainLayout, mFilterAgeLayout, mFilterHeightLayout,
			mFilterWeightLayout, mFilterEducateLayout, mFilterDateWantLayout,
			mFilterPhotoLayout, mFilterVideoLayout, mFilterMarryLayout,
			mFilterRevenueLayout, mFilterVIPLayout, mFilterSocialStatusLayout, mContactsLayout;

	protected RelativeLayout mContactsMyCardLayout;

	/**
	 * Only one pair is meant to show, picked by user type in initRightMenu: type 1 shows the
	 * success pair and type 2 shows the beauty pair.
	 */
	protected LinearLayout successFilterLayout1, successFilterLaout2, beautyFilterLayout1, beautyFilterLayout2;

	protected FragmentTransaction ft;

	protected FragmentManager fm;

	protected UserProfileModel mUserProfileModel = null;

	public List<View> views;

	/**
	 * Starts at the left-menu main-page id; nothing in this class changes it.
	 */
	public int mCurrentFragmnetRes = R.id.left_menu_head_main_page;

	/**
	 * Stays null until initRightMenu builds it, which is why onPause checks it before reaching its
	 * dialog.
	 */
	protected LocationChoiceDialogFactory locationDialogFactory = null;
	
	protected UserPreferences mUserPreferences = null;
	
	/**
	 * Created lazily on the first filter click. Each filter field holds either a chosen level or
	 * null, and null is what every 不限 row and the reset button store.
	 */
	protected PostsListMethodParams mPostsListMethodParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only delegates to the framework. No view field is assigned here, so the view fields must
		// be set before initRightMenu or any menu helper runs, or those calls hit null references.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Dismisses an open location picker before the activity pauses. Both null checks are
		// needed because the factory exists only after initRightMenu, and its dialogFragment field
		// can itself be null.
		if (locationDialogFactory != null) {
			if (locationDialogFactory.dialogFragment != null) {
				locationDialogFactory.dialogFragment.dismiss();
			}
		}
		super.onPause();
	}

	/*
	 *
	* 记录用户身份标志
	*/
	final int USER_TYPE_SUCCESS = 1;

	/**
	 * Both user-type values are compile-time constants, which Java requires for them to serve as
	 * case labels in initRightMenu. Making them non-final or computed would break that switch.
	 */
	final int USER_TYPE_CHARMING = 2;

	/**
	 * Receives the province and city picked in the location dialog and writes them to the two
	 * TextViews, skipping either one if it is null. mPostsListMethodParams is not touched here;
	 * the choice reaches it only when OK is pressed.
	 */
	LocationChoiceDialogFactory.ReturnProvinceAndCity returnLocation = new LocationChoiceDialogFactory.ReturnProvinceAndCity () {

		@Override
		public void returnProviceAndCity (String currentProvince, String currentCity) {
			if (provinceTextV != null) {
				provinceTextV.setText(currentProvince);
			}

			if (cityTextV != null) {
				cityTextV.setText(currentCity);
			}
		}
	};

	/**
	* 初始化右侧滑出菜单：按用户身份显示筛选项并设置各项点击监听
	*/
	protected void initRightMenu () {
		// Preferences are read on every call, so calling this again after the user type changes
		// re-applies the matching rows. Every view field used below must already be assigned.
		UserPreferences user = UserPreferences.getInstance(this);
		// There is no default branch, so a user type other than 1 or 2 leaves all four layouts
		// with whatever visibility they already had.
		switch (user.getUserType()) {
			case USER_TYPE_SUCCESS:
				successFilterLayout1.setVisibility(View.VISIBLE);
				successFilterLaout2.setVisibility(View.VISIBLE);
				beautyFilterLayout1.setVisibility(View.GONE);
				beautyFilterLayout2.setVisibility(View.GONE);
				break;
			case USER_TYPE_CHARMING:
				successFilterLayout1.setVisibility(View.GONE);
				successFilterLaout2.setVisibility(View.GONE);
				beautyFilterLayout1.setVisibility(View.VISIBLE);
				beautyFilterLayout2.setVisibility(View.VISIBLE);
				break;
		}

		/**
		 * 右侧滑出主菜单
		 */
		mFilterMainAgeLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_age_layout));
		// Each listener is built with a fixed id constant, so filterOnClick tells controls apart
		// by that id alone. For example, tapping this row passes
		// R.id.module_right_menu_height_layout and opens the height sub-panel.
		mFilterMainHeightLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_height_layout));
		mFilterMainWeightLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_layout));
		mFilterMainEducateLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_layout));
		mFilterMainDateWantLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_want_layout));
		mFilterMainPhotoLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_photo_layout));
		mFilterMainVideoLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_video_auth_layout));
		mFilterMainLocationLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_location_layout));
		mFilterMainMarryLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_marry_layout));
		mFilterMainRevenueLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_layout));
		mFilterMainVIPLayout.setOnClickListener(new ClickListener(R.id.module_right_menu_vip_layout));
		// OK and reset use the same listener type as the rows, so both also end up in
		// filterOnClick.
		mFilterMainOKButton.setOnClickListener(new ClickListener(R.id.module_right_menu_ok_button));
		mFilterMainResetButton.setOnClickListener(new ClickListener(R.id.module_right_menu_reset_button));

		/**
		 * 右侧滑出菜单子项：年龄
		 */
		mFilterAgeNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_age_no_limit_layout));
		mFilterAge24.setOnClickListener(new ClickListener(R.id.module_right_menu_age_24_layout));
		mFilterAge29.setOnClickListener(new ClickListener(R.id.module_right_menu_age_29_layout));
		mFilterAge30.setOnClickListener(new ClickListener(R.id.module_right_menu_age_30_layout));

		/**
		 * 右侧滑出菜单子项：身高
		 */
		mFilterHeightNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_height_no_limit_layout));
		mFilterHeight159.setOnClickListener(new ClickListener(R.id.module_right_menu_height_159_layout));
		mFilterHeight169.setOnClickListener(new ClickListener(R.id.module_right_menu_height_169_layout));
		mFilterHeight179.setOnClickListener(new ClickListener(R.id.module_right_menu_height_179_layout));
		mFilterHeight180.setOnClickListener(new ClickListener(R.id.module_right_menu_height_180_layout));

		/**
		 * 右侧滑出菜单子项：体重
		 */
		mFilterWeightNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_no_limit_layout));
		mFilterWeight49.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_49_layout));
		mFilterWeight59.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_59_layout));
		mFilterWeight69.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_69_layout));
		mFilterWeight70.setOnClickListener(new ClickListener(R.id.module_right_menu_weight_70_layout));

		/**
		 * 右侧滑出菜单子项：学历
		 */
		mFilterEducateNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_no_limit_layout));
		mFilterEducateSenior.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_senior_layout));
		mFilterEducateSpecialist.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_specialist_layout));
		mFilterEducateUndergraduate
				.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_undergraduate_layout));
		mFilterEducateMaster.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_master_layout));
		mFilterEducateDoctor.setOnClickListener(new ClickListener(R.id.module_right_menu_educational_doctor_layout));

		/**
		 * 右侧滑出菜单子项：约会意向
		 */
		mFilterDatingNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_no_limit_layout));
		mFilterDatingDinner.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_dinner_layout));
		mFilterDatingMovies.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_movies_layout));
		mFilterDatingDrink.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_drink_layout));
		mFilterDatingShopping.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_shopping_layout));
		mFilterDatingSport.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_sport_layout));
		mFilterDatingCosmetology
				.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_cosmetology_layout));
		mFilterDatingTravel.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_travel_layout));
		mFilterNoDateLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_dating_no_date_limit_layout));

		/**
		 * 右侧滑出菜单子项：有照片
		 */
		mFilterPhotoNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_photo_no_limit_layout));
		mFilterPhotoHave.setOnClickListener(new ClickListener(R.id.module_right_menu_photo_have_layout));
		mFilterPhotoNo.setOnClickListener(new ClickListener(R.id.module_right_menu_photo_no_layout));

		/**
		 * 右侧滑出菜单子项：视频认证
		 */
		mFilterVideoNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_video_no_limit_layout));
		mFilterVideoHave.setOnClickListener(new ClickListener(R.id.module_right_menu_video_have_layout));
		mFilterVideoNo.setOnClickListener(new ClickListener(R.id.module_right_menu_video_no_layout));

		/**
		 * 右侧滑出菜单子项：婚姻状态
		 */
		mFilterMarryNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_marry_no_limit_layout));
		mFilterMarryMarried.setOnClickListener(new ClickListener(R.id.module_right_menu_marry_married_layout));
		mFilterMarryUnMarried.setOnClickListener(new ClickListener(R.id.module_right_menu_marry_unmarried_layout));

		/**
		 * 右侧滑出菜单子项：收入
		 */
		mFilterRevenueNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_no_limit_layout));
		mFilterRevenue1029.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_1029_layout));
		mFilterRevenue3099.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_3099_layout));
		mFilterRevenue100499.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_100499_layout));
		mFilterRevenue500999.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_500999_layout));
		mFilterRevenue1000p.setOnClickListener(new ClickListener(R.id.module_right_menu_revenue_1000p_layout));

		/**
		 * 右侧滑出菜单子项：VIP认证
		 */
		mFilterVIPNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_vip_no_limit_layout));
		mFilterVIPYes.setOnClickListener(new ClickListener(R.id.module_right_menu_vip_yes_layout));
		mFilterVIPNo.setOnClickListener(new ClickListener(R.id.module_right_menu_vip_no_layout));

		/**
		 * 右侧滑出菜单子项：社会地位
		 */
		mFilterSSNoLimit.setOnClickListener(new ClickListener(R.id.module_right_menu_socialstatus_no_limit_layout));
		mFilterSSMillion.setOnClickListener(new ClickListener(R.id.module_right_menu_socialstatus_million_layout));
		mFilterSSTenMillion
				.setOnClickListener(new ClickListener(R.id.module_right_menu_socialstatus_tenmillion_layout));
		mFilterSSHundredM
				.setOnClickListener(new ClickListener(R.id.module_right_menu_socialstatus_hundredmillion_layout));
		// The location row's case in filterOnClick calls this factory, so it has to exist before
		// that row is tapped. onPause also reaches its dialog through this field.
		locationDialogFactory = new LocationChoiceDialogFactory(this, null, returnLocation);

	}

	/**
	 * Carries one id constant per row or button and forwards every click to filterOnClick with it.
	 * Overriding filterOnClick in a subclass therefore changes how every filter control behaves.
	 */
	class ClickListener implements View.OnClickListener {

		int mButtonRes = 0;

		public ClickListener (int actIndex) {
			mButtonRes = actIndex;
		}

		@Override
		public void onClick (View v) {
			// The clicked View is ignored; only the id stored at construction decides the action.
			filterOnClick(mButtonRes);
		}
	}

	protected void filterOnClick (int mButtonRes) {
		// Created on the first click of any control, so pressing reset or OK first still finds a
		// params object. Later clicks keep editing this same instance.
		if (mPostsListMethodParams == null) {
			mPostsListMethodParams = new PostsListMethodParams();
		}

		// Sub-item cases store a value and return to the main panel, main-item cases open a
		// sub-panel, and the two buttons reset or apply. An id with no matching case does nothing.
		// For example, tapping the 25-29 age row sets age to EAgeLevel.TWO_25_29, hides every
		// sub-panel, shows the main panel and writes 25-29岁 into mFilterMainAgeText.
		switch (mButtonRes) {
		
			/**
			 * 右侧滑出菜单子项
			 */
			case R.id.module_right_menu_age_no_limit_layout: /** 年龄 - 不限*/
				mPostsListMethodParams.age = null;
				setRightMenuMainValue(mFilterMainAgeText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_age_24_layout: /** 年龄 - 24 */
				mPostsListMethodParams.age = EAgeLevel.ONE_18_24;
				setRightMenuMainValue(mFilterMainAgeText, "18-24岁");
				break;
			case R.id.module_right_menu_age_29_layout: /** 年龄 - 29 */
				mPostsListMethodParams.age = EAgeLevel.TWO_25_29;
				setRightMenuMainValue(mFilterMainAgeText, "25-29岁");
				break;
			case R.id.module_right_menu_age_30_layout: /** 年龄 - 30 */
				mPostsListMethodParams.age = EAgeLevel.THREE_30_PLUS;
				setRightMenuMainValue(mFilterMainAgeText, "30以上");
				break;

			// The dating rows follow the same pattern with EDatingType values. The last row stores
			// EDatingType.SEX and takes its caption from R.string.no_limit_dating.
			case R.id.module_right_menu_dating_no_limit_layout: /** 约会意向 - 不限 */
				mPostsListMethodParams.date_intention = null;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_dating_dinner_layout: /** 约会意向 - 吃份晚餐 */
				mPostsListMethodParams.date_intention = EDatingType.DINNER;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.have_dinner));
				break;
			case R.id.module_right_menu_dating_movies_layout: /** 约会意向 - 看部电影 */
				mPostsListMethodParams.date_intention = EDatingType.MOVIE;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.watching_movies));
				break;
			case R.id.module_right_menu_dating_drink_layout: /** 约会意向 - 喝杯小酒 */
				mPostsListMethodParams.date_intention = EDatingType.BAR;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.have_drink));
				break;
			case R.id.module_right_menu_dating_shopping_layout: /** 约会意向 - 逛逛街 */
				mPostsListMethodParams.date_intention = EDatingType.SHOPPING;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.shopping));
				break;
			case R.id.module_right_menu_dating_sport_layout: /** 约会意向 - 运动 */
				mPostsListMethodParams.date_intention = EDatingType.SPORT;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.sport));
				break;
			case R.id.module_right_menu_dating_cosmetology_layout: /** 约会意向 - 美容 */
				mPostsListMethodParams.date_intention = EDatingType.SPA;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.cosmetology));
				break;
			case R.id.module_right_menu_dating_travel_layout: /** 约会意向 - 旅游 */
				mPostsListMethodParams.date_intention = EDatingType.TRAVEL;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.travel));
				break;
			case R.id.module_right_menu_dating_no_date_limit_layout: /** 约会意向 - 性约会 */
				mPostsListMethodParams.date_intention = EDatingType.SEX;
				setRightMenuMainValue(mFilterDateWantText, getString(R.string.no_limit_dating));
				break;

			case R.id.module_right_menu_educational_no_limit_layout: /** 学历 - 不限 */
				mPostsListMethodParams.education = null;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_educational_senior_layout: /** 学历 - 高中 */
				mPostsListMethodParams.education = ESchool.HIGH_SCHOOL;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.senior));
				break;
			case R.id.module_right_menu_educational_specialist_layout: /** 学历 - 大专 */
				mPostsListMethodParams.education = ESchool.COLLEAGE;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.specialist));
				break;
			case R.id.module_right_menu_educational_undergraduate_layout: /** 学历 - 本科 */
				mPostsListMethodParams.education = ESchool.BACHELOR;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.undergraduate));
				break;
			case R.id.module_right_menu_educational_master_layout: /** 学历 - 硕士 */
				mPostsListMethodParams.education = ESchool.MASTER;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.master));
				break;
			case R.id.module_right_menu_educational_doctor_layout: /** 学历 - 博士 */
				mPostsListMethodParams.education = ESchool.DOCTOR;
				setRightMenuMainValue(mFilterMainEducateText, getString(R.string.doctor));
				break;

			case R.id.module_right_menu_height_no_limit_layout: /** 身高 - 不限 */
				mPostsListMethodParams.tall = null;
				setRightMenuMainValue(mFilterMainHeightText, getString(R.string.no_limit));
				break;
			// Height captions are literal strings, not resources. Changing a range therefore means
			// editing both the ETallLevel choice and this text, for example ONE_150_159 with
			// 150-159cm.
			case R.id.module_right_menu_height_159_layout: /** 身高 - 159 */
				mPostsListMethodParams.tall = ETallLevel.ONE_150_159;
				setRightMenuMainValue(mFilterMainHeightText, "150-159cm");
				break;
			case R.id.module_right_menu_height_169_layout: /** 身高 - 169*/
				mPostsListMethodParams.tall = ETallLevel.TWO_160_169;
				setRightMenuMainValue(mFilterMainHeightText, "160-169cm");
				break;
			case R.id.module_right_menu_height_179_layout: /** 身高 - 179 */
				mPostsListMethodParams.tall = ETallLevel.THREE_170_179;
				setRightMenuMainValue(mFilterMainHeightText, "170-179cm");
				break;
			case R.id.module_right_menu_height_180_layout: /** 身高 - 180 */
				mPostsListMethodParams.tall = ETallLevel.FOUR_180_PLUS;
				setRightMenuMainValue(mFilterMainHeightText, "180cm以上");
				break;

			/**
			 * 右侧滑出菜单母项：所选选项的栏目
			 */
			case R.id.module_right_menu_age_layout:
				// 年龄
				setRightMenuVisible(mFilterAgeLayout);
				break;

			case R.id.module_right_menu_height_layout:
				// 身高
				setRightMenuVisible(mFilterHeightLayout);
				break;

			case R.id.module_right_menu_weight_layout:
				// 体重
				setRightMenuVisible(mFilterWeightLayout);
				break;

			case R.id.module_right_menu_marry_layout:
				// 婚姻状况
				setRightMenuVisible(mFilterMarryLayout);
				break;

			case R.id.module_right_menu_educational_layout:
				// 学历
				setRightMenuVisible(mFilterEducateLayout);
				break;

			case R.id.module_right_menu_dating_want_layout:
				// 约会意向
				setRightMenuVisible(mFilterDateWantLayout);
				break;

			case R.id.module_right_menu_photo_layout:
				// 拥有照片
				setRightMenuVisible(mFilterPhotoLayout);
				break;

			case R.id.module_right_menu_revenue_layout:
				// 收入
				setRightMenuVisible(mFilterRevenueLayout);
				break;

			case R.id.module_right_menu_vip_layout:
				// VIP认证
				setRightMenuVisible(mFilterVIPLayout);
				break;

			case R.id.module_right_menu_video_auth_layout:
				// 视频认证
				setRightMenuVisible(mFilterVideoLayout);
				break;

			case R.id.module_right_menu_location_layout:
				// 地址
				locationDialogFactory.setValue(provinceTextV.getText().toString(), cityTextV.getText().toString());
				locationDialogFactory.open(true);
				break;

			/**
			 * 右侧滑出菜单功能按钮
			 */
			case R.id.module_right_menu_reset_button: /** 重置 */
				resetRightMenuMainValue();
				break;

			case R.id.module_right_menu_ok_button: /** 确认选择 */
				// Location is copied from the displayed text only here. A province and city picked
				// in the dialog therefore reach the params on OK, and doFilter then runs with the
				// complete params.
				mPostsListMethodParams.location_0 = provinceTextV.getText().toString();
				mPostsListMethodParams.location_1 = cityTextV.getText().toString();
				doFilter();
				break;
			
			/**
			 * 婚姻状态
			 */
			case R.id.module_right_menu_marry_no_limit_layout: /** 不限 */
				// These three rows give the field three states: true, false, or null for no limit.
				// The photo, video and VIP groups below use the same scheme.
				mPostsListMethodParams.married = null;
				setRightMenuMainValue(mFilterMainMarryText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_marry_married_layout: /** 已婚 */
				mPostsListMethodParams.married = true;
				setRightMenuMainValue(mFilterMainMarryText, getString(R.string.married));
				break;
			case R.id.module_right_menu_marry_unmarried_layout: /** 未婚 */
				mPostsListMethodParams.married = false;
				setRightMenuMainValue(mFilterMainMarryText, getString(R.string.unmarried));
				break;
			
			/**
			 * 拥有照片
			 */	
			case R.id.module_right_menu_photo_no_limit_layout: /** 不限 */
				mPostsListMethodParams.has_photo = null;
				setRightMenuMainValue(mFilterMainPhotoText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_photo_have_layout: /** 有照片 */
				mPostsListMethodParams.has_photo = true;
				setRightMenuMainValue(mFilterMainPhotoText, getString(R.string.has_photo));
				break;
			case R.id.module_right_menu_photo_no_layout: /** 无照片 */
				mPostsListMethodParams.has_photo = false;
				setRightMenuMainValue(mFilterMainPhotoText, getString(R.string.no_photo));
				break;
				
			/**
			 * 收入
			 */
			case R.id.module_right_menu_revenue_no_limit_layout: /** 不限 */
				mPostsListMethodParams.income = null;
				setRightMenuMainValue(mFilterMainRevenueText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_revenue_1029_layout: /** 10-29万 */
				// Income rows store EIncomeLevel values with literal captions, for example
				// ONE_10_29 with 10-29万. The enum choice and the caption text must be kept in step
				// by hand.
				mPostsListMethodParams.income = EIncomeLevel.ONE_10_29;
				setRightMenuMainValue(mFilterMainRevenueText, "10-29万");
				break;
			case R.id.module_right_menu_revenue_3099_layout: /** 30-99万 */
				mPostsListMethodParams.income = EIncomeLevel.TWO_30_99;
				setRightMenuMainValue(mFilterMainRevenueText, "30-99万");
				break;
			case R.id.module_right_menu_revenue_100499_layout: /** 100-499万 */
				mPostsListMethodParams.income = EIncomeLevel.THREE_100_499;
				setRightMenuMainValue(mFilterMainRevenueText, "100-499万");
				break;
			case R.id.module_right_menu_revenue_500999_layout: /** 500-999万 */
				mPostsListMethodParams.income = EIncomeLevel.FOUR_500_999;
				setRightMenuMainValue(mFilterMainRevenueText, "500-999万");
				break;
			case R.id.module_right_menu_revenue_1000p_layout: /** 1000万以上 */
				mPostsListMethodParams.income = EIncomeLevel.FIVE_1000_PLUS;
				setRightMenuMainValue(mFilterMainRevenueText, "1000万以上");
				break;
				
			/**
			 * 视频认证
			 */
			case R.id.module_right_menu_video_no_limit_layout: /** 不限 */
				mPostsListMethodParams.video = null;
				setRightMenuMainValue(mFilterMainVideoText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_video_have_layout: /** 已认证 */
				mPostsListMethodParams.video = true;
				setRightMenuMainValue(mFilterMainVideoText, getString(R.string.has_auth));
				break;
			case R.id.module_right_menu_video_no_layout: /** 未认证 */
				mPostsListMethodParams.video = false;
				setRightMenuMainValue(mFilterMainVideoText, getString(R.string.no_auth));
				break;
				
			/**
			 * VIP认证
			 */
			case R.id.module_right_menu_vip_no_limit_layout: /** 不限 */
				mPostsListMethodParams.vip = null;
				setRightMenuMainValue(mFilterMainVIPText, getString(R.string.no_limit));
				break;
			case R.id.module_right_menu_vip_yes_layout: /** 是VIP */
				mPostsListMethodParams.vip = true;
				setRightMenuMainValue(mFilterMainVIPText, getString(R.string.is_vip));
				break;
			case R.id.module_right_menu_vip_no_layout: /** 非VIP */
				mPostsListMethodParams.vip = false;
				setRightMenuMainValue(mFilterMainVIPText, getString(R.string.is_not_vip));
				break;
			
			/**
			 * 体重
			 */
			case R.id.module_right_menu_weight_no_limit_layout: /** 不限 */
				mPostsListMethodParams.weight = null;
				setRightMenuMainValue(mFilterMainWeightText, getString(R.string.no_limit));
				break;
			// Weight follows the height pattern: EWeightLevel values with literal kilogram
			// captions, for example ONE_40_49 with 40-49kg.
			case R.id.module_right_menu_weight_49_layout: /** 40-49 */
				mPostsListMethodParams.weight = EWeightLevel.ONE_40_49;
				setRightMenuMainValue(mFilterMainWeightText, "40-49kg");
				break;
			case R.id.module_right_menu_weight_59_layout: /** 50-59 */
				mPostsListMethodParams.weight = EWeightLevel.TWO_50_59;
				setRightMenuMainValue(mFilterMainWeightText, "50-59kg");
				break;
			case R.id.module_right_menu_weight_69_layout: /** 60-69 */
				mPostsListMethodParams.weight = EWeightLevel.THREE_60_69;
				setRightMenuMainValue(mFilterMainWeightText, "60-69kg");
				break;
			case R.id.module_right_menu_weight_70_layout: /** 70kg以上 */
				mPostsListMethodParams.weight = EWeightLevel.FOUR_70_PLUS;
				setRightMenuMainValue(mFilterMainWeightText, "70kg以上");
				break;
				
		}
	}
	
	/**
	 * 点击筛选后的动作
	 */
	protected void doFilter () {
		// 关闭左右两侧区域
		initMenuClose();
	}

	/**
	 * 滑出子项展开时，设置菜单主项隐藏及所选子项显示
	 * 
	 * @param visibleLayout
	 */
	protected void setRightMenuVisible (LinearLayout visibleLayout) {
		// 菜单主项需要隐藏
		mFilterMainLayout.setVisibility(View.GONE);
		// 子项默认需要隐藏
		mFilterAgeLayout.setVisibility(View.GONE);
		// Every sub-panel is hidden each time rather than tracking which one was open, so
		// whichever one was showing gets closed.
		mFilterHeightLayout.setVisibility(View.GONE);
		mFilterWeightLayout.setVisibility(View.GONE);
		mFilterEducateLayout.setVisibility(View.GONE);
		mFilterDateWantLayout.setVisibility(View.GONE);
		mFilterPhotoLayout.setVisibility(View.GONE);
		mFilterVideoLayout.setVisibility(View.GONE);
		mFilterMarryLayout.setVisibility(View.GONE);
		mFilterRevenueLayout.setVisibility(View.GONE);
		mFilterVIPLayout.setVisibility(View.GONE);
		// visibleLayout is switched on only after this list, so passing any of these panels still
		// leaves it visible.
		mFilterSocialStatusLayout.setVisibility(View.GONE);
		// 显示被点击的子项
		visibleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置菜单主项中所显示的选中值
	 * 
	 * @description 菜单中的子项点击完后恢复主项中的信息
	 * @param itemTextView 主项中显示选中值的TextView
	 * @param caption 主项中将要显示的字符串
	 */
	protected void setRightMenuMainValue (TextView itemTextView, String caption) {
		// 菜单主项需要显示
		mFilterMainLayout.setVisibility(View.VISIBLE);
		// 菜单子项需要隐藏
		mFilterAgeLayout.setVisibility(View.GONE);
		// This is the same full hide as in setRightMenuVisible, so a value row can return to the
		// main panel whichever sub-panel it lives in.
		mFilterHeightLayout.setVisibility(View.GONE);
		mFilterWeightLayout.setVisibility(View.GONE);
		mFilterEducateLayout.setVisibility(View.GONE);
		mFilterDateWantLayout.setVisibility(View.GONE);
		mFilterPhotoLayout.setVisibility(View.GONE);
		mFilterVideoLayout.setVisibility(View.GONE);
		mFilterMarryLayout.setVisibility(View.GONE);
		mFilterRevenueLayout.setVisibility(View.GONE);
		mFilterVIPLayout.setVisibility(View.GONE);
		mFilterSocialStatusLayout.setVisibility(View.GONE);
		// 显示选中的主项文字
		itemTextView.setText(caption);
	}

	/**
	 * 重置右侧滑出菜单值
	 * 
	 * @description 将右侧滑出菜单选项恢复为默认值
	 */
	protected void resetRightMenuMainValue () {
		// 清空主项中显示的选中值
		mFilterMainAgeText.setText(null);
		mFilterMainHeightText.setText(null);
		mFilterMainWeightText.setText(null);
		mFilterMainEducateText.setText(null);
		mFilterDateWantText.setText(null);
		mFilterMainPhotoText.setText(null);
		mFilterMainVideoText.setText(null);
		mFilterMainMarryText.setText(null);
		mFilterMainRevenueText.setText(null);
		mFilterMainVIPText.setText(null);
		
		// The location text is cleared because OK rebuilds location_0 and location_1 from these
		// views, not from the params.
		provinceTextV.setText(null);
		cityTextV.setText(null);
		
		// Every field that a filter row or OK can set goes back to null. This uses
		// mPostsListMethodParams directly, so it must already exist; filterOnClick creates it
		// before reaching this method.
		mPostsListMethodParams.age = null;
		mPostsListMethodParams.tall = null;
		mPostsListMethodParams.weight = null;
		mPostsListMethodParams.education = null;
		mPostsListMethodParams.date_intention = null;
		mPostsListMethodParams.has_photo = null;
		mPostsListMethodParams.video = null;
		mPostsListMethodParams.married = null;
		mPostsListMethodParams.income = null;
		mPostsListMethodParams.vip = null;
		mPostsListMethodParams.location_0 = null;
		mPostsListMethodParams.location_1 = null;
	}

	public void openLeftMenu () {
		// Differs from openRightMenu only in the first argument passed to open.
		slideMenu.open(false, true);
	}

	public void openRightMenu () {
		slideMenu.open(true, true);
	}

	public void initMenuClose () {
		// doFilter reaches here, so applying a filter always closes the menu.
		slideMenu.close(true);
	}

	// 右侧方向标志位为 1
	public void setNotOpenRightMenu (boolean state) {
		// Reads the current flags and changes only bit 1, leaving bit 2 untouched. For example,
		// flags 3 with state true give 3 & ~1 = 2, and flags 2 with state false give 2 | 1 = 3.
		int slideDirectionFlag = slideMenu.getSlideDirection();
		if (state == false) {
			slideDirectionFlag |= 1;
		}
		else {
			slideDirectionFlag &= ~1;
		}

		slideMenu.setSlideDirection(slideDirectionFlag);

	}

	// 左侧方向标志位为 2
	public void setNotOpenLeftMenu (boolean state) {
		// Does the same read-modify-write on bit 2. Flags 1 with state false become 3, and flags 3
		// with state true become 1; setSlideDirection gets the full value, so bit 1 survives.
		int slideDirectionFlag = slideMenu.getSlideDirection();
		if (state == false) {
			slideDirectionFlag |= 2;
		}
		else {
			slideDirectionFlag &= ~2;
		}

		slideMenu.setSlideDirection(slideDirectionFlag);
	}

	public void setFilterMenuVisible () {
		// Swaps the right panel between filter and contacts. Only these two layouts are touched,
		// so any filter sub-panel keeps its current visibility.
		mFilterMainLayout.setVisibility(View.VISIBLE);
		mContactsLayout.setVisibility(View.GONE);
	}

	public void setContactsVisible () {
		mFilterMainLayout.setVisibility(View.GONE);
		mContactsLayout.setVisibility(View.VISIBLE);
	}

	protected void showProgressBar (int resId) {
		// A negative id shows nothing, while resId 0 passes this check. The isFinishing guard
		// skips the dialog once the activity is finishing, since showing a dialog on a finishing
		// activity can fail with a window error.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = resId;
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}

	protected void showProgressBar (int resId, boolean cancelable, int styleResId) {
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;
			// The style is applied only when positive, so 0 or below keeps whatever default
			// ProgressDialogParams carries. The cancelable flag is always copied.
			if (styleResId > 0) {
				params.styleResId = styleResId;
			}
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}

	protected void hideProgressBar () {
		// No activity is passed, so which dialog closes is decided inside ProgressDialogUtil.
		ProgressDialogUtil.hideProgressDialog();
	}

	public SlideMenu getSlideMenu () {
		return slideMenu;
	}
}
