package com.fendaza.co.aiyuehui.common;

/**
 * App-wide constants: user types, phone area codes, profile pick lists and running config.
 */
public class AppConstant {

    public static class CommonType {
        // 成功男士
        public static final int USER_TYPE_SUCCESS_MAN = 1;
        // 魅力女士
        public static final int USER_TYPE_GLAMOUR_WOMAN = 2;
    }

    public static class ConstantUtils {
        /**
         * Order matters: the area code dialogs map positions 0-3 to +86, +852, +853 and +886.
         */
        public static final String[] COUNTRY_CODES = {"+86", "+852", "+853", "+886"};

        /**
         * Every item is "<number> <unit>"; callers parse the text before the first space, and the
         * units match how UserInfoViewFactory shows stored values.
         */
        public static String[] getAGES() {
            return buildItems(18, 60, " 岁");
        }

        public static String[] getHEIGHTS() {
            return buildItems(140, 200, " cm");
        }

        public static String[] getWEIGHTS() {
            return buildItems(35, 120, " kg");
        }

        /**
         * Yearly income in units of 10 000 RMB.
         */
        public static String[] getREVENUES() {
            int[] values = {10, 20, 30, 50, 80, 100, 200, 300, 500, 800, 1000, 2000, 5000};
            String[] items = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = values[i] + " 万";
            }
            return items;
        }

        private static String[] buildItems(int from, int to, String unit) {
            String[] items = new String[to - from + 1];
            for (int i = 0; i < items.length; i++) {
                items[i] = (from + i) + unit;
            }
            return items;
        }
    }

    public static class RunningConfig {
        // 系统管理员账号
        public static final Integer ADMIN_UID = 10000;
        // 客户端标识，随每个请求发送
        public static final String REQUA = "android";
    }
}
