/*
 * Thin wrappers over the system clock and the clipboard service.
 */
package com.fendaza.co.aiyuehui.common.tools;

import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtil {

    /**
     * @return the current time in milliseconds
     */
    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    /**
     * The cast expects the service to be android.content.ClipboardManager.
     */
    public static ClipboardManager getSystemClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
