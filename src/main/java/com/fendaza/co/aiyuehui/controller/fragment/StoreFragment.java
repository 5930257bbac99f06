/*
 * Builds the coin store screen: it reads the "haveLeftMenu" argument and the stored user, inflates
 * the layout, fills every price and label from ConfigPreference, then wires taps to purchase and
 * verification screens. The three coin packs open PayTypeChoiceActivity with a feature id and a
 * count of 1. The three status tiers open SocialStatusActivity with level 0, 1 or 2. The VIP,
 * verification and video buttons open their own activities, most of them carrying
 * mUserProfileModel. haveLeftMenu decides whether the title offers MainActivity's left menu or a
 * back arrow that finishes the host, and whether setMenuVisibility adjusts MainActivity's menus.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.IdentityAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.PayTypeChoiceActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.SocialStatusActivity;
import com.fendaza.co.aiyuehui.controller.activity.VIPAuthActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;
import com.fendaza.co.aiyuehui.controller.fragment.sup.BaseFragment;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 金币商店界面
 * 
 * @ClassName StoreFragment
 */
public class StoreFragment extends BaseFragment implements Serializable {

	/**
	 * Tap targets: three coin packs, then the three status tiers in level order 0, 1, 2.
	 */
	private LinearLayout mGold0LinearLayout = null,
			mGold1LinearLayout = null, mGold2LinearLayout = null,
			mMillionaireLayout = null, mMultimillionaireLayout = null,
			mBillionaireLayout = null;

	private Button mVIPButton = null, mAuthButton = null, mVideoButton = null;

	/**
	 * Rebuilt by getUserProfile in onCreateView and again on every onResume, so click handlers
	 * always send the latest stored user.
	 */
	private UserProfileModel mUserProfileModel = null;

	ConfigPreference config;

	/**
	 * Defaults to true until onCreateView reads the argument, so setMenuVisibility calls made
	 * earlier behave as in menu mode.
	 */
	boolean haveLeftMenu = true;
	TextView identityAuthLabelTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		// Read before the title is set up, because initTitleLeftButton and setMenuVisibility both
		// branch on this flag.
		haveLeftMenu = bundle.getBoolean("haveLeftMenu");

		// Loaded before the views are filled so the gender branch below can see the stored user.
		getUserProfile();

		View v = inflater.inflate(R.layout.fragment_store, null);

		mView = v;

		if (haveLeftMenu) {
			initTitle(true);
		} else {
			initTitle(false);
		}

