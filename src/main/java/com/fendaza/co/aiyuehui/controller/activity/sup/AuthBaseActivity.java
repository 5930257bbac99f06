/*
 * Shared base for verification detail screens. onCreate inflates activity_auth_detail, binds the
 * operation button, four tip views and progress bar into protected fields that subclasses fill,
 * and then sets up the title bar. The title gets a back button on the left and a hidden right
 * button. The title text comes from the subclass's getTitleNameResId, which is read during this
 * onCreate.
 */
package com.fendaza.co.aiyuehui.controller.activity.sup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;

public class AuthBaseActivity extends BaseActivity {
    //操作按钮
    protected Button mOperationButton;

    //操作按钮下面的一排tips提示语
    protected TextView mMsgTips1Text;
    protected TextView mMsgTips2Text;
    protected TextView mMsgTips3Text;
    protected TextView mMsgTips4Text;

    protected ProgressBar mProgressBar;

    //下面一排提示语
    protected String mMsgTips1 = null;
    protected String mMsgTips2 = null;
    protected String mMsgTips3 = null;
    protected String mMsgTips4 = null;

    //用户资料
    protected UserProfileModel mUserProfileModel = null;

    //标识是否已经认证
    protected boolean mHasUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls, which return null until the layout is set.
        setContentView(R.layout.activity_auth_detail);

        // 初始化界面
        mOperationButton = (Button) findViewById(R.id.activity_auth_detail_operate_button);
        mMsgTips1Text = (TextView) findViewById(R.id.activity_auth_detail_tips1);
        mMsgTips2Text = (TextView) findViewById(R.id.activity_auth_detail_tips2);
        mMsgTips3Text = (TextView) findViewById(R.id.activity_auth_detail_tips3);
        mMsgTips4Text = (TextView) findViewById(R.id.activity_auth_detail_tips4);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_auth_detail_progressbar);

        // -1 keeps the layout's title background, because initTitle colors it only when the value
        // is greater than 0.
        initTitle(-1);
    }


    @Override
    protected int getTitleNameResId() {
        // 0 leaves the layout's title text, since initTitleName sets text only for ids greater
        // than 0.
        return 0;
    }

    @Override
    protected int getTitleViewResId() {

        return R.id.activity_auth_detail_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton(); // 设置左边按钮默认状态，按下返回上一个页面
    }

    @Override
    protected void initTitleRightButton() {
        // With no image and no text id, setTitleButton hides the right button.
        setTitleButton(false, false, -1, -1, null);
    }
}
