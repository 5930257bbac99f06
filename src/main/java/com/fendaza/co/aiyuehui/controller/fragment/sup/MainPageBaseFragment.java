package com.fendaza.co.aiyuehui.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.utils.ProgressDialogUtil;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;

/**
 * Base for main-page fragments whose title has a left image with its layout, a name and two right
 * text views, all looked up by module_mainpage_title ids.
 */
public abstract class MainPageBaseFragment extends Fragment {
	public View mView = null;

	/** mTitle layout */
	protected View mTitleView = null;
	
	/**mTitle left button*/
	public ImageView mTitleLeftImage = null;
	
	/**mTitle name text view*/
	public TextView mTitleNameView;
	
	/**mTitle relativeLayout*/
	public RelativeLayout mTitleLayoutContainer;
	
	/**title left layout*/
	public LinearLayout mTitleLeftLayout;
	
	/**mTitle right textview1*/
	public TextView mTitleRight1Tv;
	
	/**mTitle right textview2*/
	public TextView mTitleRight2Tv;
	
	public Activity mContext = null;
	
	protected UserPreferences mUserPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Init mTitle.
	 */
	public void initTitle() {
		int layoutId = getTitleViewResId();
		// Same precondition as in BaseFragment: mView must be set and the title layout id must be
		// positive.
		if (layoutId <= 0 || mView == null) {
			return;
		}

		mTitleView = mView.findViewById(layoutId);
		if (mTitleView == null) {
			return;
		}

		// mTitleView is assigned first so the abstract button hooks can use setLeftTitleButton and
		// setRightTitleButtons.
		initTitleName();
		initTitleLeftButton();
		initTitleRightButtons();
		initTitleContainer();
	}

	/**Init mTitle name*/
	protected void initTitleName() {
		if (mTitleView == null) {
			return;
		}
		
		mTitleNameView = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_textview);
		if (mTitleNameView == null) {
			return;
		}
		
		int titleNameId = getTitleNameResId();
		// A non-positive id leaves the layout's own text.
		if (titleNameId > 0) {
			mTitleNameView.setText(titleNameId);
		}
	}
	

	/**
	 * Init mTitle left button.
	 */
	protected abstract void initTitleLeftButton();

	/**
	 * Init mTitle right buttons.
	 */
	protected abstract void initTitleRightButtons();
	
	/**
	 * Get mTitle name resource id.<br>
	 * Sub class should override this function to get mTitle name resource id.
	 * 
	 * @return Title name resource id, else return -1.
	 */
	protected abstract int getTitleNameResId();
	
	/**
	 * Get mTitle layout container resource id.<br>
	 * Sub class should override this function to get mTitle resource view id.
	 * 
	 * @return Title layout resource id, else return -1.
	 */
	protected abstract int getTitleViewResId();
	
	protected abstract boolean getDropDownVisible();
	
	/**Init mTitle container*/
	protected void initTitleContainer(){
		if(mTitleView == null){
			return;
		}
		
		mTitleLayoutContainer = (RelativeLayout)mTitleView.findViewById(R.id.module_mainpage_title_relativeLayout);
	}

	/**
	 * Set left mTitle button.
	 * 
	 * @param visible if visible
	 * @param drawableResId event drawableResId
	 * @param listener click event listener
	 */
	protected void setLeftTitleButton(boolean visible, int drawableResId, View.OnClickListener listener) {
		if (mTitleView == null) {
			return;
		}

		View btnview = getTitleImage();
		if (btnview == null) {
			return;
		}

		if (drawableResId > 0) {
			btnview.setVisibility(View.VISIBLE);
		} else {
			btnview.setVisibility(View.GONE);
		}

		// The net effect is that the image is shown only when visible is true and drawableResId is
		// positive; otherwise it is hidden and no listener is bound.
		if (!visible || drawableResId <= 0) {
			btnview.setVisibility(View.GONE);
			return;
		}

		btnview.setVisibility(View.VISIBLE);

		if (drawableResId > 0) {
			((ImageView) btnview).setImageResource(drawableResId);
		}
		
		// The listener goes on the whole left layout, not on the image, so taps anywhere in that
		// area trigger it.
		if (listener != null) {
			mTitleLeftLayout = (LinearLayout)mTitleView.findViewById(R.id.module_mainpage_title_left_layout);
			mTitleLeftLayout.setOnClickListener(listener);
		}
	}
	
	/**
	 * Set right mTitle buttons.
	 * @param textResId1 first button textResId
	 * @param textResId2 second button textResId
	 * @param listener1 click event listener
	 * @param listener2 click event listener
	 */
	protected void setRightTitleButtons(int textResId1, int textResId2, View.OnClickListener listener1,View.OnClickListener listener2) {
		if (mTitleView == null) {
			return;
		}
		
		mTitleRight1Tv = (TextView)mTitleView.findViewById(R.id.module_mainpage_title_right1_tv);
		// If the first text view is missing, the second is not touched either.
		if(mTitleRight1Tv==null){
			return;
		}
		
		//set text content
		if(textResId1>0){
			mTitleRight1Tv.setText(textResId1);
		}
		
		//bind button click event
		if(listener1!=null){
			mTitleRight1Tv.setOnClickListener(listener1);
		}
		
		// A non-positive text id or a null listener leaves that view's existing text or listener
		// as it is.
		mTitleRight2Tv = (TextView)mTitleView.findViewById(R.id.module_mainpage_title_right2_tv);
		if(mTitleRight2Tv==null){
			return;
		}
		
		//set text content
		if(textResId2>0){
			mTitleRight2Tv.setText(textResId2);
		}
		
		//bind button click event
		if(listener2!=null){
			mTitleRight2Tv.setOnClickListener(listener2);
		}
		
	}
	
	private ImageView getTitleImage() {
		if (mTitleView == null) {
			return null;
		}

		mTitleLeftImage = (ImageView) mTitleView.findViewById(R.id.module_mainpage_title_image_left);
		return mTitleLeftImage;
	}

	public void setTitleVisible(boolean isVisible){
		if(mTitleView == null){
			return;
		}
		
		if(isVisible){
			mTitleView.setVisibility(View.VISIBLE);
		}else{
			mTitleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = activity;
		// Methods that use mContext or mUserPreferences need the fragment attached first.
		mUserPreferences = UserPreferences.getInstance(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Dismisses any ProgressDialogUtil dialog before pausing.
		hideProgressBar();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void showProgressBar(int progressBarId) {
		// Only negative ids are ignored; zero is still passed on.
		if (progressBarId < 0) {
			return;
		}

		ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
		params.mMessageResId = progressBarId;
		// No dialog is shown while the activity is finishing.
		if (!getActivity().isFinishing()) {
			ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}

	protected void showProgressBar(int progressBarId, boolean isCancleable) {
		if (progressBarId < 0) {
			return;
		}

		ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
		params.mCancleable = isCancleable;
		params.mMessageResId = progressBarId;

		if (!getActivity().isFinishing()) {
			ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}

	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}
}
