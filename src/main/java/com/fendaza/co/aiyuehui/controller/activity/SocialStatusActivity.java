/*
 * Shows one of three wealth tiers, picked by the "tyrant_level" intent extra (0, 1 or 2), and lets
 * the user buy that tier. The level and a serialized user profile are read from the intent first,
 * because the title and init both branch on mLevel. init sets the button text and the mHasUp flag
 * from the profile's tier booleans. A click then shows either a notice or a confirmation dialog
 * whose OK button starts StoreTyrantTask. The task's callback updates the profile, saves the user
 * through UserModelPreferences and calls init again to refresh the button.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.StoreTyrantTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.StoreTyrantResultModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.StoreTyrantMethodParams;
import com.umeng.analytics.MobclickAgent;

public class SocialStatusActivity extends BaseActivity {

    Button mOperationButton;

    /**
     * Stays -1 when the extra is missing; then the title lookup returns -1 and init's switch takes
     * the default branch, so the button keeps the "up now" text.
     */
    private int mLevel = -1;
    private UserProfileModel mUserProfileModel = null;
    /**
     * Only ever set to true, never reset, so once a tier is owned every later click just shows the
     * notice.
     */
    private boolean mHasUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_social_status);
        mOperationButton = (Button)findViewById(R.id.activity_buy_social_status_operate_button);

        // init and the title lookup read mLevel and mUserProfileModel, so the extras must be
        // loaded before either runs.
        initIntentParams();

        initTitle(-1);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SocialStatusActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SocialStatusActivity");
        MobclickAgent.onPause(this);
    }

    private void init()
    {
        String buttonText = getString(R.string.up_now);
        // Without a profile, init returns before setting text or a listener, so the button does
        // nothing.
        if (mUserProfileModel == null || mUserProfileModel.user == null)
            return;

        switch (mLevel)
        {
            case 0: // 百万财主
                if (mUserProfileModel.user.baiwan)
                {
                    mHasUp = true;
                    buttonText = getString(R.string.you_are_millionaire);
                }
            case 1: // 千万财主
                if (mUserProfileModel.user.qianwan)
                {
                    mHasUp = true;
                    buttonText = getString(R.string.you_are_multimillionaire);
                }
            case 2: // 亿万财主
                if (mUserProfileModel.user.yiwan)
                {
                    mHasUp = true;
                    buttonText = getString(R.string.you_are_billionaire);
                }

                break;
            default:
                break;
        }

        mOperationButton.setText(buttonText);
        // init runs again after a purchase, and each run replaces the previous listener.
        mOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHasUp)
                {
                    AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.yes_you_are);
                    return;
                }

                showUpLevelDialog();
            }
        });
    }

    private void initIntentParams()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            this.mLevel = intent.getIntExtra("tyrant_level", -1);
            this.mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_buy_social_status_title;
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
        // Maps level 0, 1 and 2 to the three tier titles; any other level gives -1.
        switch (mLevel)
        {
            case 0: // 百万财主
                return R.string.millionaire;
            case 1: // 千万财主
                return R.string.multimillionaire;
            case 2: // 亿万财主
                return R.string.billionaire;
            default:
                break;
        }

        return -1;
    }

    /**
     * Expects obj[0] to be a BaseAPI.ErrorInfo and obj[1] a StoreTyrantResultModel. Only a
     * non-null error with code 0 counts as success; a null error falls through to the generic
     * failure toast.
     */
    TaskOverCallback buyCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo)obj[0];
            StoreTyrantResultModel resultModel = (StoreTyrantResultModel)obj[1];

            if (error != null && error.errorCode == 0)
            {
                switch (mLevel)
                {
                    case 0: // 百万财主
                        mUserProfileModel.user.baiwan = true;
                        break;
                    case 1: // 千万财主
                        mUserProfileModel.user.qianwan = true;
                        break;
                    case 2: // 亿万财主
                        mUserProfileModel.user.yiwan =true;
                        break;
                }
                // The coin balance is replaced only when the result carries left_coins; otherwise
                // the old money value stays.
                if (resultModel != null && resultModel.left_coins != null)
                    mUserProfileModel.user.money = resultModel.left_coins;

                // Writes the updated user back so the stored copy matches the in-memory profile.
                UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);

                // Re-running init shows the owned-tier text and sets mHasUp, so a second click
                // cannot start another purchase.
                init();
            }
            else if (error != null && error.errorCode != 0 && error.errorMsg != null)
                Toast.makeText(mContext, "升级失败:" + error.errorMsg,Toast.LENGTH_LONG).show();
            else
                Toast.makeText(mContext, R.string.submit_failed,Toast.LENGTH_LONG).show();
        }
    };

    private void buyTyrantCard()
    {
        // buyCallback hides this progress bar first, whatever the outcome.
        showProgressBar(R.string.submiting);

        StoreTyrantMethodParams params = new StoreTyrantMethodParams();
        // The card type is one more than the level: level 0 sends 1 and level 2 sends 3.
        params.p_card_type = mLevel + 1;

        new StoreTyrantTask(mContext, buyCallback).start(params);
    }

    /**
     * OK dismisses the dialog and then starts the purchase; Cancel and the back key only dismiss
     * it.
     */
    private void showUpLevelDialog()
    {
        AlertDialogUtil.AlertDialogParams param = new AlertDialogUtil.AlertDialogParams();
        param.mTitleResId = -1;
        param.mMessageResId = R.string.uplevel_tip;
        param.mPositiveButtonResId = android.R.string.ok;
        param.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();

                buyTyrantCard();
            }
        };
        param.mNegativeButtonResId = android.R.string.cancel;
        param.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        };
        param.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        };

        AlertDialogUtil.textAlert(mContext, param);
    }
}
