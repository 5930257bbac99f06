/*
 * Drives the second registration screen, which collects a phone number with area code, a password,
 * a nickname, an SMS code and an optional cropped avatar, then submits them. The title bar's
 * submit button runs prepareRegist, which validates the fields, and then registUserAPI, whose
 * callback may upload the avatar before startNextActivity opens the third screen. The fields
 * mAreaCode, mCropImagePath and mFileKey are shared between UI listeners and task callbacks, so
 * each step reads what earlier steps stored. When the third screen returns, this screen finishes
 * with RESULT_OK.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.GetPhotoUtil;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.common.tools.UiWidgetUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.SignUpTask;
import com.fendaza.co.aiyuehui.model.business.SmsSendCodeTask;
import com.fendaza.co.aiyuehui.model.business.UploadFileToUpYunTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.dto.SignUpAPIParams;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;
import com.fendaza.co.aiyuehui.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;
import com.fendaza.co.aiyuehui.view.customeview.AccountEditText;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;
import com.fendaza.co.aiyuehui.view.customeview.NotNullEditText;
import com.fendaza.co.aiyuehui.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RegistSecondActivity extends BaseActivity {
	
	/**
	 * Shows either the default avatar for the user type or the cropped photo picked through
	 * GetPhotoUtil.
	 */
	CircularImage mUploadAvatorImage;
	RelativeLayout mUploadAvatorLayout;
	
	AccountEditText mAccountEdit;
	PwdEditText mPWDEdit;
	NotNullEditText mNickNameEdit;
	NotNullEditText mCaptchaEdit;
	TextView mAreaCodeTv;
	/**
	 * Display text of the chosen area code; it starts from R.string.plus_86 in init and is sent
	 * as-is in both the SMS and sign-up requests.
	 */
	String mAreaCode;
	TextView mUserAgreementTextView;
	
	CheckBox mUserAgreementCheckBox;
	/**
	 * Request code for RegistThirdActivity, matched in onActivityResult to close this screen when
	 * that one returns.
	 */
	private static final int REQUESTCODE_FROM_THIRD_ACTIVITY = 101;

	Button mResendButton;
	
	DialogFragment areaCodeDialog;
	DialogFragment getPhotoDialog;

	/**
	 * Null until the avatar layout is tapped, then an empty string until a crop result arrives,
	 * then the cropped image URI string; registUserAPI uploads only when it is non-empty.
	 */
	public String mCropImagePath = null;
	
	/**
	 * Stays -1 unless the launching intent carries "user_type"; onCreate finishes the screen in
	 * that case.
	 */
	private int mUserType = -1;
	/**
	 * Key returned by the upload task, forwarded to the next screen only when non-empty.
	 */
	private String mFileKey = null;
	
	public static final String URL_PRIVACY = "http://m.regapp.example/views/capp/html/agreement-page.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_regist_second);
        
        mUploadAvatorImage = (CircularImage) findViewById(R.id.regist_second_upload_avator_image);
        mUploadAvatorLayout = (RelativeLayout) findViewById(R.id.regist_second_upload_avator_layout);
        mUserAgreementTextView = (TextView) findViewById(R.id.regist_second_user_agreement);
        mAreaCodeTv = (TextView) findViewById(R.id.regist_second_edit_mobile_area_code);
		mAccountEdit = (AccountEditText) findViewById(R.id.regist_second_edit_user);
		mPWDEdit = (PwdEditText) findViewById(R.id.regist_second_edit_pwd);
		mNickNameEdit   = (NotNullEditText) findViewById(R.id.regist_second_edit_nickname);
		mCaptchaEdit   = (NotNullEditText) findViewById(R.id.regist_second_edit_captcha);
		mResendButton = (Button) findViewById(R.id.regist_second_resend);
		mUserAgreementCheckBox = (CheckBox) findViewById(R.id.regist_second_checkbox_accept);
        
		// Must run before the check below, because mUserType is only set from the intent here.
		initIntentParams();
		
		if(mUserType == -1) {
			Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
			finish();
			
		} else {
			// initTitle and init rely on the views found above, so they run only when the intent
			// supplied a user type.
			initTitle(-1);
			init();
		}
				
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistSecondActivity");
        MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		
		// Both dialogs are dismissed on every pause, so neither is still showing when the screen
		// comes back.
		if(areaCodeDialog != null) {
			areaCodeDialog.dismiss();
		}

		if(getPhotoDialog != null) {
			getPhotoDialog.dismiss();
		}
		
		super.onPause();
		
		MobclickAgent.onPageEnd("RegistSecondActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Wires all listeners; called once from onCreate after the views have been found.
	 */
	private void init() {
		
		if (mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
			mUploadAvatorImage.setImageResource(R.drawable.avatar_m);
			
		} else if (mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
			mUploadAvatorImage.setImageResource(R.drawable.avatar_f);
		}
		
		mAreaCode = getString(R.string.plus_86);
		setAreaCode();
		
		mUploadAvatorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty string marks that a pick was started; the path stays empty if the
				// picker is cancelled, which keeps registUserAPI from uploading.
				mCropImagePath = new String();
				UiWidgetUtil.hideSoftInput(RegistSecondActivity.this, v);
				getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(RegistSecondActivity.this, true, null);
			}
			
		});
		
		initPrivacyPoliceTextView();
		
		// Validation runs when the phone field loses focus: a valid number opens the send-code
		// confirmation, an invalid one shows a tip dialog.
		mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					// The area type must be pushed into the field before check(), since validation
					// depends on which region's number format applies.
					setAreaType();
					if(mAccountEdit.check()) {
						showSendMobileDialog();
						
					} else {
						AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
					}
				}
			}
		});
		
		mResendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAreaType();
				if(mAccountEdit.check()) {
					smsSendCodeAPI();
					
				} else {
					AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
				}
				
			}
		});
		
		mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = RegistSecondActivity.this.getString(R.string.choice_area_code);
				params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
				params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
				params.fragmentManager = RegistSecondActivity.this.getSupportFragmentManager();
				params.fragmentTag = "areaCodeDialog";
				
				// Any earlier area-code dialog is dismissed first, so only one stays attached
				// under the "areaCodeDialog" tag.
				if(areaCodeDialog != null) {
					areaCodeDialog.dismiss();
				}
				areaCodeDialog = AlertDialogUtil.singleChoseAlert(RegistSecondActivity.this.mContext, params, -1);
			}
		});
	}
	
	private void setAreaCode() {
		mAreaCodeTv.setText(mAreaCode);
	}	

	/**
	 * Maps the code text to an index, e.g. "+852" gives 1 and "+886" gives 3; any text not matched
	 * by a literal here leaves the default 0.
	 */
	private void setAreaType() {
		int areaType = 0;
		if (mAreaCode.equals("+86")) {
			areaType = 0;
		}
		if (mAreaCode.equals("+852")) {
			areaType = 1;
		}
		if (mAreaCode.equals("+853")) {
			areaType = 2;
		}
		if (mAreaCode.equals("+886")) {
			areaType = 3;
		}
		mAccountEdit.setAreaType(areaType);
	}
	
	private void initIntentParams() {
		
		Intent intent = getIntent();
		if(intent != null) {
			mUserType = intent.getIntExtra("user_type", -1);
		}
	}
	
    /**
     * The whole agreement text becomes one link, styled monospace at 13sp with color lists read
     * from R.drawable.spannable_color; a tap opens the agreement page inside the app.
     */
    private void initPrivacyPoliceTextView() {
		
    	if (mUserAgreementTextView == null) {
    		return ;
    	}
    	String privacy = getString(R.string.regist_user_agreement);
    	
    	if(privacy == null) {
    		return ;
    	}

		Spannable spannable = new SpannableString(privacy); 
		
		URLSpan urlSpan = new URLSpan(URL_PRIVACY);
		spannable.setSpan(urlSpan, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// If parsing fails the exception is printed and the list stays null, so the span is built
		// with a null color list.
		ColorStateList csl = null, csllink = null;
		XmlResourceParser xppcolor = getResources().getXml(R.drawable.spannable_color);// 来自xml文件
		try {
			csl = ColorStateList.createFromXml(getResources(), xppcolor);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each parser is closed after its parse; the same XML is parsed twice, once for the text
		// color and once for the link color.
		xppcolor.close();
		XmlResourceParser xpplinkcolor = getResources().getXml(R.drawable.spannable_color);// 来自xml文件
		try {
			csllink = ColorStateList.createFromXml(getResources(), xpplinkcolor);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		xpplinkcolor.close();
		spannable.setSpan( 
        new TextAppearanceSpan( 
        "monospace", Typeface.NORMAL,  
        AppTools.sp2px(mContext, 13.0F), csl, csllink), 0, privacy.length(), 
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		mUserAgreementTextView.setText(spannable);
		
		mUserAgreementTextView.setLinksClickable(true);
		
		mUserAgreementTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goPrivacyWebPage();
			}
		});
	}
    
    private void goPrivacyWebPage() {
		
    	Intent intent = new Intent(this, WebViewActivity.class);
    	
		intent.putExtra("Url", URL_PRIVACY);
		// The title is passed as a string resource id (an int), not as text.
		intent.putExtra("webview_title", R.string.regist_user_agreement);
		
		startActivity(intent);
	}
    
	@Override
	protected int getTitleViewResId() {

		return R.id.activity_regist_second_title;
	}

	@Override
	protected void initTitleLeftButton() {
		
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		
		// The submit button in the title bar is the only entry point to registration.
		setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToNext();
			}
		});
		
	}

	@Override
	protected int getTitleNameResId() {
		
		return R.string.regist_user;
	}
	
	private void startNextActivity() {
		
		Intent intent = new Intent(RegistSecondActivity.this, RegistThirdActivity.class);
		// The user type comes from UserPreferences, not from mUserType, so the next screen sees
		// whatever the preferences hold.
		intent.putExtra("user_type", UserPreferences.getInstance(mContext).getUserType());
		if(mFileKey != null && mFileKey.length() > 0) {
			intent.putExtra("file_key", mFileKey);
		}
		// Started for result so onActivityResult can close this screen once the third step
		// returns.
		startActivityForResult(intent, REQUESTCODE_FROM_THIRD_ACTIVITY);
	}
	
	private void jumpToNext() {
		
		if (prepareRegist()) {
			registUserAPI();
		}
		
	}
	
	/**
	 * Sends the trimmed form values, then in the callback either uploads the avatar and continues,
	 * continues directly, or shows the server error.
	 */
	private void registUserAPI() {
		
		showProgressBar(R.string.submiting);
		
		SignUpAPIParams params = new SignUpAPIParams();
		params.areacode = mAreaCode;
		params.mp = mAccountEdit.getText().toString().trim();
		params.nick = mNickNameEdit.getText().toString().trim();
		params.pwd_hash = mPWDEdit.getText().toString().trim();
		params.user_type = mUserType;
		params.verify_code = mCaptchaEdit.getText().toString().trim();
		// gender receives the same value as user_type.
		params.gender = mUserType;
		
		new SignUpTask(RegistSecondActivity.this,new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				
				// The sign-up task reports an ErrorInfo at index 0 and a Boolean result at index
				// 1; success needs errorCode 0 and a true result.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
    			Boolean result = (Boolean) obj[1];
    			if (errorInfo != null && errorInfo.errorCode == 0 && 
    					result != null && result) {

    				if (mCropImagePath != null && mCropImagePath.length() > 0) {
    					
    					UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
    					LogUtils.SystemOut(" activity mCropImagePath = " + mCropImagePath);
						Uri tempImageUri = Uri.parse(mCropImagePath);
						
						LogUtils.SystemOut(" tempImageUri.getPath() = " + tempImageUri.getPath());
						LogUtils.SystemOut(" FileUtil.isFileExist(tempImageUri.getPath()) = " + FileUtil.isFileExist(tempImageUri.getPath()));
						
    					// If the cropped file is gone, registration continues without an avatar
    					// instead of failing.
    					if (!FileUtil.isFileExist(tempImageUri.getPath())) {
    						
    						startNextActivity();
    						return ;
    					}
    					
    					params.file = new File(tempImageUri.getPath());
						params.type = EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
						
						// A second progress bar covers the upload, since the first was hidden at
						// the start of this callback.
						showProgressBar(R.string.sending);
						
						new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
							
							@Override
							public <T> void onTaskOver(T... obj) {
								hideProgressBar();
								
								// Whatever the upload returns at index 0 is stored, and the next
								// screen opens even if no key came back; startNextActivity then
								// skips the extra.
								mFileKey = (String) obj[0];
								startNextActivity();
							}
						}).start(params);
    					
					} else {
						
						startNextActivity();
					}
    			} else { 
    				
    				if (errorInfo != null) {
    					
    					// Error code 20005 gets its own fixed message; other codes show the
    					// server's errorMsg, and a null ErrorInfo shows nothing.
    					if(errorInfo.errorCode == 20005) {
    						Toast.makeText(mContext, "请输入正确的验证码", Toast.LENGTH_LONG).show();;
    					} else {
    						Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
    					}
    				}
    			}
			}
		}).start(params);
		
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported; e.g. a valid phone with
	 * password "abc12" (length 5) passes check() but stops at the length rule, so nickname and
	 * captcha are not checked.
	 */
	private boolean prepareRegist() {
		
		// Sets the area type so mAccountEdit.check() validates against the currently selected
		// code.
		setAreaType();
		
		boolean inputFlag = false;
		if(!mAccountEdit.check()) {
			
			// The error text is wrapped in a black font tag so the hint renders in black.
			mAccountEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
			
		} else if(!mPWDEdit.check()) {
			
			mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
			
		} else if(mPWDEdit.getText().toString().trim().length() < 6) {
			
			mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_length_tips) + "</font>"));
			
		} else if(!mNickNameEdit.check()) {
			
			mNickNameEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.nickname_input_tips) + "</font>"));
			
		} else if(!mCaptchaEdit.check()) {
			
			mCaptchaEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.capcha_input_tips) + "</font>"));
		
		} else if(!mUserAgreementCheckBox.isChecked()) {
			// An unchecked agreement shows a dialog rather than a field error, since a checkbox
			// has no error hint.
			AlertDialogUtil.simpleTextAlert(mContext, 
					getString(R.string.tips), getString(R.string.agreement_check_tips));
			
		} else {
			inputFlag = true;
		}
		
		return inputFlag;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogUtils.SystemOut("-- requestCode = " + requestCode);
		LogUtils.SystemOut(" -- resultCode = " + resultCode);
		
		// 2: photo picked from album, 1: photo taken with camera, 100: crop result
		if (requestCode == GetPhotoUtil.REQUESTCODE_GET_PHOTO &&
				resultCode == RESULT_OK) {
			
			// Results from the gallery and camera hand off to GetPhotoUtil, which continues into a
			// crop request; only the crop result updates this screen.
			GetPhotoUtil.getPhotoResult(this, data, null);
			
		} else if(requestCode == GetPhotoUtil.REQUESTCODE_TAKE_PHOTO && 
				resultCode == RESULT_OK) {
			
			GetPhotoUtil.takePhotoResult(this, null);
			
		} else if (requestCode == GetPhotoUtil.REQUESTCODE_CROP_PHOTO && 
				resultCode == RESULT_OK) {
			
			// GetPhotoUtil keeps the crop output URI in a static field, read here once the crop
			// finishes.
			if (GetPhotoUtil.cropTempOutImgUriStr != null) {
				
				mCropImagePath = GetPhotoUtil.cropTempOutImgUriStr;
				showImage();
			}
			
		}else if (requestCode == REQUESTCODE_FROM_THIRD_ACTIVITY) { 
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showImage() {
		
		// A loading placeholder is set first, then replaced by the image at the cropped URI.
		mUploadAvatorImage.setImageResource(R.drawable.pic_loading);
		mUploadAvatorImage.setImageURI(Uri.parse(mCropImagePath.toString()));
		
	}
	
	/**
	 * Asks the user to confirm the number, shown as area code plus trimmed input, before any code
	 * is sent.
	 */
	protected void showSendMobileDialog() {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleResId = R.string.mobile_send_tips;
		params.mMessageString = mAreaCode + " " + mAccountEdit.getText().toString().trim();

		params.mPositiveButtonResId =  R.string.send;
		params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (dialog != null) {
					dialog.dismiss();;
					// The resend button becomes visible only after the first confirmed send.
					mResendButton.setVisibility(View.VISIBLE);
					
					smsSendCodeAPI();

				}
				
			}
		};
		params.mNegativeButtonResId = android.R.string.cancel;
		params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (dialog != null) {
					dialog.dismiss();
					
					// Cancel and back both return focus to the phone field, so leaving it again
					// re-runs validation and brings this dialog back.
					mAccountEdit.requestFocus();
				}
				
			}
		};
		
		params.mOnCancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (dialog != null) {
					dialog.dismiss();
					
					mAccountEdit.requestFocus();
				}
				
			}
		};
		
		AlertDialogUtil.showSendMobileDialog(RegistSecondActivity.this, params);
	}
	
	
	private void smsSendCodeAPI() {
		
		SmsSendCodeParams params = new SmsSendCodeParams();
		params.areacode = mAreaCode;
		params.mp = mAccountEdit.getText().toString().trim();
		// check_exist is set to true on every send-code request from this screen.
		params.check_exist = true;
		
		showProgressBar(R.string.sending);
		
		new SmsSendCodeTask(RegistSecondActivity.this, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				// The callback reads the ErrorInfo at index 0 and shows either its errorMsg or a
				// success toast.
				if(errorInfo.errorCode != 0) {
					Toast.makeText(RegistSecondActivity.this, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegistSecondActivity.this, R.string.send_success, Toast.LENGTH_LONG).show();
				}
			}
		}).start(params);
	}
	
	/**
	 * Sets mAreaCode from the item position; positions 0 to 3 must line up with the literals in
	 * setAreaType, and any other position only dismisses the dialog.
	 */
	class AreaCodeDialogItemLis extends DialogItemClickListener {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int position, Integer indexId, View view) {
			dialog.dismiss();
			switch (position) {
			case 0:
				mAreaCode = getString(R.string.plus_86);
				setAreaCode();
				break;
				
			case 1:
				mAreaCode = getString(R.string.plus_852);
				setAreaCode();
				break;
				
			case 2:
				mAreaCode = getString(R.string.plus_853);
				setAreaCode();
				break;
				
			case 3:
				mAreaCode = getString(R.string.plus_886);
				setAreaCode();
				break;
			}

		}
	} 
}