		mGold0LinearLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_gold_0_linearLayout);
		mGold1LinearLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_gold_1_linearLayout);
		mGold2LinearLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_gold_2_linearLayout);
		mMillionaireLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_millionaire_linearLayout);
		mMultimillionaireLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_multimillionaire_linearLayout);
		mBillionaireLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_billionaire_linearLayout);

		mVIPButton = (Button) v.findViewById(R.id.store_activity_vip_button);
		mAuthButton = (Button) v
				.findViewById(R.id.store_activity_vip_auth_button);
		mVideoButton = (Button) v
				.findViewById(R.id.store_activity_video_auth_button);

		identityAuthLabelTv = (TextView) v.findViewById(R.id.activity_store_identity_auth_label);

		LinearLayout tipsLayout = (LinearLayout) v
				.findViewById(R.id.store_activity_msg_linearLayout);
		TextView tipsTv = (TextView) v
				.findViewById(R.id.store_activity_msg_text);

		TextView storeGold0Tv = (TextView) v
				.findViewById(R.id.activity_store_gold_0);
		TextView storeGold1Tv = (TextView) v
				.findViewById(R.id.activity_store_gold_1);
		TextView storeGold2Tv = (TextView) v
				.findViewById(R.id.activity_store_gold_2);

		TextView storeMoney0Tv = (TextView) v
				.findViewById(R.id.activity_store_money_0);
		TextView storeMoney1Tv = (TextView) v
				.findViewById(R.id.activity_store_money_1);
		TextView storeMoney2Tv = (TextView) v
				.findViewById(R.id.activity_store_money_2);

		TextView vipGoldTv = (TextView) v
				.findViewById(R.id.activity_store_vip_gold);
		TextView identityGoldTv = (TextView) v
				.findViewById(R.id.activity_store_identity_gold);
		TextView videoGoldTv = (TextView) v
				.findViewById(R.id.activity_store_video_gold);

		TextView tyrantGold1Tv = (TextView) v
				.findViewById(R.id.activity_store_tyrant_gold_1);
		TextView tyrantGold2Tv = (TextView) v
				.findViewById(R.id.activity_store_tyrant_gold_2);
		TextView tyrantGold3Tv = (TextView) v
				.findViewById(R.id.activity_store_tyrant_gold_3);

		config = ConfigPreference.getInstance(mContext);

		// An empty tip hides the banner; any other tip is rendered as HTML.
		if ("".equals(config.getStoreTip())) {
			tipsLayout.setVisibility(View.GONE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsTv.setText(Html.fromHtml(config.getStoreTip()));
		}

		String goldStr = getString(R.string.gold);
		String yuanStr = getString(R.string.yuan);
		// Coin counts get an "x " prefix while prices do not, e.g. a level-one count of "60" shows
		// as "x 60" followed by the gold string, and its price as the money value followed by the
		// yuan string.
		String x = "x ";

		storeGold0Tv.setText(x + config.getStoreCoinsL1() + goldStr);
		storeGold1Tv.setText(x + config.getStoreCoinsL2() + goldStr);
		storeGold2Tv.setText(x + config.getStoreCoinsL3() + goldStr);

		storeMoney0Tv.setText(config.getStoreCoinsMoneyL1() + yuanStr);
		storeMoney1Tv.setText(config.getStoreCoinsMoneyL2() + yuanStr);
		storeMoney2Tv.setText(config.getStoreCoinsMoneyL3() + yuanStr);

		vipGoldTv.setText(config.getStoreVip() + goldStr);

		// Male users get the ID label, the real-name price and the small video price. FEMAILE
		// users get the profession label, a free verification and the large video price, shown as
		// free when it is "0". Any other gender, or no stored user, leaves these three views as
		// the layout set them. These texts are set only here, so the refresh in onResume does not
		// change them.
		if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.MALE) {
			identityAuthLabelTv.setText(R.string.id_auth);
			identityGoldTv.setText(config.getStoreReal() + goldStr);
			videoGoldTv.setText(config.getStoreVideoS() + goldStr);
		} else if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.FEMAILE) {
			identityAuthLabelTv.setText(R.string.profession_auth);
			identityGoldTv.setText(R.string.free);
			if ("0".equals(config.getStoreVideoB())) {
				videoGoldTv.setText(R.string.free);
			} else {
				videoGoldTv.setText(config.getStoreVideoB() + goldStr);
			}
		}

		tyrantGold1Tv.setText(config.getStoreTyrantL1() + goldStr);
		tyrantGold2Tv.setText(config.getStoreTyrantL2() + goldStr);
		tyrantGold3Tv.setText(config.getStoreTyrantL3() + goldStr);

		init();

		return v;
	}

	/**
	 * Wraps the user from UserModelPreferences in a fresh UserProfileModel on each call, replacing
	 * the previous instance.
	 */
	private void getUserProfile() {
		mUserProfileModel = new UserProfileModel();
		mUserProfileModel.user = UserModelPreferences.getInstance(mContext)
				.getUserModel();
	}

	/**
	 * Must run after onCreateView has found all the views, since it dereferences each field.
	 */
	private void init() {
		mGold0LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each pack passes its own feature id string, matching the layout order of levels
				// 1, 2 and 3.
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l1");
			}
		});

		mGold1LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l2");
			}
		});

		mGold2LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l3");
			}
		});

		mMillionaireLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tier index 0, 1 or 2 is forwarded as "tyrant_level".
				gotoBuyTyrantCardActivity(0);
			}
		});

		mMultimillionaireLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBuyTyrantCardActivity(1);
			}
		});

		mBillionaireLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBuyTyrantCardActivity(2);
			}
		});

		mVIPButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, VIPAuthActivity.class);
				i.putExtra("userProfileModel", mUserProfileModel);
				mContext.startActivity(i);
			}
		});

		mAuthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only male and FEMAILE users are routed; for anyone else, or no stored user, the
				// tap does nothing. The profession screen gets no profile extra.
				if (mUserProfileModel != null
						&& mUserProfileModel.user != null) {

					if (mUserProfileModel.user.gender == EGender.MALE) {
						Intent i = new Intent(mContext,
								IdentityAuthActivity.class);
						i.putExtra("userProfileModel", mUserProfileModel);
						mContext.startActivity(i);
					} else if (mUserProfileModel.user.gender == EGender.FEMAILE) {
						Intent i = new Intent(mContext,
								ProfessionAuthFirstActivity.class);
						mContext.startActivity(i);
					}
				}

			}
		});

		mVideoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, VideoAuthActivity.class);
				i.putExtra("userProfileModel", mUserProfileModel);
				mContext.startActivity(i);
			}
		});

	}

	/**
	 * Unlike the other launches, this one uses getActivity() and the fragment's own startActivity.
	 * buyNum is fixed at 1.
	 */
	private void gotoBuyGoldenCoins(String coins) {
		Intent i = new Intent(getActivity(), PayTypeChoiceActivity.class);
		i.putExtra("buyNum", 1);
		i.putExtra("featureId", coins);
		startActivity(i);
	}

	private void gotoBuyTyrantCardActivity(int level) {
		Intent i = new Intent(mContext, SocialStatusActivity.class);

		i.putExtra("tyrant_level", level);
		i.putExtra("userProfileModel", mUserProfileModel);

		mContext.startActivity(i);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name, so analytics time only the
		// visible period.
		MobclickAgent.onPageEnd("StoreFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StoreFragment");
		// Reloads the user so changes made in a launched screen reach the click handlers after
		// returning.
		getUserProfile();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected boolean getDropDownVisible() {
		return false;
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_store_title;
	}

	@Override
	protected void initTitleLeftButton() {

		if (haveLeftMenu) {
			// In menu mode the left button opens MainActivity's side menu. This relies on mContext
			// being a MainActivity.
			setTitleButton(true, true, true, R.drawable.menu, -1,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MainActivity) mContext).openLeftMenu();
						}
					});
		} else {
			setTitleButton(true, true, R.drawable.arrow_down, -1,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Outside menu mode the screen was launched standalone, so the arrow
							// closes the hosting activity.
							getActivity().finish();
						}
					});
		}

	}

	@Override
	protected void initTitleRightButton() {

		setTitleButton(false, false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId(boolean isLeftTitle) {
		return R.string.store;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {

		// Only in menu mode, and only once attached: becoming visible locks MainActivity's right
		// menu and unlocks its left one.
		if (haveLeftMenu) {
			if (menuVisible && mContext != null) {
				((MainActivity) mContext).setNotOpenRightMenu(true);
				((MainActivity) mContext).setNotOpenLeftMenu(false);
			}
		}

		super.setMenuVisibility(menuVisible);
	}
}
