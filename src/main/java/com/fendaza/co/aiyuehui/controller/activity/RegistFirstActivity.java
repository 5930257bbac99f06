/*
 * Entry registration screen where the user picks one of two roles or switches to account login.
 * Tapping a role starts RegistSecondActivity for a result, passing the chosen type under
 * "user_type", and this screen closes when that activity returns RESULT_OK. The login button opens
 * LoginActivity and finishes this screen. On creation it also starts a silent Umeng update check
 * allowed on any network. onResume and onPause report the page to Umeng analytics.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class RegistFirstActivity extends BaseActivity {

    /**
     * Set from the "is_from_app" boolean extra, and false when the extra or the intent is missing.
     */
    private boolean mIsFromApp = false;
    private int secCount = 0;
    private boolean countFlag = false;
    /**
     * Request code for RegistSecondActivity; onActivityResult matches it to decide whether this
     * screen finishes.
     */
    private static final int REQUESTCODE_FROM_SECOND_ACTIVITY = 101;


    RelativeLayout mSuccessManLayout;
    RelativeLayout mGlamourManLayout;
    Button mSinaLoginButton;
    Button mFendazaLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist_first);
        mSuccessManLayout = (RelativeLayout) findViewById(R.id.regist_first_success_man_linearLayout);
        mGlamourManLayout = (RelativeLayout) findViewById(R.id.regist_first_glamour_woman_linearLayout);
        mSinaLoginButton = (Button) findViewById(R.id.regist_first_sina_account_login);
        mFendazaLoginButton = (Button) findViewById(R.id.regist_first_fendaza_account_login);
        initIntentParams();

        initTitle(-1);
        init();

        // Must be set before silentUpdate so the check is not limited to Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);// Check for updates on any network, not only Wi-Fi
        UmengUpdateAgent.silentUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistFirstActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistFirstActivity");
        MobclickAgent.onPause(this);
    }

    private void init(){
        mFendazaLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToLogin();
            }
        });

        mGlamourManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both role layouts lead to the same second step and differ only in the user type
                // constant they pass.
                jumpToNext(AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN);
            }
        });

        mSuccessManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToNext(AppConstant.CommonType.USER_TYPE_SUCCESS_MAN);
            }
        });
    }

    private void initIntentParams(){
        // Init intent
        Intent intent = getIntent();

        if(null != intent){
            mIsFromApp = intent.getBooleanExtra("is_from_app", false);
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_regist_first_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.choose_role_tips;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // -1 is Activity.RESULT_OK; results with any other code are ignored and skip the
        // superclass handler.
        if (-1 == resultCode) {
            switch (requestCode) {
                case REQUESTCODE_FROM_SECOND_ACTIVITY:
                    // Closing here after the second step succeeds keeps back navigation from
                    // returning to role selection.
                    finish();
                    break;
            }
            super.onActivityResult(requestCode,resultCode,data);
        }
    }


    private void jumpToLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing makes the login screen replace this one rather than stack on top of it.
        finish();
    }

    private void jumpToNext(int userType){
        Intent intent = new Intent(this, RegistSecondActivity.class);
        intent.putExtra("user_type", userType);
        // The result comes back to onActivityResult with REQUESTCODE_FROM_SECOND_ACTIVITY.
        startActivityForResult(intent, REQUESTCODE_FROM_SECOND_ACTIVITY);
    }

    private void jumpToNotLogin(){
        Intent intent = new Intent(mContext, NotLoginActivity.class);
        startActivity(intent);
        finish();
    }
}
