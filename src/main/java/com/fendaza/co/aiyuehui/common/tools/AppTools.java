package com.fendaza.co.aiyuehui.common.tools;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Small app-wide helpers: thread pool support, unit conversion, number formatting and the
 * distance / area text of a user.
 */
public class AppTools {

    // 地球平均半径（公里）
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * AsyncTask.executeOnExecutor exists from API 11.
     */
    public static boolean isSupportThreadPool() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Formats with exactly six decimals, e.g. 39.904200. A null number gives "".
     */
    public static String numberToString6Decimal(Double number) {
        if (number == null) {
            return "";
        }
        return String.format(Locale.US, "%.6f", number);
    }

    /**
     * Location text of another user as seen by the current user: the distance in km when both
     * users' coordinates are known (0,0 counts as unknown) and the distance is within limitKm, otherwise areaText.
     *
     * @param areaText  the other user's area, "location_0 location_1"
     * @param ouArea0   the other user's province
     * @param ouArea1   the other user's city
     * @param ouLat     the other user's latitude, may be null
     * @param ouLng     the other user's longitude, may be null
     * @param cuArea0   the current user's province
     * @param cuArea1   the current user's city
     * @param cuLat     the current user's latitude, may be null
     * @param cuLng     the current user's longitude, may be null
     * @param limitKm   largest distance shown as a number
     */
    public static String getAreaLocation(String areaText, String ouArea0, String ouArea1,
                                         Double ouLat, Double ouLng, String cuArea0, String cuArea1,
                                         Double cuLat, Double cuLng, double limitKm) {
        String area = areaText == null ? "" : areaText.trim();
        if (isKnown(ouLat, ouLng) && isKnown(cuLat, cuLng)) {
            double distance = getDistanceKm(ouLat, ouLng, cuLat, cuLng);
            if (distance <= limitKm) {
                if (distance < 0.1) {
                    return "<0.1公里";
                }
                return String.format(Locale.US, "%.1f公里", distance);
            }
        }
        return area;
    }

    /**
     * A pair with a null part, or 0,0, is an unset location.
     */
    private static boolean isKnown(Double lat, Double lng) {
        return lat != null && lng != null && !(lat == 0d && lng == 0d);
    }

    /**
     * Great-circle distance by the haversine formula.
     */
    private static double getDistanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }
}
