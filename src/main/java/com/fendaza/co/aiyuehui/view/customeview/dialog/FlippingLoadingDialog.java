/*
 * Shows a modal loading dialog whose image spins without end around its vertical axis, above an
 * optional message. The views are found in onCreate. The animator is built on the first onStart
 * and restarted on each later start, and onStop cancels it, so it runs only while the dialog is
 * started.
 */
package com.fendaza.co.aiyuehui.view.customeview.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;

/**
 * 加载中对话框：不停翻转的图标加一行提示文字。
 */
public class FlippingLoadingDialog extends Dialog {

    /** 翻转一圈的时间（毫秒） */
    private static final long FLIP_DURATION = 1200;

    private String mMessage;
    private View mFlippingView;
    private ObjectAnimator mFlipAnimator;

    /**
     * @param context 上下文
     * @param message 提示文字
     * @param theme   对话框主题（Theme_Light_FullScreenDialogAct 或其 NoDim 版本）
     */
    public FlippingLoadingDialog(Context context, String message, int theme) {
        super(context, theme);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading_dialog);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        TextView messageTv = (TextView) findViewById(R.id.view_loading_dialog_message);
        // A null or empty message hides the text view instead of leaving a blank line.
        if (mMessage != null && mMessage.length() > 0) {
            messageTv.setText(mMessage);
        } else {
            messageTv.setVisibility(View.GONE);
        }
        mFlippingView = findViewById(R.id.view_loading_dialog_image);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFlipAnimator == null) {
            // rotationY turns the view about its vertical axis from 0 to 360 each cycle; the
            // linear rate lets the repeats join without a pause.
            mFlipAnimator = ObjectAnimator.ofFloat(mFlippingView, "rotationY", 0f, 360f);
            mFlipAnimator.setDuration(FLIP_DURATION);
            mFlipAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mFlipAnimator.setInterpolator(new LinearInterpolator());
        }
        mFlipAnimator.start();
    }

    @Override
    protected void onStop() {
        if (mFlipAnimator != null) {
            mFlipAnimator.cancel();
        }
        super.onStop();
    }
}
