/*
 * Lists three profession verification options (student, model, white-collar) and shows the current
 * status of each. Every time the screen resumes, three GetAccountFeatureTask requests run, one per
 * option; each row shows a spinner until its own callback arrives, then shows a status text and
 * either enables or disables the row's click. Clicking an enabled row opens the matching upload
 * screen, either directly or after a StoreIdentifyTask succeeds. The key strings set in init must
 * equal those compared in AuthLayoutClickListener, or a click opens nothing.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.model.business.GetAccountFeatureTask;
import com.fendaza.co.aiyuehui.model.business.StoreIdentifyTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.StoreIdentifyResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

/**
 * 第二步，这个页面列出职业认证的选项
 */
public class ProfessionAuthSecondActivity extends BaseActivity {


    /**
     * One row per verification type; a successful status load replaces the row's click listener,
     * and a failed load leaves the previous listener in place.
     */
    RelativeLayout studentAuthLayout,
                    modelAuthLayout,
                    officeLadyAuthLayout;
    /**
     * Status labels, hidden while a reload is running and shown again by that row's callback.
     */
    TextView studentAuthStatusTv,
                modelAuthStatusTv,
                officeLadyAuthStatusTv;
    /**
     * Per-row spinners, shown at reload start and hidden by that row's callback whether the
     * request succeeded or failed.
     */
    ProgressBar studentLoadingPb,
                    modelLoadingPb,
                    officeLadyLoadingPb;


