/*
 * Builds a confirm dialog through Builder. The setters only record the title, message, button
 * texts and listeners. create then inflates the layout, hides each part left unset, wires both
 * buttons and sets the layout as the dialog's content. Each call to create makes a new dialog from
 * the current builder values.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;

/**
 * 自定义样式的确认对话框（标题、内容、确定/取消按钮），由 Builder 生成。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private CharSequence title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The resource is resolved at once with the builder's context, and kept as a
            // CharSequence so any styled text survives.
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Every dialog gets the Dialog_No_Border style as its theme.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog_No_Border);
            // The layout is inflated without a parent because the dialog supplies the window, so
            // layout params on the layout's root element are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog, null);

            TextView titleTv = (TextView) layout.findViewById(R.id.view_custom_dialog_title);
            // A title that was never set hides its view entirely (GONE), so no empty space is
            // reserved for it.
            if (title != null) {
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            TextView messageTv = (TextView) layout.findViewById(R.id.view_custom_dialog_message);
            if (message != null) {
                messageTv.setText(message);
            } else {
                messageTv.setVisibility(View.GONE);
            }

            // The positive and negative constants are passed as which, so one listener can serve
            // both buttons and still tell them apart.
            initButton((Button) layout.findViewById(R.id.view_custom_dialog_positive_button), dialog,
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            initButton((Button) layout.findViewById(R.id.view_custom_dialog_negative_button), dialog,
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 按钮没有文字时隐藏；没有监听器时点击只关闭对话框。
         */
        private void initButton(Button button, final CustomDialog dialog, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text is hidden; a listener given together with null text is then
            // never called.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, it is not followed by an automatic dismiss, so the
                    // dialog stays open unless the listener closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
