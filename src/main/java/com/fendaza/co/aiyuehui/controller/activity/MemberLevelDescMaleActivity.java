/*
 * Shows the member level screen used by male accounts: it loads a user profile, marks each heart
 * level as reached, current or still to reach, and offers three top-up links. onCreate takes the
 * profile from the intent extra "userProfileModel" or falls back to the user model in
 * UserModelPreferences, finishing with a toast if neither is available. init uses the user's level
 * to set view visibility and binds each top-up view to gotoBuyGoldenCoins with its own feature id.
 * That id is passed on to PayTypeChoiceActivity, where payment continues.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

public class MemberLevelDescMaleActivity extends BaseActivity {

    LinearLayout youNoneHeart;
    TextView obtainedNoneHeart;
    LinearLayout upgradeOneHeart;
    LinearLayout youOneHeart;
    TextView obtainedOneHeart;
    LinearLayout upgradeTwoHeart;
    LinearLayout youTwoHeart;
    TextView obtainedTwoHeart;
    LinearLayout upgradeThreeHeart;
    LinearLayout youThreeHeart;
    TextView topUp298;
    TextView topUp698;
    TextView topUp1698;

    /**
     * Set only in onCreate; init reads its user field, which the early return in onCreate
     * guarantees is present.
     */
    UserProfileModel userProfileModel;

    @Override
    public void onCreate(Bundle arg) {
        super.onCreate(arg);
        setContentView(R.layout.member_level_right_desc_male);
        youNoneHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_you_are_none_heart);
        obtainedNoneHeart = (TextView) findViewById(R.id.member_level_right_desc_male_obtained_none_heart);
        upgradeOneHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_upgrade_one_heart);
        youOneHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_you_are_one_heart);
        obtainedOneHeart = (TextView) findViewById(R.id.member_level_right_desc_male_obtained_one_heart);
        upgradeTwoHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_upgrade_two_heart);
        youTwoHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_you_are_two_heart);
        obtainedTwoHeart = (TextView) findViewById(R.id.member_level_right_desc_male_obtained_two_heart);
        upgradeThreeHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_upgrade_three_heart);
        youThreeHeart = (LinearLayout) findViewById(R.id.member_level_right_desc_male_you_are_three_heart);
        topUp298 = (TextView) findViewById(R.id.member_level_right_desc_male_top_up_298);
        topUp698 = (TextView) findViewById(R.id.member_level_right_desc_male_top_up_698);
        topUp1698 = (TextView) findViewById(R.id.member_level_right_desc_male_top_up_1698);
        userProfileModel = (UserProfileModel) this.getIntent().getSerializableExtra("userProfileModel");
        if (userProfileModel == null) {
            userProfileModel = new UserProfileModel();
            // Used only when the intent carried no profile; the new profile then holds nothing but
            // this user.
            UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
            if (userModel != null)
                userProfileModel.user = userModel;
            else {
                Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
                // Returning right after finish keeps init from reading a profile with a null user.
                this.finish();
                return;
            }
        }
        this.initTitle(-1);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MemberLevelDescMaleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberLevelDescMaleActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the top-up links regardless of level, so they stay clickable even at the top level.
     */
    private void init() {
        UserModel userModel = userProfileModel.user;
        // Each level shows its own "you are" block, marks lower levels "obtained" and leaves
        // higher levels "upgrade". At level 1, for example, obtainedNoneHeart, youOneHeart,
        // upgradeTwoHeart and upgradeThreeHeart are visible. Levels outside 0 to 3 skip the
        // switch, so the layout's default visibility stays.
        switch (userModel.level) {                               // 根据用户等级选择显示
            case 0:
                youNoneHeart.setVisibility(View.VISIBLE);
                obtainedNoneHeart.setVisibility(View.GONE);
                upgradeOneHeart.setVisibility(View.VISIBLE);
                youOneHeart.setVisibility(View.GONE);
                obtainedOneHeart.setVisibility(View.GONE);
                upgradeTwoHeart.setVisibility(View.VISIBLE);
                youTwoHeart.setVisibility(View.GONE);
                obtainedTwoHeart.setVisibility(View.GONE);
                upgradeThreeHeart.setVisibility(View.VISIBLE);
                youThreeHeart.setVisibility(View.GONE);
                break;
            case 1:
                youNoneHeart.setVisibility(View.GONE);
                obtainedNoneHeart.setVisibility(View.VISIBLE);
                upgradeOneHeart.setVisibility(View.GONE);
                youOneHeart.setVisibility(View.VISIBLE);
                obtainedOneHeart.setVisibility(View.GONE);
                upgradeTwoHeart.setVisibility(View.VISIBLE);
                youTwoHeart.setVisibility(View.GONE);
                obtainedTwoHeart.setVisibility(View.GONE);
                upgradeThreeHeart.setVisibility(View.VISIBLE);
                youThreeHeart.setVisibility(View.GONE);
                break;
            case 2:
                youNoneHeart.setVisibility(View.GONE);
                obtainedNoneHeart.setVisibility(View.VISIBLE);
                upgradeOneHeart.setVisibility(View.GONE);
                youOneHeart.setVisibility(View.GONE);
                obtainedOneHeart.setVisibility(View.VISIBLE);
                upgradeTwoHeart.setVisibility(View.GONE);
                youTwoHeart.setVisibility(View.VISIBLE);
                // At level 2 the level-2 block shows "you are", so its "obtained" text is hidden.
                obtainedTwoHeart.setVisibility(View.GONE);
                upgradeThreeHeart.setVisibility(View.VISIBLE);
                youThreeHeart.setVisibility(View.GONE);
                break;
            case 3:
                youNoneHeart.setVisibility(View.GONE);
                obtainedNoneHeart.setVisibility(View.VISIBLE);
                upgradeOneHeart.setVisibility(View.GONE);
                youOneHeart.setVisibility(View.GONE);
                obtainedOneHeart.setVisibility(View.VISIBLE);
                upgradeTwoHeart.setVisibility(View.GONE);
                youTwoHeart.setVisibility(View.GONE);
                obtainedTwoHeart.setVisibility(View.VISIBLE);
                upgradeThreeHeart.setVisibility(View.GONE);
                youThreeHeart.setVisibility(View.VISIBLE);
                break;
        }
        topUp298.setOnClickListener(new View.OnClickListener() {                                 //充值298
            @Override
            public void onClick(View v) {
                // Each top-up view sends a different feature id string; the ids are passed through
                // as they are and not checked here.
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l1");     //跳转去选择充值类型
            }
        });
        topUp698.setOnClickListener(new View.OnClickListener() {                                 //充值698
            @Override
            public void onClick(View v) {
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l2");     //跳转去选择充值类型
            }
        });
        topUp1698.setOnClickListener(new View.OnClickListener() {                                //充值1698
            @Override
            public void onClick(View v) {
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l3");     //跳转去选择充值类型
            }
        });
    }

    /**
     * Opens the payment type chooser with a quantity of 1 and the given feature id, without
     * finishing this screen, so back returns to the level page.
     */
    private void gotoBuyGoldenCoins(String featureId) {
        Intent intent = new Intent(this, PayTypeChoiceActivity.class);      //跳转去选择充值类型
        intent.putExtra("buyNum", 1);
        intent.putExtra("featureId", featureId);
        startActivity(intent);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.member_level_right_desc_male_title;
    }

    @Override
    protected void initTitleLeftButton() {
        // The base class supplies the standard left title button.
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // The right title button is configured with no listener.
        this.setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.member_level_and_right;
    }
}
