package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.AuthBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 职业认证第一步：介绍职业认证，操作按钮进入第二步（选择学生/模特/白领认证）。
 * Started without extras. The statuses of the three verifications are loaded by
 * ProfessionAuthSecondActivity, so this screen sends no request.
 */
public class ProfessionAuthFirstActivity extends AuthBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets activity_auth_detail and binds the tip, button and progress views
        // that init() writes to.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfessionAuthFirstActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthFirstActivity");
        MobclickAgent.onPause(this);
    }

    private void init() {
        mMsgTips1 = getString(R.string.profession_auth_desc1);
        mMsgTips2 = getString(R.string.profession_auth_desc2);
        mMsgTips3 = getString(R.string.profession_auth_desc3);
        mMsgTips4 = getString(R.string.profession_auth_desc4);

        mMsgTips1Text.setText(mMsgTips1);
        mMsgTips2Text.setText(mMsgTips2);
        mMsgTips3Text.setText(mMsgTips3);
        mMsgTips4Text.setVisibility(View.VISIBLE);
        mMsgTips4Text.setText(mMsgTips4);

        // Nothing is loaded here, so the spinner of the shared layout is hidden at once.
        mProgressBar.setVisibility(View.GONE);
        mOperationButton.setText(R.string.auth_immediately);
        mOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入第二步：选择职业认证
                Intent intent = new Intent(mContext, ProfessionAuthSecondActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.profession_auth;
    }
}
