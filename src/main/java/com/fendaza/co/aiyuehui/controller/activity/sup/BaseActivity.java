/*
 * Base FragmentActivity for the app's screens. onCreate stores the context, a Handler and
 * UserPreferences. initTitle finds the title bar by the id the subclass supplies, binds its child
 * views, and then calls the name, left-button and right-button hooks in that order. setTitleButton
 * picks either the Button or the ImageView on each side of the title. onPause hides the progress
 * dialog and clears isShow, and onDestroy drops pending Handler work.
 */
package com.fendaza.co.aiyuehui.controller.activity.sup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.utils.ProgressDialogUtil;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;

public abstract class BaseActivity extends FragmentActivity {
    public static final String STR_BUNDLE_URL = "Url";

    AlertDialog isCompleteAlertDialog;

    // 标题
    private View mTitleView = null;
    public RelativeLayout mTitleLayoutContainer = null;
    public Button mTitleLeftButton, mTitleRightButton;
    public TextView mTitleNameView;
    public ImageView mTitleLeftImage, mTitleRightImage;

    // 上下文
    public Context mContext = null;

    protected UserPreferences mUserPreferences = null;

    // 利用Handler来触发UI事件
    protected Handler mHandler = null;

    // 界面是否处于显示状态
    protected boolean isShow = true;

    // -----------------------------------------------------------------------------//
    // -- 重载函数 --//
    protected abstract void initTitleLeftButton(); // 按钮触发方法，用于判断左边按钮显示什么字样，以及如何操作点击事件
    protected abstract void initTitleRightButton(); // 按钮触发方法，用于判断右边按钮显示什么字样，以及如何操作点击事件
    protected abstract int getTitleViewResId();//根据不同的布局文件，标题layout的Id不同，故进行重载
    protected abstract int getTitleNameResId();//根据不同的布局文件，标题内容的resId不同，故进行重载

