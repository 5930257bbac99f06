/*
 * Hosts a StoreFragment, told it has no left menu, inside activity_store_layout. It also adds
 * slide and fade transitions and Umeng duration tracking on resume and pause.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.fragment.StoreFragment;
import com.umeng.analytics.MobclickAgent;

public class StoreActivity extends FragmentActivity {

    StoreFragment storeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        // Runs only on first creation, because the fragment manager restores the fragment after
        // recreation and adding it again would stack a second copy. In that case storeFragment
        // stays null.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("haveLeftMenu", false);

            storeFragment = new StoreFragment();
            storeFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Does not throw if the state has already been saved.
            transaction.add(R.id.activity_store_layout, storeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        // The finally block makes sure super.onResume and the analytics call run even if the
        // transition call throws.
        try
        {
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        }
        finally {

            super.onResume();
            MobclickAgent.onResume(this);          //统计时长
        }
    }

    @Override
    protected void onPause() {
        try
        {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        }
        finally
        {
            super.onPause();
            MobclickAgent.onPause(this);
        }

    }
}