    /**
     * Request parameters built once in init and reused by every reload; only their key differs.
     */
    AccountFeatureGetMethodParams paramsForStudent,
                                    paramsForModel,
                                    paramsForOL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_auth_second);

        this.studentAuthLayout = (RelativeLayout) this.findViewById(R.id.activity_profession_auth_second_student_auth_layout);
        this.modelAuthLayout = (RelativeLayout) this.findViewById(R.id.activity_profession_auth_second_model_auth_layout);
        this.officeLadyAuthLayout = (RelativeLayout) this.findViewById(R.id.activity_profession_auth_second_officelady_auth_layout);

        this.studentAuthStatusTv = (TextView) this.findViewById(R.id.activity_profession_auth_second_authstatus1);
        this.modelAuthStatusTv = (TextView) this.findViewById(R.id.activity_profession_auth_second_authstatus2);
        this.officeLadyAuthStatusTv = (TextView) this.findViewById(R.id.activity_profession_auth_second_authstatus3);

        this.studentLoadingPb = (ProgressBar) this.findViewById(R.id.activity_profession_auth_second_authstatus_loading1);
        this.modelLoadingPb = (ProgressBar) this.findViewById(R.id.activity_profession_auth_second_authstatus_loading2);
        this.officeLadyLoadingPb = (ProgressBar) this.findViewById(R.id.activity_profession_auth_second_authstatus_loading3);

        // init must run here, because onResume, which Android calls after onCreate, reads the
        // params objects through reloadAuthStatus.
        this.initTitle(-1);
        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfessionAuthSecondActivity");
        MobclickAgent.onResume(this);
        // Reloading on every resume refreshes the rows after the user returns from an upload
        // screen, since startActivityToUpload does not finish this activity.
        this.reloadAuthStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthSecondActivity");
        MobclickAgent.onPause(this);
    }





    /**
     * Sets the feature keys that the server is queried with; the same strings are passed to
     * AuthLayoutClickListener as the auth type.
     */
    private void init(){
        this.paramsForStudent = new AccountFeatureGetMethodParams();
        this.paramsForStudent.key = "student_verify";
        this.paramsForModel = new AccountFeatureGetMethodParams();
        this.paramsForModel.key = "model_verify";
        this.paramsForOL = new AccountFeatureGetMethodParams();
        this.paramsForOL.key = "white_collar_verify";
    }




    /**
     * Starts three independent requests, so their callbacks may arrive in any order; each callback
     * touches only its own row's views and listener.
     */
    private void reloadAuthStatus(){
        this.studentLoadingPb.setVisibility(View.VISIBLE);
        this.studentAuthStatusTv.setVisibility(View.GONE);
        new GetAccountFeatureTask(this.mContext,this.callbackForStudentAuth).start(this.paramsForStudent);

        this.modelLoadingPb.setVisibility(View.VISIBLE);
        this.modelAuthStatusTv.setVisibility(View.GONE);
        new GetAccountFeatureTask(this.mContext,this.callbackForModelAuth).start(this.paramsForModel);

        this.officeLadyLoadingPb.setVisibility(View.VISIBLE);
        this.officeLadyAuthStatusTv.setVisibility(View.GONE);
        new GetAccountFeatureTask(this.mContext,this.callbackForOLAuth).start(this.paramsForOL);
    }



    /**
     * Handles the student row's result: obj[0] is the error info and obj[1] the verification
     * status. An errorCode of 0 counts as success. For example, SUCCESS shows "already authorised"
     * and removes the click listener, VERIFYING shows "waiting" and also removes it, FAILED shows
     * the failure text and keeps the row clickable, and PAYED or UN_VERIFYED leave the text empty
     * and keep it clickable.
     */
    TaskOverCallback callbackForStudentAuth = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            studentLoadingPb.setVisibility(View.GONE);
            studentAuthStatusTv.setVisibility(View.VISIBLE);
            // Clears any earlier status so that PAYED, UN_VERIFYED or a null status show an empty
            // label, not a stale one.
            studentAuthStatusTv.setText(null);

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                boolean canAuth = true;
                // A null status on a successful response only shows a toast; the row's listener
                // keeps whatever it had before.
                if (verifyStatus == null) {
                    Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
                } else {
                    if (verifyStatus == EVerifyStatus.FAILED) {
                        studentAuthStatusTv.setText(R.string.auth_fail_2);
                    } else if (verifyStatus == EVerifyStatus.SUCCESS) {
                        studentAuthStatusTv.setText(R.string.already_auth);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.VERIFYING) {
                        studentAuthStatusTv.setText(R.string.auth_waiting_verify_2);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.PAYED) {
                    } else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
                    }

                    // The status is captured in the new listener, so a later click acts on the
                    // status from this load.
                    if (canAuth) {
                        studentAuthLayout.setOnClickListener(new AuthLayoutClickListener("student_verify", verifyStatus));
                    } else {
                        studentAuthLayout.setOnClickListener(null);
                    }
                }
            } else {
                // Falls back to the generic incomplete-data text when there is no error object or
                // no server message.
                String errMsg = errorInfo == null || errorInfo.errorMsg == null ? getString(R.string.data_incomplete) : errorInfo.errorMsg;
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Same logic as the student callback, applied to the model row with the "model_verify" key.
     */
    TaskOverCallback callbackForModelAuth = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            modelLoadingPb.setVisibility(View.GONE);
            modelAuthStatusTv.setVisibility(View.VISIBLE);
            modelAuthStatusTv.setText(null);

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                boolean canAuth = true;
                if (verifyStatus == null) {
                    Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
                } else {
                    if (verifyStatus == EVerifyStatus.FAILED) {
                        modelAuthStatusTv.setText(R.string.auth_fail_2);
                    } else if (verifyStatus == EVerifyStatus.SUCCESS) {
                        modelAuthStatusTv.setText(R.string.already_auth);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.VERIFYING) {
                        modelAuthStatusTv.setText(R.string.auth_waiting_verify_2);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.PAYED) {
                    } else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
                    }

                    if (canAuth) {
                        modelAuthLayout.setOnClickListener(new AuthLayoutClickListener("model_verify", verifyStatus));
                    } else {
                        modelAuthLayout.setOnClickListener(null);
                    }
                }
            } else {
                String errMsg = errorInfo == null || errorInfo.errorMsg == null ? getString(R.string.data_incomplete) : errorInfo.errorMsg;
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Same logic as the student callback, applied to the white-collar row with the
     * "white_collar_verify" key.
     */
    TaskOverCallback callbackForOLAuth = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            officeLadyLoadingPb.setVisibility(View.GONE);
            officeLadyAuthStatusTv.setVisibility(View.VISIBLE);
            officeLadyAuthStatusTv.setText(null);

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                boolean canAuth = true;
                if (verifyStatus == null) {
                    Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
                } else {
                    if (verifyStatus == EVerifyStatus.FAILED) {
                        officeLadyAuthStatusTv.setText(R.string.auth_fail_2);
                    } else if (verifyStatus == EVerifyStatus.SUCCESS) {
                        officeLadyAuthStatusTv.setText(R.string.already_auth);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.VERIFYING) {
                        officeLadyAuthStatusTv.setText(R.string.auth_waiting_verify_2);
                        canAuth = false;
                    } else if (verifyStatus == EVerifyStatus.PAYED) {
                    } else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
                    }

                    if (canAuth) {
                        officeLadyAuthLayout.setOnClickListener(new AuthLayoutClickListener("white_collar_verify", verifyStatus));
                    } else {
                        officeLadyAuthLayout.setOnClickListener(null);
                    }
                }
            } else {
                String errMsg = errorInfo == null || errorInfo.errorMsg == null ? getString(R.string.data_incomplete) : errorInfo.errorMsg;
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Click handler for one row, bound to that row's key and the status seen at its last
     * successful load.
     */
    class AuthLayoutClickListener implements View.OnClickListener{

        String authType;
        EVerifyStatus verifyStatus;
        public AuthLayoutClickListener(String authType,EVerifyStatus verifyStatus){
            this.authType = authType;
            this.verifyStatus = verifyStatus;
        }
        @Override
        public void onClick(View v) {

            // PAYED or FAILED go straight to the upload form. Any other status that reaches here,
            // such as UN_VERIFYED, must first succeed in a StoreIdentifyTask request for the
            // matching type.
            if(this.verifyStatus == EVerifyStatus.PAYED || this.verifyStatus == EVerifyStatus.FAILED){
                this.startActivityToUpload();
            }else {

                // Progress is shown before the request starts and hidden in the callback whatever
                // the outcome.
                showProgressBar(R.string.loading,false);
                StoreIdentifyMethodParams params = new StoreIdentifyMethodParams();
                // Maps the key to a request type; an unrecognised key leaves params.type at its
                // default.
                if(authType.equals("student_verify")){
                    params.type = StoreIdentifyMethodParams.TYPE_STUDENT;
                }else if(authType.equals("model_verify")){
                    params.type = StoreIdentifyMethodParams.TYPE_MODEL;
                }else if(authType.equals("white_collar_verify")){
                    params.type = StoreIdentifyMethodParams.TYPE_OL;
                }

                new StoreIdentifyTask(mContext,new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        hideProgressBar();
                        BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo)obj[0];
                        StoreIdentifyResultModel model = (StoreIdentifyResultModel) obj[1];
                        // Opens the upload form only on errorCode 0; otherwise it shows the server
                        // message, or a generic failure text when there is none.
                        if(error != null && error.errorCode == 0) {
                            startActivityToUpload();
                        }else if(error !=null && error.errorMsg != null){
                            Toast.makeText(mContext,error.errorMsg,Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,R.string.get_data_fail,Toast.LENGTH_LONG).show();
                        }
                    }
                }).start(params);
            }
        }

        /**
         * Opens the upload screen for this row's key; a key matching none of the three opens
         * nothing.
         */
        private void startActivityToUpload(){
            if(authType.equals("student_verify")){
                Intent intent = new Intent(mContext,ProfessionAuthThirdStudentActivity.class);
                startActivity(intent);
            }else if(authType.equals("model_verify")){
                Intent intent = new Intent(mContext,ProfessionAuthThirdModelActivity.class);
                startActivity(intent);
            }else if(authType.equals("white_collar_verify")){
                Intent intent = new Intent(mContext,ProfessionAuthThirdOfficeLadyActivity.class);
                startActivity(intent);
            }
        }
    }





    /**
     * Title-bar hooks overridden from the base activity: the title view id, the default left
     * button, the right-button setup and the title text.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_profession_auth_second_title;
    }

    @Override
    protected void initTitleLeftButton() {
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        this.setTitleButton(false,false,-1,-1,null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.please_choose_profession_auth;
    }
}