    // -----------------------------------------------------------------------------//
    // -- 核心代码 --//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Subclasses use this activity reference for toasts, intents and tasks.
        mContext = this;
        mUserPreferences = UserPreferences.getInstance(this);
    }

    /** 初始化标题 */
    public void initTitle(int color) {
        int titleViewResId = getTitleViewResId();
        // A non-positive id skips title setup, leaving mTitleView null so the title helpers below
        // return early.
        if(titleViewResId <= 0)
            return;
        mTitleView = (View)findViewById(titleViewResId);

        if (mTitleView == null)
            return; // 如果没有 title_bar，则不进行功能按钮的初始化状态

        // color is a color resource id, and the check makes -1 mean "keep the layout's
        // background".
        if (color > 0) {
            mTitleView.setBackgroundColor(getResources().getColor(color));
        }
        mTitleLayoutContainer = (RelativeLayout) mTitleView.findViewById(R.id.module_activity_title_relativeLayout);
        mTitleNameView = (TextView) mTitleView.findViewById(R.id.module_activity_title_textView);
        mTitleRightButton = (Button) mTitleView.findViewById(R.id.module_activity_title_button_right);
        mTitleLeftButton = (Button) mTitleView.findViewById(R.id.module_activity_title_button_left);
        mTitleRightImage = (ImageView) mTitleView.findViewById(R.id.module_activity_title_image_right);
        mTitleLeftImage = (ImageView) mTitleView.findViewById(R.id.module_activity_title_image_left);
        // The hooks run only after every title child is bound, because setTitleButton reads those
        // fields.
        initTitleName(); // 加载标题内容
        initTitleLeftButton(); // 加载标题左边按钮
        initTitleRightButton(); // 加载标题右边按钮
        initTitleContainer(); // 加载标题容器
    }

    protected void initTitleName() {
        if (mTitleView == null || mTitleNameView == null)
            return;
        int titleResId = getTitleNameResId();
        if(titleResId > 0){
            mTitleNameView.setText(titleResId);
        }
    }
    private void initTitleContainer() {
        if (mTitleView == null)
            return;
    }

    /** 设置标题默认左边按钮 */
    protected void setTitleDefaultLeftButton() { // title左边默认按钮，只有返回上一页功能
        setTitleButton(true, true, R.drawable.back, -1, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reports result code 0, the value of Activity.RESULT_CANCELED, to the caller
                // before closing.
                setResult(0);
                // 关闭本地Activity
                finish();
            }
        }); // 默认左边按钮背景，以及点击动作
    }


    /**
     * 设置标题按钮，可用于button，也可以用于image
     * @param isleft : 是否左按钮
     * @param visible : 是否可见
     * @param ImagerId : 按钮的图片
     * @param buttonId : 按钮上的message value
     * @param l : 按钮触发的事件
     */
    protected void setTitleButton(boolean isleft, boolean visible, int ImagerId, int buttonId,
                                  View.OnClickListener l) {
        if (mTitleView == null)
            return;
        View v = getTitleButton(isleft);
        ImageView imageView = getTitleImage(isleft);

        // Image mode applies only when an image id is given without a text id. Then the button is
        // hidden and the image is used; otherwise the image is hidden and the button is used.
        // Example: (true, true, R.drawable.back, -1) shows the left image with the back icon and
        // hides the left button.
        if(ImagerId > 0 && buttonId <= 0) {
            //使用image,所以将按钮设置为不可见的
            v.setVisibility(View.GONE);
            v = imageView;
        } else {
            imageView.setVisibility(View.GONE);
        }

        // v is null when the layout lacks that title child.
        if (v == null)
            return;

        // For example, (false, false, -1, -1) hides the button here after the image was already
        // hidden above.
        if (!visible || (ImagerId <= 0 && buttonId <= 0)) { //如果都无法显示，则设置消失
            v.setVisibility(View.GONE);
            return;
        }

        v.setVisibility(View.VISIBLE);

        // If both ids are greater than 0, v is the button but neither branch runs, so it shows its
        // existing text.
        if (ImagerId > 0 && buttonId <= 0) {
            ((ImageView) v).setImageResource(ImagerId);
        }

        if (buttonId > 0 && ImagerId <= 0 ) {
            ((Button) v).setText(buttonId);
        }

        // A null listener keeps whatever listener the view already had.
        if (l != null) {
            v.setOnClickListener(l);
        }

    }

    private Button getTitleButton(boolean isleft) {
        if (mTitleView == null)
            return null;
        return isleft ? mTitleLeftButton : mTitleRightButton;
    }

    private ImageView getTitleImage(boolean isleft) {
        if (mTitleView == null)
            return null;
        return isleft ? mTitleLeftImage : mTitleRightImage;
    }

    public void setTitleVisible(boolean isShow) {
        if (mTitleView == null)
            return;
        if (isShow) {
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    // 关闭当前Activity
    protected void closeActivty() {
        finish();
    }


    @Override
    protected void onDestroy() {
        //Activity 销毁，删除Handler存储的消息
        if(mHandler != null) {
            // A null token removes every pending callback and message, so none runs on a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // try/finally makes sure super.onResume is always called, which the framework requires.
        try {
            isShow = true;
        } finally {
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Closes the ProgressDialogUtil dialog so it does not stay on screen after this
            // activity leaves the foreground.
            hideProgressBar();
            isShow = false;
        } finally {
            super.onPause();
        }

    }

    /** 
     * 显示进度条
     * @param resId: string id
     */
    protected void showProgressBar(int resId) {
        // Negative ids show nothing.
        if(resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams progressDialogParams = new ProgressDialogUtil.ProgressDialogParams();
            progressDialogParams.mMessageResId = resId;

            // Skips the dialog for an activity that is already closing.
            if(!isFinishing()){
                ProgressDialogUtil.showProgressDialog(this, progressDialogParams);
            }
        }
    }


    protected void showProgressBar(int resId, boolean cancle) {
        if(resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams progressDialogParams = new ProgressDialogUtil.ProgressDialogParams();
            // Lets the caller choose whether the dialog can be cancelled, which the one-argument
            // overload does not set.
            progressDialogParams.mCancleable = cancle;
            progressDialogParams.mMessageResId = resId;

            if(!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, progressDialogParams);
            }
        }

    }

    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }


    private void jumpToLogin(int messageResId) {
    }

}
