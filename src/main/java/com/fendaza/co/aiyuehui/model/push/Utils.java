/*
 * Reads single values from the application's own manifest meta-data.
 */
package com.fendaza.co.aiyuehui.model.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    /**
     * @return the application's manifest meta-data value for metaKey, or null if absent
     */
    public static String getMetaValue(Context context, String metaKey) {
        // A null context or key returns null without asking the package manager.
        if (context == null || metaKey == null) {
            return null;
        }
        String apiKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                Object value = metaData.get(metaKey);
                if (value != null) {
                    // toString also turns non-string meta-data into text. For example, an integer
                    // value 123 comes back as "123".
                    apiKey = value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, apiKey stays null, the same result as a missing key.
            e.printStackTrace();
        }
        return apiKey;
    }
}
