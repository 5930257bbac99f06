/*
 * Form screen for submitting model verification material. The user enters a remark; tapping OK
 * checks that it is not blank, shows a progress indicator and sends an UploadIdentifyFileTask with
 * the model type and the trimmed remark. On success the screen shows a toast and finishes,
 * returning to the previous screen; on failure it stays open so the user can retry.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.model.business.UploadIdentifyFileTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.dto.StoreIdentifyUploadMethodParams;
import com.umeng.analytics.MobclickAgent;

public class ProfessionAuthThirdModelActivity extends BaseActivity {

    EditText remarkEt;
    Button okBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profession_auth_third_form);

        this.remarkEt = (EditText) this.findViewById(R.id.activity_profession_auth_third_form_remark_et);
        this.okBtn = (Button) this.findViewById(R.id.activity_profession_auth_third_form_okbtn);
        this.okBtn.setOnClickListener(this.okBtnClickListener);

        this.initTitle(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfessionAuthThirdModelActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthThirdModelActivity");
        MobclickAgent.onPause(this);
    }




    /**
     * Rejects empty or whitespace-only input; for example "   " trims to length 0, so the field
     * shows an error, takes focus and nothing is sent.
     */
    private boolean checkParams(){
        String remarkStr = this.remarkEt.getText().toString();
        if(remarkStr == null || remarkStr.trim().length() == 0){
            this.remarkEt.setError(this.getString(R.string.content_cannot_null));
            this.remarkEt.requestFocus();
            return false;
        }else{
            return true;
        }
    }




    View.OnClickListener okBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(checkParams()){
                showProgressBar(R.string.submiting);
                StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
                params.type = StoreIdentifyUploadMethodParams.TYPE_MODEL;
                // Trimmed to match the check above, so leading and trailing spaces are not
                // submitted.
                params.remark = remarkEt.getText().toString().trim();
                new UploadIdentifyFileTask(mContext,uploadOver).start(params);
            }
        }
    };

    /**
     * Hides the progress indicator in every case; only errorCode 0 finishes the screen, while a
     * null error object or any other code shows the failure toast.
     */
    TaskOverCallback uploadOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0){
                Toast.makeText(mContext,R.string.submit_success,Toast.LENGTH_LONG).show();
                finish();
            }else{
                Toast.makeText(mContext,R.string.submit_failed,Toast.LENGTH_LONG).show();
            }
        }
    };



    /**
     * Title-bar hooks overridden from the base activity: the title view id, the default left
     * button, the right-button setup and the title text.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_profession_auth_third_form_title_layout;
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
        return R.string.upload_auth_stuff;
    }
}
