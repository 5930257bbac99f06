/*
 * Runs the sign-in screen, where an area code and account are combined into a username and checked
 * against the server. init wires the forgot-password link, the login button and an area-code
 * picker whose choice is kept in mAreaCode. goLogining validates both fields and starts
 * SignInTask. On success, signInCallback starts InitTask, and initAppInfo then stores the returned
 * user and opens MainActivity. dispatchKeyEvent sends a quick double back press to registration
 * and lets Enter trigger sign-in.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.InitTask;
import com.fendaza.co.aiyuehui.model.business.SignInTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.SignInMethodParams;
import com.fendaza.co.aiyuehui.view.customeview.AccountEditText;
import com.fendaza.co.aiyuehui.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

    TextView mForgetPWDTextView;
    Button mLoginButton;
    AccountEditText mAccountEdit;
    PwdEditText mPWDEdit;
    TextView mAreaCodeTv;

    /**
     * Holds the last picker returned by AlertDialogUtil.singleChoseAlert so it can be dismissed
     * before a new one opens and in onPause; it stays null until the area-code label is first
     * clicked.
     */
    DialogFragment areaCodeDialog;

    /**
     * Shown in mAreaCodeTv, read by setAreaType and prefixed to the username in goLogining.
     */
    String mAreaCode;                   //手机区号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mForgetPWDTextView = (TextView) findViewById(R.id.login_activity_edit_forget_pwd);
        mLoginButton = (Button) findViewById(R.id.login_activity_login_button);
        mAccountEdit = (AccountEditText) findViewById(R.id.edit_login_user);
        mPWDEdit = (PwdEditText) findViewById(R.id.edit_login_pwd);
        mAreaCodeTv = (TextView) findViewById(R.id.activity_login_mobile_area_code_tv);
        initTitle(-1);
        // init must run after every findViewById above, because it attaches listeners to these
        // views and writes the default area code into mAreaCodeTv.
        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart here matches the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {                                  //重写onPause() 关闭Dialogfragment
        if (areaCodeDialog != null) {
            areaCodeDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化按钮 提示框
     */
    private void init() {
        /* 找回密码 */
        this.mForgetPWDTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToGetPWD();
            }
        });
        /* 登录 */
        this.mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogining();
            }
        });
        // The default code applies until the user picks another, and the label shows it at once.
        mAreaCode = getString(R.string.plus_86);
        setAreaCode();
        mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
                alertDialogParams.mTitleStr = getString(R.string.choice_area_code);
                alertDialogParams.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                alertDialogParams.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                alertDialogParams.fragmentManager = getSupportFragmentManager();
                alertDialogParams.fragmentTag = "areaCodeDialog";
                // Dismisses any earlier picker so that only one is open and areaCodeDialog always
                // refers to the newest.
                if (areaCodeDialog != null) {
                    areaCodeDialog.dismiss();
                }
                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, alertDialogParams, -1);
            }
        });
    }

    /**
     * Only refreshes the label; the account field's area type is updated later, by setAreaType at
     * login.
     */
    private void setAreaCode() {
        mAreaCodeTv.setText(mAreaCode);
    }

    /**
     * Maps the code string to an index in the same order as the picker positions, so "+853" gives
     * 2; a string matching none of the four leaves the type at 0.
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
        mAccountEdit.setAreaType(areaType);
    }

    class AreaCodeDialogItemLis extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            // The dialog is dismissed for any position, while positions above 3 leave mAreaCode
            // and the label unchanged.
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

    /**
     * 开始请求登录
     */
    private void goLogining() {
        // Runs before check() so the account field validates against the currently chosen area.
        setAreaType();
        if (this.mAccountEdit.check() && this.mPWDEdit.check()) {
            SignInMethodParams paramsDTO = new SignInMethodParams();
            // The area code is glued to the typed number with no separator, so "+852" and
            // "91234567" give the username "+85291234567".
            paramsDTO.username = mAreaCode + this.mAccountEdit.getText().toString();
            paramsDTO.password = this.mPWDEdit.getText().toString();
            // The progress bar stays up until sign-in fails or InitTask reports back in
            // initAppInfo.
            this.showProgressBar(R.string.logining);
            new SignInTask(this.mContext, this.signInCallback).start(paramsDTO);
        } else
            Toast.makeText(this, R.string.check_login_tips, Toast.LENGTH_LONG).show();
    }

    TaskOverCallback signInCallback = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... taskResult) {
            // SignInTask reports the error info at index 0 and a Boolean success flag at index 1.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) taskResult[0];
            Boolean success = (Boolean) taskResult[1];
            // A null flag is treated as failure.
            if (success != null && success) {
                // The progress bar is not hidden here; the InitTask callback hides it.
                LoginActivity.this.initAppInfo();
            } else {
                LoginActivity.this.hideProgressBar();
                // If there is no error info or message, the bar is hidden and no toast is shown.
                if (errorInfo != null && errorInfo.errorMsg != null)
                    Toast.makeText(LoginActivity.this.mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_login_title;
    }

    @Override
    protected void initTitleLeftButton() {
        // The title's back arrow leads to registration and closes this screen, like a double back
        // press.
        this.setTitleButton(true, true, R.drawable.back, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFirstRegist();
            }
        });
    }

    @Override
    protected void initTitleRightButton() {
        this.setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.login;
    }

    /**
     * 初始化程序数据
     */
    private void initAppInfo() {
        new InitTask(this.mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... taskResult) {
                LoginActivity.this.hideProgressBar();
                // Only index 1 of the InitTask result is read, as the profile.
                UserProfileModel userProfileModel = (UserProfileModel) taskResult[1];
                if (userProfileModel != null) {
                    UserModelPreferences.getInstance(LoginActivity.this.mContext).setUserModel(userProfileModel.user);
                }
                // MainActivity opens even when the profile is null; in that case the stored user
                // model is left unchanged and no extra is attached.
                LoginActivity.this.jumpToMain(userProfileModel);
            }
        }).start();
    }

    /**
     * 找回密码
     */
    private void jumpToGetPWD() {
        // This screen is not finished, so pressing back on the forgot-password screen returns
        // here.
        Intent intent = new Intent(this, ForgetPWDActivity.class);
        startActivity(intent);
    }

    /**
     * 返回注册基础信息
     */
    private void jumpToFirstRegist() {
        Intent intent = new Intent(this, RegistFirstActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so back from registration does not return to it.
        this.finish();
    }

    /**
     * 跳转到主页面
     */
    private void jumpToMain(UserProfileModel userProfileModel) {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it cleared
        // rather than getting a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (userProfileModel != null) {
            intent.putExtra("userProfileModel", userProfileModel);
        }
        startActivity(intent);
        this.finish();
    }

    /*    连续点返回键跳转到注册页面    */
    int clickNum = 0;

    /**
     * For back presses the result is always false; for any other key it is the base class's
     * result.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean toSuper = false;
        // Only key-up events act, so one press counts once. Back events never reach super.
        // The first back press in a 500 ms window hides the keyboard and starts the reset thread.
        // A second press in that window opens registration.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) return false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            int count;
            // Both the increment and the reset thread lock on the activity, so a press and a reset
            // cannot interleave.
            synchronized (this) {
                count = ++clickNum;
            }
            // Example: a press at 0 ms gives count 1 and starts the timer, and a press at 300 ms
            // gives count 2 and opens registration; a press at 600 ms comes after the reset and
            // counts as 1 again.
            if (count == 1) {
                imm.hideSoftInputFromWindow(this.mPWDEdit.getWindowToken(), 0);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // If the sleep is interrupted, the count is still reset after the
                            // stack trace is printed.
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (LoginActivity.this) {
                            clickNum = 0;
                        }
                    }
                };
                thread.start();
            } else {
                jumpToFirstRegist();
            }
        } else {
            // An Enter press starts sign-in when both fields are non-empty. The event is then
            // still passed to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (mAccountEdit.getText().toString().length() > 0 && mPWDEdit.getText().toString().length() > 0)
                    goLogining();
            }
            toSuper = super.dispatchKeyEvent(event);
        }
        return toSuper;
    }
}
