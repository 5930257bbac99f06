/*
 * Keyboard and EditText error helpers; each returns without acting when its view is null.
 */
package com.fendaza.co.aiyuehui.common.tools;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiWidgetUtil {

    /**
     * Hides the soft keyboard of view's window.
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS, so the keyboard hides
            // however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows message as the error of editText, with the text drawn in color.
     */
    public static void setEditTextErrorWithColor(EditText editText, int color, String message) {
        if (editText == null) {
            return;
        }
        if (message == null) {
            // A null message clears any error shown on the field.
            editText.setError(null);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // The span runs from 0 to the message length, so every character is drawn in color.
        ssb.setSpan(new ForegroundColorSpan(color), 0, message.length(), 0);
        editText.setError(ssb);
    }
}
