/*
 * Shows the login/register choice screen by adding a NotLoginFragment with an empty argument
 * Bundle on first creation, and reports resume and pause to the analytics agent. The public
 * intoRegistFirstView opens RegistFirstActivity for any caller holding this activity.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.fragment.NotLoginFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录/注册选择界面Activity
 */
public class NotLoginActivity extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_login);
		
		// Skipped after recreation so the restored fragment is not added a second time.
		if(savedInstanceState == null){
			Bundle bundle = new Bundle();
			
			NotLoginFragment notLoginFragment = new NotLoginFragment();
			notLoginFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.activity_not_login_layout, notLoginFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * 进入第一次注册页面
     */
    public void intoRegistFirstView() {
        Intent intent = new Intent(this, RegistFirstActivity.class);
        startActivity(intent);
    }
}
