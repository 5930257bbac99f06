/*
 * Builds the editable profile panel from the module_user_info layout. createView inflates the
 * layout, init binds each field to a selection dialog, and initData fills the texts from the
 * profile. The user type decides which rows show: the success-man type shows revenue and marital
 * status and hides education and first-date choice, and the glamour-woman type does the reverse.
 * Edits go through AlertDialogUtil and LocationChoiceDialogFactory with the shared callback.
 * getmUserInfoModel copies the chosen province and city back into the model before returning it.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.controller.callback.UserInfoChangeCallback;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

import java.io.Serializable;

public class UserInfoViewFactory implements Serializable {

    /**
     * Stays -1 only when the constructor got a null context, and in that case createView builds
     * nothing.
     */
    private int mUserType = -1;

    protected LayoutInflater mInflater = null;
    protected FragmentActivity mContext = null;
    protected View mView = null;
    private UserProfileModel mUserInfoModel = null;

    private TextView mAgeText = null;
    private LinearLayout mAgeLayout = null;
    private TextView mHeightText = null;
    private LinearLayout mHeightLayout = null;
    private TextView mWeightText = null;
    private LinearLayout mWeightLayout = null;
    private TextView mRevenueText = null;
    private LinearLayout mRevenueLayout = null;
    private TextView mEducationalText = null;

    private TextView mDatingWantText=null;
    private TextView provinceTv;
    private TextView cityTv;
    private LocationChoiceDialogFactory mLocationDialogFactory = null;

    private LinearLayout mAlwaysLocationLayout = null;
    private LinearLayout mMaritalStatusLayout=null;
    private LinearLayout mEducationalLayout=null;
    private LinearLayout mDatingWantLayout=null;

    private UserInfoChangeCallback mCallback=null;
    private TextView mMaritalStatusText;

    /**
     * Holds the last dialog opened from the school, marital status or dating type rows. Each open
     * replaces it, and it is null until one of those rows is clicked.
     */
    public DialogFragment profileDialog;
    /**
     * With this constructor there is no model and no callback. createView then makes an empty
     * UserProfileModel, and every dialog receives a null callback.
     */
    public UserInfoViewFactory(FragmentActivity context, int userType) {
        if(null != context) {
        	mContext = context;
            this.mUserType = userType;
            mInflater= LayoutInflater.from(mContext);
        	
        }
    }

    /**
     * If context is null, none of the arguments are kept and mInflater stays null, so createView
     * returns null.
     */
    public UserInfoViewFactory(FragmentActivity context, int userType, UserProfileModel userInfoModel, UserInfoChangeCallback callback) {
        if (null != context) {
            this.mContext = context;
            this.mUserType = userType;

            mInflater = LayoutInflater.from(mContext);
            this.mUserInfoModel = userInfoModel;
            mCallback=callback;
        }
    }

    /**
     * init must run before the model is handled, because initData writes into the views init looks
     * up and into the location factory init creates. initData runs only when both the model and
     * its user are present. Otherwise a fresh model or user is created and the views keep their
     * layout defaults. The tag lets anyone holding the view get this factory back.
     */
    public View createView() {
        if(null != mInflater) {
            mView = mInflater.inflate(R.layout.module_user_info, null);
            mView.setTag(this);

            init();
            if(null == mUserInfoModel) {
                mUserInfoModel = new UserProfileModel();
                mUserInfoModel.user = new UserModel();
            } else {
                if(null == mUserInfoModel.user) {
                    mUserInfoModel.user = new UserModel();
                } else {
                    initData();
                }
            }
        }
        return mView;
    }

    /**
     * Looks up every row of the inflated layout, sets row visibility from mUserType, and attaches
     * a click listener to each editable row. An mUserType that matches neither constant leaves
     * visibility as the layout defines it.
     */
    private void init() {
        mAgeText = (TextView) mView.findViewById(R.id.module_user_info_age_text);
        mAgeLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_age_layout);
        mHeightText = (TextView) mView.findViewById(R.id.module_user_info_height_text);
        mHeightLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_height_layout);

        mWeightText = (TextView) mView.findViewById(R.id.module_user_info_weight_text);
        mWeightLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_weight_layout);
        mRevenueText = (TextView) mView.findViewById(R.id.module_user_info_revenue_text);
        mRevenueLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_revenue_layout);
        mEducationalText = (TextView) mView.findViewById(R.id.module_user_info_educational_text);
        mEducationalLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_educational_layout);
        mAlwaysLocationLayout = (LinearLayout) mView.findViewById(R.id.module_user_info_aways_location_layout);

        provinceTv = (TextView) mView.findViewById(R.id.module_user_info_province_text);
        cityTv = (TextView) mView.findViewById(R.id.module_user_info_city_text);
        mMaritalStatusLayout = (LinearLayout)mView.findViewById(R.id.module_user_info_marital_status_layout);
        mMaritalStatusText=(TextView)mView.findViewById(R.id.module_user_info_marital_status_text);
        mDatingWantLayout=(LinearLayout)mView.findViewById(R.id.module_user_info_first_dating_layout);
        mDatingWantText=(TextView)mView.findViewById(R.id.module_user_info_first_dating_text);
        if(mUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
            mEducationalLayout.setVisibility(View.GONE);
            mDatingWantLayout.setVisibility(View.GONE);
            mRevenueLayout.setVisibility(View.VISIBLE);
            mMaritalStatusLayout.setVisibility(View.VISIBLE);
        } else if(mUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
            mEducationalLayout.setVisibility(View.VISIBLE);
            mDatingWantLayout.setVisibility(View.VISIBLE);
            mRevenueLayout.setVisibility(View.GONE);
            mMaritalStatusLayout.setVisibility(View.GONE);
        }

        // The age, height, weight and revenue dialogs get the TextView to update, the callback and
        // this factory, but not the model itself.
        mAgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.showSelectAgeDialog(mContext, mAgeText, mCallback, UserInfoViewFactory.this);
            }
        });
        mHeightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.showSelectHeightDialog(mContext, mHeightText, mCallback, UserInfoViewFactory.this);
            }
        });

        mWeightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.showSelectWeightDialog(mContext, mWeightText, mCallback, UserInfoViewFactory.this);
            }
        });

        mRevenueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.showSelectRevenueDialog(mContext, mRevenueText, mCallback, UserInfoViewFactory.this);
            }
        });

        // These listeners read mUserInfoModel when clicked, not when attached. They therefore pass
        // the model that createView may have created after init, or one set later through
        // setmUserInfoModel.
        mEducationalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog = AlertDialogUtil.showSelectSchoolDialog(mContext, mUserInfoModel, mEducationalText, mCallback);


            }
        });

        // Only one location factory exists per view, so a later call to getmLocationDialogFactory
        // returns this same instance.
        mLocationDialogFactory=new LocationChoiceDialogFactory(mContext, mCallback, null);
        mAlwaysLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each open preloads the province and city currently shown, so the dialog starts
                // from the visible values.
                mLocationDialogFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());
                mLocationDialogFactory.open(false);
            }
        });

        mMaritalStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog = AlertDialogUtil.showSelectMaritalStatusDialog(mContext, mUserInfoModel, mMaritalStatusText, mCallback);
            }
        }) ;

        mDatingWantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog = AlertDialogUtil.showSelectDateTypeDialog(mContext, mUserInfoModel, mDatingWantText, mCallback);

            }

        }) ;
    }
    /**
     * Expects mUserInfoModel.user to be non-null, which createView checks before calling it. Each
     * nullable field is shown with a unit suffix or cleared to an empty string. For example, tall
     * 175 displays as "175 cm" and income 30 as "30 万".
     */
    private void initData(){

        if(mUserInfoModel.user.age!=null){
            mAgeText.setText(mUserInfoModel.user.age.toString()+ " 岁");
        }
        else{
            mAgeText.setText("");
        }

        if(mUserInfoModel.user.tall!=null){
            mHeightText.setText(mUserInfoModel.user.tall.toString()+" cm");
        }
        else{
            mHeightText.setText("");
        }

        if(mUserInfoModel.user.weight!=null){
            mWeightText.setText(mUserInfoModel.user.weight.toString()+" kg");
        }
        else{
            mWeightText.setText("");
        }

        if(mUserInfoModel.user.income!=null){
            mRevenueText.setText(mUserInfoModel.user.income.toString()+" 万");
        }
        else{
            mRevenueText.setText("");
        }

        if(mUserInfoModel.user.school!=null){
            mEducationalText.setText(getSchool(mUserInfoModel.user.school));
        }
        else{
            mEducationalText.setText("");
        }

        // Copies the stored location into the factory as well. As a result, getmUserInfoModel
        // returns the existing province and city even if the user never opens the location dialog.
        provinceTv.setText(mUserInfoModel.user.location_0);
        cityTv.setText(mUserInfoModel.user.location_1);
        mLocationDialogFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());

        // A non-null married flag picks the married or unmarried string resource. A null flag
        // leaves the row blank.
        if(mUserInfoModel.user.married!=null){
            mMaritalStatusText.setText((mUserInfoModel.user.married)? mContext.getString(R.string.married):mContext.getString(R.string.unmarried));
        }
        else{
            mMaritalStatusText.setText("");
        }

        // The first-date preference is shown through getFirstDate, which yields an empty string
        // for any type it does not list.
        if(mUserInfoModel.user.firstdate!=null){
            mDatingWantText.setText(getFirstDate(mUserInfoModel.user.firstdate));
        }
        else{
            mDatingWantText.setText("");
        }

    }




    /**
     * Any constant not listed returns the initial empty string. A null argument throws in the
     * switch, so callers must check for null first.
     */
    private String getDateTarget(EDatingTarget target) {
        String targetStr = "";
        switch (target) {
            case MALE:
                targetStr = mContext.getString(R.string.dating_beau_man);
                break;
            case FEMALE:
                targetStr = mContext.getString(R.string.dating_beau_woman);
                break;
            case BOTH:
                targetStr = mContext.getString(R.string.dating_beau_all);
                break;
        }
        return targetStr;
    }

    /**
     * Maps each of the five listed school levels to its string resource. Any other constant
     * returns an empty string, and a null argument throws, which is why initData tests school
     * first.
     */
    private String getSchool(ESchool school) {
        String schoolStr = "";
        switch (school) {
            case HIGH_SCHOOL:
                schoolStr = mContext.getString(R.string.senior);
                break;
            case COLLEAGE:
                schoolStr = mContext.getString(R.string.specialist);
                break;
            case BACHELOR:
                schoolStr = mContext.getString(R.string.undergraduate);
                break;
            case MASTER:
                schoolStr = mContext.getString(R.string.master);
                break;
            case DOCTOR:
                schoolStr = mContext.getString(R.string.doctor);
                break;
        }
        return schoolStr;
    }

    /**
     * Covers eight dating types, each mapped to one string resource. Unlisted constants fall
     * through to an empty string, and a null argument throws in the switch.
     */
    private String getFirstDate(EDatingType firstDate) {
        String firstDateStr = "";
        switch (firstDate) {
            case MOVIE:
                firstDateStr = mContext.getString(R.string.watching_movies);
                break;
            case TRAVEL:
                firstDateStr = mContext.getString(R.string.travel);
                break;
            case SHOPPING:
                firstDateStr = mContext.getString(R.string.shopping);
                break;
            case SPA:
                firstDateStr = mContext.getString(R.string.cosmetology);
                break;
            case BAR:
                firstDateStr = mContext.getString(R.string.have_drink);
                break;
            case DINNER:
                firstDateStr = mContext.getString(R.string.have_dinner);
                break;
            case SPORT:
                firstDateStr = mContext.getString(R.string.sport);
                break;
            case SEX:
                firstDateStr = mContext.getString(R.string.no_limit_dating);
                break;
        }
        return firstDateStr;
    }

    /**
     * Overwrites both location fields with the factory's current choice on every call, replacing
     * whatever the model held. The method needs createView to have run, because before that
     * mLocationDialogFactory is null, and mUserInfoModel or its user may be null too.
     */
    public UserProfileModel getmUserInfoModel() {
        mUserInfoModel.user.location_0=mLocationDialogFactory.getProvinceAddress();
        mUserInfoModel.user.location_1=mLocationDialogFactory.getCityAddress();
        return mUserInfoModel;
    }

    /**
     * Replaces the model without refreshing the views, since only createView calls initData. Later
     * clicks on the school, marital status and dating type rows will pass this new model to their
     * dialogs.
     */
    public void setmUserInfoModel(UserProfileModel mUserInfoModel) {
        this.mUserInfoModel = mUserInfoModel;
    }

    /**
     * Returns null until createView has run init.
     */
    public LocationChoiceDialogFactory getmLocationDialogFactory() {
        return mLocationDialogFactory;
    }
}
