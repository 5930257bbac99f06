/*
 * Screen for resetting a forgotten password by phone number, verification code and new password.
 * The chosen area code (mAreaCode) is shared by the area-code dialog, the code-request button and
 * the submit button. setAreaType must run before each phone check, so the phone field validates
 * against the current area. The SMS request and the reset request each run as a task whose
 * callback hides the progress bar and reads an ErrorInfo from its first argument. On a successful
 * reset, a dialog sends the user back so they can sign in.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DigestUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.SetPasswordTask;
import com.fendaza.co.aiyuehui.model.business.SmsSendCodeTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.SetPasswordMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;
import com.fendaza.co.aiyuehui.view.customeview.AccountEditText;
import com.fendaza.co.aiyuehui.view.customeview.NotNullEditText;
import com.fendaza.co.aiyuehui.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds the input views and the two dialogs it shows, so it can read the fields on submit and
 * close the dialogs when paused.
 */
public class ForgetPWDActivity extends BaseActivity {

    AccountEditText mobileET;
    NotNullEditText captchaET;
    PwdEditText newPwdET;
    Button captchaBtn;
    TextView areaCodeTv;

    String mAreaCode;
    /**
     * Kept so a second tap can close the previous area-code dialog and so onPause can dismiss it.
     */
    DialogFragment areaCodeDialog;
    /**
     * Set only after a successful reset; onPause dismisses it if it is still showing.
     */
    DialogFragment toLoginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd);
        mobileET = (AccountEditText) this.findViewById(R.id.get_pwd_mobile_edit);
        captchaET = (NotNullEditText) this.findViewById(R.id.get_pwd_captcha_edit);
        newPwdET = (PwdEditText) this.findViewById(R.id.get_pwd_new_pwd_edit);
        captchaBtn = (Button) this.findViewById(R.id.get_pwd_get_captcha);
        areaCodeTv = (TextView) this.findViewById(R.id.activity_get_pwd_mobile_area_code_tv);
        // Runs after the views are found, so the title bar and its submit button are built against
        // a laid-out screen; init then attaches the other click handlers.
        initTitle(-1);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPause so the analytics start and end events pair up for
        // this screen.
        MobclickAgent.onPageStart("ForgetPWDActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes any open dialog before the base pause runs, so no dialog fragment stays attached
        // while the screen is paused.
        if (areaCodeDialog != null) {
            areaCodeDialog.dismiss();
        }
        if (toLoginDialog != null) {
            toLoginDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPWDActivity");
        MobclickAgent.onPause(this);
    }

    private void setAreaCode() {
        areaCodeTv.setText(mAreaCode);
    }

    /**
     * Maps the current area code string to the phone field's area index by comparing it with the
     * literals "+86", "+852", "+853" and "+886". For example, "+853" gives 2. A code that matches
     * none of them keeps the default 0. mAreaCode is set in init before any click can reach this,
     * so equals is never called on null.
     */
    private void setAreaType() {
        int areaType = 0;
        if (mAreaCode.equals("+86"))
            areaType = 0;
        if (mAreaCode.equals("+852"))
            areaType = 1;
        if (mAreaCode.equals("+853"))
            areaType = 2;
        if (mAreaCode.equals("+886"))
            areaType = 3;

        mobileET.setAreaType(areaType);
    }

    private void init() {
        // Starts with the +86 resource as the default area code, so the label and setAreaType have
        // a value before the user picks one.
        mAreaCode = getString(R.string.plus_86);
        setAreaCode();
        captchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the area index first, so check() validates the number's format for the
                // area currently selected.
                setAreaType();
                if (mobileET.check()) {
                    showProgressBar(R.string.sending);
                    SmsSendCodeParams params = new SmsSendCodeParams();
                    params.areacode = mAreaCode;
                    // The area code and the bare number are sent as separate fields here, unlike
                    // the reset request, which joins them.
                    params.mp = mobileET.getText().toString().trim();
                    // Sets the request's check_not_exist flag to true; the meaning of that flag is
                    // left to SmsSendCodeTask.
                    params.check_not_exist = true;
                    SmsSendCodeTask smsSendCodeTask = new SmsSendCodeTask(mContext, smsSendCallback);
                    smsSendCodeTask.start(params);
                } else {
                    mobileET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
                }
            }
        });

        areaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.choice_area_code);
                // The list order must match the positions handled in AreaCodeDialogItemLis, which
                // maps index 0 to +86 through index 3 to +886.
                params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "areaCodeDialog";
                // Dismisses the previous dialog before creating a new one, so repeated taps do not
                // stack dialogs.
                if (areaCodeDialog != null)
                    areaCodeDialog.dismiss();
                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        });
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure. The error is shown
     * only on that field, and the method returns true only when all three pass.
     */
    private boolean checkInput() {
        boolean result = false;
        setAreaType();
        if (!mobileET.check()) {
            mobileET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
        } else if (!captchaET.check()) {
            captchaET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.capcha_input_tips) + "</font>"));
        } else if (!newPwdET.check()) {
            newPwdET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_get_pwd_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.get_pwd;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    showProgressBar(R.string.submit);
                    SetPasswordMethodParams params = new SetPasswordMethodParams();
                    // The reset request sends the area code joined directly to the trimmed number,
                    // for example "+86" and "13800000000" become "+8613800000000".
                    params.mp = mAreaCode + mobileET.getText().toString().trim();
                    params.verify_code = captchaET.getText().toString().trim();
                    // Only the MD5 digest of the trimmed password is sent, so leading or trailing
                    // spaces the user typed are not part of the password.
                    params.new_password_hash = DigestUtil.md5(newPwdET.getText().toString().trim());
                    SetPasswordTask task = new SetPasswordTask(mContext, new TaskOverCallback() {
                        @Override
                        public <T> void onTaskOver(T... obj) {
                            hideProgressBar();
                            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                            // An errorCode of 0 means success. A non-null error shows the server
                            // message, or a fixed fallback text when the message is null. A null
                            // ErrorInfo shows nothing beyond hiding the progress bar.
                            if (errorInfo != null && errorInfo.errorCode == 0) {
                                // If the screen is already finishing, a dialog cannot usefully be
                                // shown, so a toast carries the same message and the activity
                                // closes.
                                if (ForgetPWDActivity.this == null || ForgetPWDActivity.this.isFinishing()) {
                                    Toast.makeText(mContext, R.string.new_key_next_signin, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                                    params.mTitleStr = getString(R.string.new_key_next_signin);
                                    params.mItems = new String[]{getString(R.string.login)};
                                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                                        @Override
                                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                            // The single "login" item just closes the dialog and
                                            // finishes this screen, returning to whatever screen
                                            // launched it.
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                                    params.fragmentManager = getSupportFragmentManager();
                                    params.fragmentTag = "toLoginDialog";
                                    toLoginDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                                }
                            }else if (errorInfo != null){
                                if (errorInfo.errorMsg != null){
                                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(mContext, "重设密码出错，请稍后再试", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }, false);
                    task.start(params);
                }
            }
        });
    }

    /**
     * Created as a field when the activity is constructed, so every code request shares this one
     * callback. A non-zero errorCode shows the send-failure toast, zero shows the success toast,
     * and a null ErrorInfo only hides the progress bar.
     */
    TaskOverCallback smsSendCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode != 0) {
                Toast.makeText(mContext, R.string.send_code_error, Toast.LENGTH_SHORT).show();
            } else if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Turns the picked list position into the matching area-code resource and updates the label.
     * Positions outside 0 to 3 leave the current code unchanged. The phone field's area index is
     * refreshed later, by setAreaType before the next check.
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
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
                default:
                    break;
            }
        }
    }


}
