/*
 * Abstract Fragment base that finds a title bar inside the subclass's root view mView and wires
 * its name, drop-down arrow, side buttons and container. Subclasses supply the layout id, title
 * text id and drop-down visibility, and set up their own left and right buttons. initTitle must
 * run after mView is assigned; it stores mTitleView, and every title helper returns silently while
 * that is null. onAttach stores the host Activity and its UserPreferences, and onPause hides any
 * progress dialog shown through ProgressDialogUtil.
 */
package com.fendaza.co.aiyuehui.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.utils.ProgressDialogUtil;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;

/**
 * Fragment基类，用于对一些基本函数进行封装。
 * 
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Root view of the fragment; subclasses must assign it before calling initTitle, which
	 * searches it for the title layout.
	 */
	public View mView = null;

	/** Title layout */
	protected View mTitleView = null;
	
	/**Title left button*/
	public Button mTitleLeftButton = null;
	
	/**Title right button*/
	public Button mTitleRightButton = null;
	
	/**Title left imageview*/
	public ImageView mTitleLeftImage = null;
	
	/**Title right imageview*/
	public ImageView mTitleRightImage = null;
	
	/**Title name text view*/
	public TextView mTitleNameView;
	
	/**Title drop down button*/
	public ImageView mTitleDropDownImage;
	
	/**Title relativeLayout*/
	public RelativeLayout mTitleLayoutContainer;
	
	/**titme text layout*/
	public LinearLayout mTitleTextLayout;
	
	/**title name left text view*/
	public TextView mTitleNameLeftView;
	
	/**
	 * Host Activity set in onAttach; used for progress dialogs and by the default back button,
	 * which sets a cancelled result and finishes it.
	 */
	public Activity mContext = null;
	
	protected UserPreferences mUserPreferences = null;
	
	/**Visiable*/
	public boolean mISVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Init title.
	 */
	public void initTitle(boolean isLeftTitle) {
		int layoutId = getTitleViewResId();
		// A non-positive id from getTitleViewResId, or no root view yet, means the title setup is
		// skipped entirely.
		if (layoutId <= 0 || mView == null) {
			return;
		}

		mTitleView = mView.findViewById(layoutId);
		if (mTitleView == null) {
			return;
		}

		// Each step below reads mTitleView, so it must be set before them; the two button steps
		// are subclass hooks.
		initTitleName(isLeftTitle);
		initTitleLeftButton();
		initTitleRightButton();
		initTitleContainer();
	}

	/**
	 * Set title name.
	 */
	protected void initTitleName(boolean isLeft) {
		if (mTitleView == null) {
			return;
		}
		
		// All four views are looked up by fixed ids; isLeft decides whether the text goes to the
		// left name view or the main name view.
		mTitleNameLeftView = (TextView) mTitleView.findViewById(R.id.module_fragment_title_text_left);
		mTitleTextLayout = (LinearLayout)mTitleView.findViewById(R.id.module_fragment_title_text_layout);
		
		mTitleNameView = (TextView) mTitleView.findViewById(R.id.module_fragment_title_textView);
		mTitleDropDownImage = (ImageView)mTitleView.findViewById(R.id.module_fragment_title_dropdown_button);
		int titleNameId = getTitleNameResId(isLeft);
		
		if(isLeft){
			if (mTitleNameLeftView == null) {
				return;
			}
			
			// A title id of 0 or -1 leaves the text from the layout unchanged.
			if (titleNameId > 0) {
				mTitleNameLeftView.setText(titleNameId);
			}
		}else{
			if (mTitleNameView == null) {
				return;
			}
			
			if (titleNameId > 0) {
				mTitleNameView.setText(titleNameId);
			}
		}
	
		// The early returns above also skip this line, so the arrow keeps its layout visibility
		// when the chosen name view is missing.
		mTitleDropDownImage.setVisibility(getDropDownVisible()?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Init title left button.
	 */
	protected abstract void initTitleLeftButton();

	/**
	 * Init title right button.
	 */
	protected abstract void initTitleRightButton();
	
	/**
	 * Get title name resource id.<br>
	 * Sub class should override this function to get title name resource id.
	 * 
	 * @return Title name resource id, else return -1.
	 */
	protected abstract int getTitleNameResId(boolean isLeft);
	
	/**
	 * Get title layout container resource id.<br>
	 * Sub class should override this function to get title resource view id.
	 * 
	 * @return Title layout resource id, else return -1.
	 */
	protected abstract int getTitleViewResId();
	
	protected abstract boolean getDropDownVisible();
	
	/**Init title container*/
	protected void initTitleContainer(){
		
		if(mTitleView == null){
			return;
		}
		
		mTitleLayoutContainer = (RelativeLayout)mTitleView.findViewById(R.id.module_fragment_title_relativeLayout);
	}

	/**
	 * Set title button.
	 * 
	 * @param isleft
	 *            True: left button, else right button.
	 * @param visible if visible
	 * @param drawableResId event drawableResId
	 * @param textResId event textResId
	 * @param listener click event listener
	 */
	protected void setTitleButton(boolean isleft,boolean isLeftTitle,boolean visible, int drawableResId, int textResId, View.OnClickListener listener) {
		if (mTitleView == null) {
			return;
		}

		// Icon-only means a positive drawable id and a non-positive text id. Example:
		// (R.drawable.back, -1) hides the Button and switches to the ImageView; (0, R.string.x)
		// keeps the Button and hides the ImageView.
		View btnview = getTitleButton(isleft);
		if (drawableResId > 0 && textResId <= 0) {
			btnview.setVisibility(View.GONE);
			btnview = (ImageView) getTitleImage(isleft);
		} else {
			getTitleImage(isleft).setVisibility(View.GONE);
		}

		if (btnview == null) {
			return;
		}

		// Example: ids (-1, -1) hide the chosen view and install no listener.
		if (!visible || (drawableResId <= 0 && textResId <= 0)) {
			btnview.setVisibility(View.GONE);
			return;
		}

		btnview.setVisibility(View.VISIBLE);

		// When both ids are positive the Button is shown, but neither text nor image is set, so it
		// keeps its layout content.
		if (drawableResId > 0 && textResId <= 0) {
			((ImageView) btnview).setImageResource(drawableResId);
		}

		if (textResId > 0 && drawableResId <= 0) {
			((Button) btnview).setText(textResId);
		}

		if (listener != null) {
			// For the left side with a left-aligned title, the listener goes on the left text
			// layout, so tapping the title area fires it; the button itself gets no listener.
			if(isleft && isLeftTitle){
				if(mTitleView == null){
					return;
				}
				
				View textLayoutView = mTitleView.findViewById(R.id.module_fragment_title_text_left_layout);
				if(textLayoutView != null){
					textLayoutView.setOnClickListener(listener);
				}
			}else{
				btnview.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Looks the view up again on each call and caches it in the public field, so that field stays
	 * null until a button on that side is set.
	 */
	private Button getTitleButton(boolean isleft) {
		if (mTitleView == null) {
			return null;
		}

		if (isleft) {
			mTitleLeftButton = (Button) mTitleView.findViewById(R.id.module_fragment_title_button_left);
			return mTitleLeftButton;
		} else {
			mTitleRightButton = (Button) mTitleView.findViewById(R.id.module_fragment_title_button_right);
			return mTitleRightButton;
		}
	}
	
	private ImageView getTitleImage(boolean isleft) {
		if (mTitleView == null) {
			return null;
		}

		if (isleft) {
			mTitleLeftImage = (ImageView) mTitleView.findViewById(R.id.module_fragment_title_image_left);
			return mTitleLeftImage;
		} else {
			mTitleRightImage = (ImageView) mTitleView.findViewById(R.id.module_fragment_title_image_right);
			return mTitleRightImage;
		}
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
		
		mUserPreferences = UserPreferences.getInstance(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Runs before super.onPause so a dialog shown by this fragment is dismissed whenever it
		// leaves the foreground.
		hideProgressBar();
		super.onPause();
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	protected void showProgressBar(int progressBarId) {
		// Only negative ids skip the dialog; 0 is still passed on as the message id.
		if (progressBarId < 0) {
			return;
		}

		ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
		params.mMessageResId = progressBarId;
		// No dialog is shown on an Activity that is already finishing.
		if (!getActivity().isFinishing()) {
			ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}

	/**
	 * Same as the one-argument form, but also passes whether the user may cancel the dialog.
	 */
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

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			// The root view's visibility follows menu visibility, and mISVisible records the same
			// flag for subclasses.
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
		mISVisible = menuVisible;
	}
	
	protected void setTitleDefaultLeftButton(){
		// Arguments map to the five-argument overload: left side, visible, back drawable, no text,
		// so it becomes an icon-only left image.
		setTitleButton(true,true, R.drawable.back, -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.setResult(Activity.RESULT_CANCELED);
				mContext.finish();
			}
		});
		
	}
	
	/**
	 * Same choice between Button and ImageView as the six-argument form, but without the
	 * left-title case: the listener always goes on the chosen view.
	 */
	protected void setTitleButton(boolean isleft,boolean visible, int drawableResId, int textResId, View.OnClickListener listener) {
		if (mTitleView == null) {
			return;
		}

		View btnview = getTitleButton(isleft);
		if (drawableResId > 0 && textResId <= 0) {
			btnview.setVisibility(View.GONE);
			btnview = (ImageView) getTitleImage(isleft);
		} else {
			getTitleImage(isleft).setVisibility(View.GONE);
		}

		if (btnview == null) {
			return;
		}

		if (!visible || (drawableResId <= 0 && textResId <= 0)) {
			btnview.setVisibility(View.GONE);
			return;
		}

		btnview.setVisibility(View.VISIBLE);

		if (drawableResId > 0 && textResId <= 0) {
			((ImageView) btnview).setImageResource(drawableResId);
		}

		if (textResId > 0 && drawableResId <= 0) {
			((Button) btnview).setText(textResId);
		}

		if (listener != null) {
				btnview.setOnClickListener(listener);
		}
	}
}
