/*
 * Hosts the current user's timeline by placing one MyTimeLineFragment into the activity layout on
 * first creation. The int extra under DEFAULT_SELECTED (0 when absent) is passed on to the
 * fragment, along with a haveLeftMenu flag of false and a UserProfileModel that wraps the user
 * read from UserModelPreferences. Resume and pause are reported to the Umeng analytics agent.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.fragment.MyTimeLineFragment;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人时间线界面
 */
public class MyTimeLineActivity extends FragmentActivity{
    /**
     * Key for the extra read from the launching Intent, reused as the fragment's argument key so
     * the caller and the fragment share one name.
     */
    public static final String DEFAULT_SELECTED = "default_selected";

    MyTimeLineFragment myTimeLineFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytimeline);

        // Only runs on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            // 开始处理传递过来的参数
            Intent intent = getIntent();
            int defaultSelected = intent.getIntExtra(DEFAULT_SELECTED, 0);

            Bundle bundle = new Bundle();

            bundle.putInt(DEFAULT_SELECTED, defaultSelected);

            bundle.putBoolean("haveLeftMenu",false);
            UserModel user = UserModelPreferences.getInstance(this).getUserModel();
            UserProfileModel userProfile = new UserProfileModel();
            userProfile.user=user;
            bundle.putSerializable("userProfileModel",userProfile);

            myTimeLineFragment = new MyTimeLineFragment();
            myTimeLineFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_mytimeline_layout,myTimeLineFragment).commitAllowingStateLoss();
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
}
