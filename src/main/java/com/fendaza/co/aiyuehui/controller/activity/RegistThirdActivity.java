/*
 * Third registration screen: collects age, height, weight and province/city, plus income and
 * marital status or education and first-date type depending on the user type passed in the
 * launching intent. onCreate reads the intent extras before init, because init shows or hides the
 * type-specific rows from that type. Submitting runs preparSubmit, which validates the fields in a
 * fixed order and fills an AccountProfileUpdateMethodParams; the profile is then updated, fetched
 * again, stored in preferences and handed to MainActivity. Selection dialogs are tracked in fields
 * so onPause can dismiss them.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.GetAccountProfileTask;
import com.fendaza.co.aiyuehui.model.business.UpdateAccountProfileTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.view.customeview.LocationChoiceDialogFactory;
import com.umeng.analytics.MobclickAgent;

public class RegistThirdActivity extends BaseActivity {
    private TextView cityTv, provinceTv;
    private TextView mMaritalStatusText;

    /**
     * Holds only the most recent DialogFragment returned by the school, marital status or date
     * type selector, so onPause can dismiss just that one.
     */
    DialogFragment profileDialog;

    /**
     * Stays -1 when the intent carries no "user_type"; then init changes no row visibility,
     * preparSubmit checks none of the type-specific fields, and date_target becomes BOTH.
     */
    private int mUserType = -1;
    /**
     * Optional key from the intent; it is copied into the update params only when non-empty.
     */
    private String mFileKey = null;
    private AccountProfileUpdateMethodParams mProfileUpdateMethodParams;

    LinearLayout mUserInfoLayout;
    /**
     * Replaced with a fresh model at the end of init; the click listeners read this field at click
     * time, so they always see the current instance.
     */
    private UserProfileModel mUserInfoModel = null;

    private TextView mAgeText = null;
    private TextView mTallText = null;
    private TextView mWeightText = null;
    private TextView mRevenueText = null;
    private LinearLayout mRevenueLayout = null;

    private TextView mEducationalText = null;
    private TextView mDatingWantText = null;

    /**
     * Built lazily on the first location tap and reused afterwards; onPause checks it for null
     * because it may never have been created.
     */
    private LocationChoiceDialogFactory mAddressSpinnerFactory = null;

    private LinearLayout mAlwaysLocationLayout = null;
    private LinearLayout mMaritalStatusLayout = null;
    private LinearLayout mEducationalLayout = null;
    private LinearLayout mDatingWantLayout = null;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_third);

        mUserInfoLayout = (LinearLayout)findViewById(R.id.activity_regist_third_user_info_layout);

        initTitle(-1);

        // Must run before init, since init branches on mUserType to decide which rows are visible
        // and clickable.
        initIntentParams();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistThirdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes any open selection dialog and the location dialog whenever the screen pauses.
        if (profileDialog != null) {
            profileDialog.dismiss();
        }
        if (mAddressSpinnerFactory != null && mAddressSpinnerFactory.dialogFragment != null) {
            mAddressSpinnerFactory.dialogFragment.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("RegistThirdActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void init ()
    {
        //个人信息布局-初始化控件对象
        mAgeText = (TextView)findViewById(R.id.activity_regist_third_age_text);
        mTallText = (TextView)findViewById(R.id.activity_regist_third_height_text);
        mWeightText = (TextView)findViewById(R.id.activity_regist_third_weight_text);
        mRevenueText = (TextView)findViewById(R.id.activity_regist_third_revenue_text);
        mRevenueLayout = (LinearLayout) findViewById(R.id.activity_regist_third_revenue_layout);
        mEducationalText = (TextView)findViewById(R.id.activity_regist_third_educational_text);
        mEducationalLayout = (LinearLayout)findViewById(R.id.activity_regist_third_educational_layout);
        mAlwaysLocationLayout = (LinearLayout)findViewById(R.id.activity_regist_third_aways_location_layout);
        provinceTv = (TextView) findViewById(R.id.activity_regist_third_province_text);
        cityTv = (TextView) findViewById(R.id.activity_regist_third_city_text);
        mMaritalStatusLayout = (LinearLayout)findViewById(R.id.activity_regist_third_marital_status_layout);
        mMaritalStatusText = (TextView) findViewById(R.id.activity_regist_third_marital_status_text);
        mDatingWantLayout = (LinearLayout)findViewById(R.id.activity_regist_third_first_dating_layout);
        mDatingWantText = (TextView) findViewById(R.id.activity_regist_third_first_dating_text);

        //如果注册来源是成功男士，则显示收入
        if (mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN)
        {
            //隐藏学历框和期待类型框
            mEducationalLayout.setVisibility(View.GONE);
            mDatingWantLayout.setVisibility(View.GONE);

			//显示收入和婚姻框
            mRevenueLayout.setVisibility(View.VISIBLE);
            mMaritalStatusLayout.setVisibility(View.VISIBLE);


            // Only the success-man type gets a revenue click handler, so the revenue dialog can
            // never be opened for other types.
            mRevenueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.showSelectRevenueDialog(RegistThirdActivity.this, mRevenueText, null, null);
                }
            });
        }else if (mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN){
            //显示学历框和期待类型框
            mEducationalLayout.setVisibility(View.VISIBLE);
            mDatingWantLayout.setVisibility(View.VISIBLE);

            //隐藏收入和婚姻框
            mRevenueLayout.setVisibility(View.GONE);
            mMaritalStatusLayout.setVisibility(View.GONE);
        }

        // The age, height and weight dialogs are given the TextView itself; preparSubmit later
        // parses whatever text these views hold.
        mAgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.showSelectAgeDialog(RegistThirdActivity.this, mAgeText, null, null);
            }
        });
        mTallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.showSelectHeightDialog(RegistThirdActivity.this, mTallText, null, null);
            }
        });

        mWeightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.showSelectWeightDialog(RegistThirdActivity.this, mWeightText, null, null);
            }
        });

        mEducationalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned dialog is kept in profileDialog so onPause can dismiss it; the
                // dialog is also given mUserInfoModel, whose school field preparSubmit checks.
                profileDialog = AlertDialogUtil.showSelectSchoolDialog(RegistThirdActivity.this, mUserInfoModel, mEducationalText, null);
            }
        });

        mAlwaysLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once with returnProvinceCity as its callback, so a chosen province and
                // city end up in provinceTv and cityTv.
                if (mAddressSpinnerFactory == null) {
                    mAddressSpinnerFactory = new LocationChoiceDialogFactory(RegistThirdActivity.this, null, returnProvinceCity);
                }
                // Preselects the province and city currently shown before opening the chooser.
                mAddressSpinnerFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());
                mAddressSpinnerFactory.open(false);
            }
        });

        mMaritalStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog = AlertDialogUtil.showSelectMaritalStatusDialog(RegistThirdActivity.this, mUserInfoModel, mMaritalStatusText, null);
            }
        });

        mDatingWantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog = AlertDialogUtil.showSelectDateTypeDialog(RegistThirdActivity.this, mUserInfoModel, mDatingWantText, null);
            }
        });

        //初始化用户信息model
        mUserInfoModel = new UserProfileModel();
        // The nested user object must exist, because getUserInfoModel writes the location fields
        // into it without a null check.
        mUserInfoModel.user = new UserModel();
    }

    //获得用户信息对象
    public UserProfileModel getUserInfoModel ()
    {
        // Copies the displayed province and city into the model on every call; empty text here
        // later makes the location check in preparSubmit fail.
        mUserInfoModel.user.location_0 = provinceTv.getText().toString();
        mUserInfoModel.user.location_1 = cityTv.getText().toString();

        return mUserInfoModel;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_regist_third_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // Installs the right title button labelled with the submit string; its click handler
        // drives the whole submission.
        setTitleButton(
                false,
                true,
                -1,
                R.string.submit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A false result means validation failed and an error hint or alert has
                        // already been shown, so nothing is sent.
                        if (preparSubmit()) {
                            showProgressBar(R.string.submiting);
                            // Two chained tasks: update the profile with the prepared params, then
                            // on success fetch the full profile; the progress bar stays visible
                            // until the second task reports back.
                            new UpdateAccountProfileTask(RegistThirdActivity.this, new TaskOverCallback() {
                                @Override
                                public <T> void onTaskOver(T... obj) {
                                    // The callback expects obj[0] to be the error info and obj[1]
                                    // the updated user; only errorCode 0 with a non-null user
                                    // counts as success.
                                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                    UserModel userModel = (UserModel) obj[1];
                                    if (errorInfo != null && errorInfo.errorCode == 0 && userModel != null)
                                    {
                                        //发起获取用户信息操作
                                        new GetAccountProfileTask(RegistThirdActivity.this, new TaskOverCallback() {
                                            @Override
                                            public <T> void onTaskOver(T... obj) {
                                                // Hidden before the result is examined, so the
                                                // progress bar closes on both success and failure of
                                                // the fetch.
                                                hideProgressBar();

                                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                                UserProfileModel userProfileModel = (UserProfileModel) obj[1];
                                                if (errorInfo != null && errorInfo.errorCode == 0 && userProfileModel != null) {
                                                    //将用户信息保存至sp
                                                    UserModelPreferences.getInstance(mContext).setUserModel(userProfileModel.user);
                                                    //跳转页面
                                                    RegistThirdActivity.this.jumpToMain(userProfileModel);
                                                } else {
                                                    // With a null error info the fetch fails silently
                                                    // and the screen stays open.
                                                    if (errorInfo != null) {
                                                        Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }).start();
                                    } else {
                                        // When the update itself fails, the message is shown only
                                        // if error info exists, and the progress bar is hidden
                                        // either way.
                                        if (errorInfo != null) {
                                            Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                                        }
                                        hideProgressBar();
                                    }
                                }
                            }).start(mProfileUpdateMethodParams);
                        }
                    }
                });
    }

    private boolean preparSubmit ()
    {
        // A new params object on each attempt, so values from an earlier failed attempt are not
        // sent.
        mProfileUpdateMethodParams = new AccountProfileUpdateMethodParams();
        mUserInfoModel = getUserInfoModel();
        // An empty age only sets an error hint; control then skips every later check and reaches
        // the final return false.
        if (mAgeText.getText() == null || "".equals(mAgeText.getText().toString().trim())) {
            mAgeText.requestFocus();
            mAgeText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.age_input_tips) + "</font>"));
        } else {
            try {
                String ageOri = mAgeText.getText().toString().trim();
                // The shown text is expected as a number, a space and a unit; the part before the
                // first space is parsed, so "25 x" yields "25".
                String age = ageOri.substring(0, ageOri.indexOf(" "));

                // Parsed as a float and rounded, so "25.6 x" becomes 26.
                mProfileUpdateMethodParams.age = Math.round(Float.valueOf(age));
            } catch (NumberFormatException e) {
                mAgeText.requestFocus();
                mAgeText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.age_input_tips) + "</font>"));
                return false;
            }

            // Height follows the same pattern as age: empty text sets a hint and falls through to
            // return false, unparsable text returns false at once.
            if (mTallText.getText() == null || "".equals(mTallText.getText().toString().trim())) {
                mTallText.requestFocus();
                mTallText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.height_input_tips) + "</font>"));
            } else {
                try {
                    String heightOri = mTallText.getText().toString().trim();
                    mProfileUpdateMethodParams.tall = Math.round((Float.valueOf(heightOri.substring(0, heightOri.indexOf(" ")))));
                } catch (NumberFormatException e) {
                    mTallText.requestFocus();
                    mTallText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.height_input_tips) + "</font>"));
                    return false;
                }

                // Weight uses the same parse-and-round rule, e.g. "60.4 x" gives 60.
                if (mWeightText.getText() == null || "".equals(mWeightText.getText().toString().trim())) {
                    mWeightText.requestFocus();
                    mWeightText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.weight_input_tips) + "</font>"));
                } else {
                    try {
                        String weightOri = mWeightText.getText().toString().trim();
                        mProfileUpdateMethodParams.weight = Math.round((Float.valueOf(weightOri.substring(0, weightOri.indexOf(" ")))));
                    } catch (NumberFormatException e) {
                        mWeightText.requestFocus();
                        mWeightText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.weight_input_tips) + "</font>"));
                        return false;
                    }

                    // Income is required only for the success-man type; unlike the empty age,
                    // height and weight cases, an empty income returns false directly.
                    if (mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                        if (mRevenueText.getText() == null || "".equals(mRevenueText.getText().toString().trim())) {
                            mRevenueText.requestFocus();
                            mRevenueText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.income_input_tips) + "</font>"));
                            return false;
                        } else {
                            try {
                                String revenueOri = mRevenueText.getText().toString().trim();
                                mProfileUpdateMethodParams.income = Math.round((Float.valueOf(revenueOri.substring(0, revenueOri.indexOf(" ")))));
                            } catch (NumberFormatException e) {
                                mRevenueText.requestFocus();
                                mRevenueText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.income_input_tips) + "</font>"));
                                return false;
                            }
                        }
                    } else if (mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                        // The glamour-woman type must have a school set on the shared user model,
                        // otherwise an alert is shown instead of a field hint.
                        if (mUserInfoModel.user == null || mUserInfoModel.user.school == null) {
                            AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.school_select_tips);
                            return false;
                        } else {
                            mProfileUpdateMethodParams.school = mUserInfoModel.user.school;
                        }
                    }

                    // Both province and city must be non-empty; mUserInfoModel was refreshed from
                    // the text views at the top of this method.
                    if (mUserInfoModel.user == null || mUserInfoModel.user.location_0 == null || mUserInfoModel.user.location_0.length() <= 0
                            || mUserInfoModel.user.location_1 == null || mUserInfoModel.user.location_1.length() <= 0) {
                        AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.location_select_tips);
                        return false;
                    } else {
                        // Province and city are joined with one space, e.g. "P" and "C" give "P
                        // C".
                        mProfileUpdateMethodParams.location = (mUserInfoModel.user.location_0 + " " + mUserInfoModel.user.location_1);

                        // The second type-specific field: marital status for the success-man type,
                        // first-date type for the glamour-woman type; each must be non-null.
                        if (mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN)
                        {
                            if (mUserInfoModel.user == null || mUserInfoModel.user.married == null)
                            {
                                AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.marital_status_select_tips);
                                return false;
                            }else
                            {
                                mProfileUpdateMethodParams.married = mUserInfoModel.user.married;
                            }
                        }else if (mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN)
                        {
                            if (mUserInfoModel.user == null || mUserInfoModel.user.firstdate == null)
                            {
                                AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.date_type_select_tips);
                                return false;
                            }else
                            {
                                mProfileUpdateMethodParams.firstdate = mUserInfoModel.user.firstdate;
                            }
                        }

                        //设置约会对象
                        if (mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN)
                        {
                            mProfileUpdateMethodParams.date_target = EDatingTarget.FEMALE;
                        }else if (mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN)
                        {
                            mProfileUpdateMethodParams.date_target = EDatingTarget.MALE;
                        }else
                        {
                            mProfileUpdateMethodParams.date_target = EDatingTarget.BOTH;
                        }

                        if (mFileKey != null && mFileKey.length() > 0)
                        {
                            mProfileUpdateMethodParams.file_key = mFileKey;
                        }

                        // Only reached after every check for the current type passed and all
                        // params are filled.
                        return true;
                    }
                }
            }
        }
        // Reached only when the age, height or weight text was empty.
        return false;
    }

    /**
     * Callback from the location chooser; it writes the picked province and city into the text
     * views, which getUserInfoModel reads on submit.
     */
    LocationChoiceDialogFactory.ReturnProvinceAndCity returnProvinceCity = new LocationChoiceDialogFactory.ReturnProvinceAndCity() {
        @Override
        public void returnProviceAndCity(String province, String city) {
            // The null checks allow the callback to run before init has looked up the views.
            if (provinceTv != null) {
                provinceTv.setText(province);
            }
            if (cityTv != null) {
                cityTv.setText(city);
            }
        }
    };

    /**
     * 初始化参数
     */
    private void initIntentParams ()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            // Falls back to -1 when the extra is missing; a missing file_key leaves mFileKey null.
            mUserType = intent.getIntExtra("user_type", -1);
            mFileKey = intent.getStringExtra("file_key");
        }
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.complete_info;
    }

    private void jumpToMain (UserProfileModel userProfileModel)
    {
        Intent  intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task the activities
        // above it are removed rather than a new copy being stacked on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userProfileModel", userProfileModel);
        intent.putExtra("afterRegister", true);
        startActivity(intent);
        // Reports RESULT_OK to the caller before finishing, so an activity that started this one
        // for a result learns registration completed.
        setResult(RESULT_OK);
        finish();
    }
}
