/*
 * Static helpers that convert between date strings, Date objects and epoch milliseconds, and that
 * describe elapsed time in Chinese text. Every formatter and Calendar is created per call and
 * pinned to GMT+8, so no formatting state is shared between calls and output does not depend on
 * the device zone. parseStringToDate works out a SimpleDateFormat pattern from the digit layout of
 * its input, and getFullDateString, dateToLong, dateToChineseStr and two timeIsPast overloads rely
 * on it. The text constants feed timeStampToDesc and timeStampToDesc2, which sort the distance to
 * now into minute, hour, day, 30-day month and 12-month year ranges.
 */
package com.fendaza.co.aiyuehui.common.tools;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil implements Serializable {

    /**
     * Zone ID passed to every SimpleDateFormat and Calendar below, so parsing and formatting the
     * same instant gives the same wall-clock text on any device.
     */
    public static final String GMT_PLUS_8 = "GMT+8";
    // 马上
    private static final String AT_ONCE = "马上";
    // 分钟
    private static final String MINUTES = "分钟";
    // 小时
    private static final String HOURS = "小时";
    // 天
    private static final String DAYS = "天";
    /**
     * Used by timeStampToDesc for differences of 3 to 29 days, where no count is printed.
     */
    private static final String SEVERAL_DAYS = "几天";
    // 个月
    private static final String MONTHS = "个月";
    // 年
    private static final String YEARS = "年";
    // 前
    private static final String BEFORE = "前";
    // 后
    private static final String AFTER = "后";
    /**
     * Shown by timeStampToDesc when the difference is under 60 seconds, in either direction.
     */
    private static final String MOMENT = "刚刚";
    /**
     * Prefix for every non-null result of timeStampToDesc2.
     */
    private static final String JOIN = "加入";
    /**
     * Shared by dateToStr and strToDate, so the output of one can be parsed by the other.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT_CHINESE = "yyyy年MM月dd日 HH:mm";
    private static final String DATE_FORMAT_WITHOUTTIME = "yyyy-MM-dd";
    private static final String DATE_FORMAT_NOYEAR = "MM月dd日 HH:mm";
    private static final String DATE_FORMAT_MONTH = "MM月dd日";

    /**
     * 获得将日期和时间格式化为可显示的格式
     *
     * @param date 日期
     * @param time 时间
     * @return 日期和时间
     */
    public static String getFullDateString(String date, String time) {
        // The date and time are joined with no separator, so the caller's strings must already
        // contain any space needed between them. Two empty strings give "", which
        // parseStringToDate turns into null, so the result is null.
        String result = null;
        try {
            Date t = parseStringToDate(date + time);
            if (t == null) {
                result = null;
            } else {
                result = dateToStr(t);
            }
        } catch (ParseException e) {
            // A parse failure gives "" rather than null, which lets callers tell unparsable input
            // apart from empty input.
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析日期字符串为日期
     * <p>
     * 自动根据目标字符串的年、月、日、时、分、秒的位数进行格式化 例如：
     * 9/1-1-12:31:21、9/1--12:31:21？、09/11-12:31:21、09/11 12:31:21
     * </p>
     *
     * @param s 日期字符串
     * @return 日期
     * @throws ParseException
     */
    public static java.util.Date parseStringToDate(String s)
            throws ParseException {
        // Null or empty input returns null without throwing. Any other input that does not match
        // the inferred pattern throws ParseException to the caller.
        Date date = null;
        if (s != null && s.length() > 0) {
            // Each replaceFirst rewrites only the first remaining run of digits, so the steps must
            // run in year, month, day, hour, minute, second order. Trace for "2013-10-01
            // 12:30:45": "yyyy-10-01 12:30:45", then "yyyy-MM-01 …", "yyyy-MM-dd 12:30:45",
            // "yyyy-MM-dd HH:30:45", "yyyy-MM-dd HH:mm:45", and finally "yyyy-MM-dd HH:mm:ss". For
            // "2013-10-01" the time steps find no digits, so the pattern stays "yyyy-MM-dd".
            String format = s;
            // 先替换年的位数
            format = format
                    .replaceFirst("^[0-9]{4}([^0-9]?)", "yyyy$1") // 如果年是4位替换为yyyy
                    .replaceFirst("^[0-9]{2}([^0-9]?)", "yy$1"); // 如果年是2位替换为yy
            // 替换月
            format = format.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)", "$1MM$2");
            // 替换日
            format = format.replaceFirst("([^0-9]?)[0-9]{1,2}( ?)", "$1dd$2");
            // 替换时
            format = format.replaceFirst("( ?)[0-9]{1,2}([^0-9]?)", "$1HH$2");
            // 替换分
            format = format.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)",
                    "$1mm$2");
            // 替换秒
            format = format.replaceFirst("([^0-9]?)[0-9]{1,2}([^0-9]?)",
                    "$1ss$2");

            // The non-digit characters of the input are kept in the pattern as they are, so
            // separators match themselves when s is parsed.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            date = sdf.parse(s);
        }
        return date;
    }

    /**
     * 将日期按默认格式转换为字符串
     *
     * @param date 转换的日期
     * @return 日期字符串
     */
    public static String dateToStr(Date date) {
        String str;
        if (date == null) {
            str = null;
        } else {
            // Returns null for null input. Otherwise the instant is printed as GMT+8 wall-clock
            // time, for example "2013-10-01 08:00:00" for midnight UTC.
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            str = null;
            try {
                str = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 将日期按不带时间的格式转换为字符串
     *
     * @param date 转换的日期
     * @return 日期字符串：yyyy-MM-dd
     */
    public static String dateToStrWithoutTime(Date date) {
        String str;
        if (date == null) {
            str = null;
        } else {
            // Same as dateToStr but with the date part only, for example "2013-10-01".
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT_WITHOUTTIME);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            str = null;
            try {
                str = dateFromat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static long dateToLong(String sdate) {
        // Returns 0 for null input and for unparsable input. Empty input also gives 0, because
        // parseStringToDate returns null, the getTime call then throws, and the broad catch
        // absorbs the exception.
        long time = 0;
        if (sdate != null) {
            try {

                Date dateTime = parseStringToDate(sdate);
                time = dateTime.getTime();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        return time;
    }

    /**
     * 将日期转换为中文字符串
     *
     * @param sdate 转换的日期:yyyy-MM-dd
     * @return 中文日期字符串：yyyy年MM月dd日 HH:mm
     */
    public static String dateToChineseStr(String sdate) {
        // Returns null for null input and "" for empty input, where parseStringToDate gives null.
        // It stays null when parsing throws, because the catch leaves str unset.
        String str = null;
        if (sdate == null) {
            str = null;
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            try {
                // 将date转换为yyyy年MM月dd日 HH:mm
                Date dateTime = parseStringToDate(sdate);
                if (dateTime != null) {
                    str = sdf.format(dateTime);
                } else {
                    str = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return str;
    }

    /**
     * 根据date获取 月-日 时:分 日期
     *
     * @param date date
     * @return 中文日期字符串：MM月dd日 HH:mm
     */
    public static String dateToStrNoYear(Date date) {
        // Null date passes through as null. Otherwise the result looks like "10月01日 08:30".
        String str = null;
        if (date == null) {
            str = null;
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOYEAR);
            sdf.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            try {
                // 将date转换为MM月dd日 HH:mm

                str = sdf.format(date);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return str;
    }
    /**
     * 根据date获取 月-日 日期
     *
     * @param date date
     * @return 中文日期字符串：MM月dd日
     */
    public static String dateToStrMonth(Date date) {
        // Null date passes through as null. Otherwise the result looks like "10月01日".
        String str = null;
        if (date == null) {
            str = null;
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MONTH);
            sdf.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            try {
                // 将date转换为MM月dd日

                str = sdf.format(date);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return str;
    }


    /**
     * 将整型数字左补零
     */
    public static String LeftPad_Tow_Zero(int str) {
        // Pads to at least two digits without cutting longer values: 5 gives "05", 12 gives "12"
        // and 123 gives "123".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String s = decimalFormat.format(str);
        return s;
    }

    public static String buildChineseDate(int year, int month, int day) {
        // month is zero-based like Calendar.MONTH and gets 1 added, so (2013, 9, 1) gives
        // "2013年10月01日".
        return year + "年" + LeftPad_Tow_Zero(month + 1) + "月"
                + LeftPad_Tow_Zero(day) + "日";
    }

    /**
     * 构造日期组件（2013-10-01的格式）
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 指定格式的日期组件
     */
    public static String buildDate(int year, int month, int day) {
        // month is zero-based here too: (2013, 9, 1) gives "2013-10-01".
        return year + "-" + LeftPad_Tow_Zero(month + 1) + "-"
                + LeftPad_Tow_Zero(day);
    }

    /**
     * 构造时间组件
     *
     * @param hour      时
     * @param minute    分
     * @param second    秒
     * @param hasSecond 是否需要显示秒
     * @return 构造好之后的的时间组件
     */
    public static String buildTime(int hour, int minute, int second,
                                   boolean hasSecond) {
        // (18, 5, 0, true) gives "18:05:00"; with hasSecond false it gives "18:05".
        if (hasSecond) {
            return LeftPad_Tow_Zero(hour) + ":" + LeftPad_Tow_Zero(minute)
                    + ":" + LeftPad_Tow_Zero(second);
        } else {
            return LeftPad_Tow_Zero(hour) + ":" + LeftPad_Tow_Zero(minute);
        }
    }

    /**
     * 将字符串转为日期
     *
     * @param sdate 转换的字符串
     * @return 日期
     */
    public static Date strToDate(String sdate) {
        // Returns null for null input or on a parse failure. The input must begin with the exact
        // "yyyy-MM-dd HH:mm:ss" layout, because the pattern is fixed and not inferred.
        Date date;
        if (sdate == null) {
            date = null;
        } else {
            sdate.trim();
            SimpleDateFormat dateFromat = new SimpleDateFormat(DATE_FORMAT);
            dateFromat.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
            date = null;
            try {
                date = dateFromat.parse(sdate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return date;
    }

    /**
     * 根据指定的年、月获取指定月中天数
     * <p>
     * 注意：日被设为0，结果为传入月份的前一个月的最后一天，因此传入的月份应为1-12
     * </p>
     *
     * @param year  传入的年
     * @param month 传入的月
     * @return 指定的月有多少天
     */
    public static int getCurrentMonthDayCount(int year, int month) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // Day 0 rolls back to the last day of the previous zero-based month. So a 1-12 month works
        // as the count target: (2024, 2) sets March day 0, which resolves to February 29, and the
        // method returns 29.
        cal.set(year, month, 0, 0, 0, 0);// 切记:month+1，而不是Month
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据时间字符串获取指定月中的日期
     *
     * @param s 日期字符串：yyyy-MM-dd HH:mm:ss
     * @return 该日期是当月的第几天
     */
    public static int getCurrentMonthDate(String s) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // Expects a string that strToDate can parse, because the Calendar is set directly from its
        // result.
        cal.setTime(strToDate(s));
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取系统当前日期
     *
     * @return 系统当前日期，如：2013年10月01日
     */
    public static String getCurrentSystemDate() {
        // 1.获取当前系统日历实例
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // 2.获取日期信息
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; buildChineseDate adds the 1 back.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 3.格式化成日期
        String date = DateFormatUtil.buildChineseDate(year, month, day);
        return date;
    }

    /**
     * 获取系统当前时间
     *
     * @param hasSecond 返回的时间是否需要显示秒
     * @return 系统当前时间，如：18:10或18:10:00
     */
    public static String getCurrentSystemTime(boolean hasSecond) {
        // 1.获取当前系统日历实例
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        // 2.获取时分信息
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // 3.格式化成 时:分
        String time = DateFormatUtil.buildTime(hour, minute, second, hasSecond);
        return time;
    }

    /**
     * 将(2012-12-10 00:00:00)格式的时间分割为2012-12-10和00:00:00;
     *
     * @param source 原字符串
     * @return 分割后的字符串数组
     */
    public static String[] separateDateAndTime(String source) {
        // Splits on single spaces: "2012-12-10 00:00:00" gives ["2012-12-10", "00:00:00"], and a
        // string with no space gives a one-element array.
        return source.split(" ");
    }

    /**
     * 判断指定时间是否已经过去
     * <p>
     * 注意：此方法会完整的获取年月日时分秒，并计算偏移量
     * </p>
     *
     * @param scanTime 扫描时间
     * @param subTime  偏移的时间，正数按分钟计算，负数按毫秒计算，从扫描时间中减去
     * @return 是否过去:true表示扫描时间-偏移量<=当前时间
     */
    public static boolean timeIsPast(String scanTime, int subTime) {
        // Returns false when scanTime is null, empty or unparsable.
        boolean res = false;
        // 1.获取当前系统时间日历实例
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));

        Date scanDate;
        try {
            // 2.将传入的时间格式化为date
            scanDate = parseStringToDate(scanTime);
            if (scanDate != null) {
                // 3.获取毫秒差
                if (subTime > 0) {
                    // 6 * 10000 is 60000 ms per minute, so 5 becomes 300000. Negative values are
                    // left as milliseconds, and subtracting them moves the scan time later, so
                    // -500 means scan time plus 500 ms. The multiplication is done in int, so more
                    // than 35791 minutes overflows.
                    subTime = subTime * 6 * 10000;
                }
                long scanTimeMillis = scanDate.getTime() - subTime;
                long nowTimeMillis = c.getTime().getTime();
                // True when now is at or after the scan time minus the offset. Example: scan 12:00
                // with subTime 10 is true from 11:50 onward.
                if (nowTimeMillis >= scanTimeMillis) {
                    res = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean timeIsPast(String scanTime) {
        // Unlike the two-argument overload, this returns true when the parsed scan time is now or
        // later. It returns false when the string is null, empty or unparsable.
        boolean res = false;
        // 1.获取当前系统时间日历实例
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));

        Date scanDate;
        try {
            // 2.将传入的时间格式化为date
            scanDate = parseStringToDate(scanTime);
            if (scanDate != null) {
                // 3.获取毫秒差

                long scanTimeMillis = scanDate.getTime();
                long nowTimeMillis = c.getTime().getTime();
                if (scanTimeMillis >= nowTimeMillis) {
                    res = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean timeIsPast(Date scanDate) {
        // 1.获取当前系统时间日历实例
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));

        // True only for a non-null date that is at or after the current instant.
        return ((scanDate != null) && scanDate.getTime() >= c.getTime()
                .getTime());// 2.获取毫秒差

    }

    public static String getChMonthFromLongTime(long timeInMillis) {
        // Month only, for example "03月". The Calendar step just round-trips the millisecond value.
        DateFormat formatter = new SimpleDateFormat("MM月");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    public static String getDateFromLongTime(long timeInMillis) {
        // Two-digit day of month in GMT+8, for example "07".
        DateFormat formatter = new SimpleDateFormat("dd");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    public static String getDateTimeFromLongTime(long timeInMillis) {
        // Date part in GMT+8, for example "2013-10-01".
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    public static String getDateFromLongTimeWithTime(long timeInMillis) {
        // Same layout as DATE_FORMAT, so strToDate can parse the result back.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }
    /**
     * 传入timelong,获取不带年、不带秒的日期
     * @param timeInMillis timelong
     * @return 日期字符串：MM月dd日 HH:mm
     */
    public static String getDateFromLongTimeWithTimeNoYear(long timeInMillis) {
        // Same pattern as DATE_FORMAT_NOYEAR, but taking epoch milliseconds instead of a Date.
        DateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone(GMT_PLUS_8));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));

        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }


    public static Long getCurrentTime() {
        // Epoch milliseconds do not depend on zone, so the GMT+8 Calendar gives the same value as
        // the system clock. The value comes back boxed as Long.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));


        return calendar.getTimeInMillis();
    }

    /**
     * @param timeStamp
     * @return 2个月 => 2个月前 5小时 => 5小时前 10秒 => 刚刚
     */
    public static String timeStampToDesc(long timeStamp) {
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();

        // The absolute difference is used, so past and future timestamps fall into the same
        // ranges, and only the suffix below records the direction.
        long seconds = Math.abs(timeStamp - nowTimeStamp) / 1000;

        long minutes = seconds / 60;

        long hours = minutes / 60;

        long days = hours / 24;

        long months = days / 30;

        long years = months / 12;
        StringBuilder result = new StringBuilder();
        String suffixStr = null;
        // An equal timestamp counts as past and gets BEFORE, although it falls into the MOMENT
        // range anyway.
        if (timeStamp > nowTimeStamp) {
            suffixStr = AFTER;
        } else {
            suffixStr = BEFORE;
        }
        // The first matching range wins. Example: a difference of 90 minutes gives seconds 5400,
        // minutes 90 and hours 1, which fails the minutes range and prints "1小时前". 45 days gives
        // months 1, which prints "1个月前". At 10 or more years no range matches, and the result is
        // "".
        if (seconds >= 0 && seconds < 60) {
            result.append(MOMENT);
        } else if (minutes >= 1 && minutes < 60) {
            result.append(minutes);
            result.append(MINUTES);
            result.append(suffixStr);
        } else if (hours >= 1 && hours < 24) {
            result.append(hours);
            result.append(HOURS);
            result.append(suffixStr);
        } else if (days >= 1 && days < 3) {
            result.append(days);
            result.append(DAYS);
            result.append(suffixStr);
        } else if (days >= 3 && days < 30) {
            result.append(SEVERAL_DAYS);
            result.append(suffixStr);
        } else if (months >= 1 && months < 12) {
            result.append(months);
            result.append(MONTHS);
            result.append(suffixStr);
        } else if (years >= 1 && years < 10) {
            result.append(years);
            result.append(YEARS);
            result.append(suffixStr);
        }
        return result.toString();
    }

    /**
     * @param timeStamp
     * @return 2个月 => 加入2个月 5小时 => 加入1天 未来的时间 => null
     */
    public static String timeStampToDesc2(long timeStamp) {
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        String result = null;
        // Future timestamps return null before any ranges are computed.
        if (timeStamp > nowTimeStamp) {
            return result;
        }

        long seconds = Math.abs(nowTimeStamp - timeStamp) / 1000;

        long minutes = seconds / 60;

        long hours = minutes / 60;

        long days = hours / 24;

        long months = days / 30;

        long years = months / 12;

        // Anything under 2 whole days, including a few seconds, prints "加入1天". Months are 30-day
        // blocks and years are 12 of those: 400 days gives months 13 and years 1, which prints
        // "加入1年". 360 days already counts as one year.
        if (days <= 1) {
            result = JOIN + "1" + DAYS;
        } else if (days > 1 && days < 30) {
            result = JOIN + days + DAYS;
        } else if (months >= 1 && months < 12) {
            result = JOIN + months + MONTHS;
        } else if (years >= 1) {
            result = JOIN + years + YEARS;
        }
        return result;
    }
    public static boolean isOneWeek(long timeStamp){
        boolean result = false;
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(GMT_PLUS_8));
        long nowTimeStamp = nowCalendar.getTimeInMillis();
        // Negative timestamps and future timestamps always give false.
        if(nowTimeStamp > timeStamp && timeStamp >= 0){
            long resultTime = nowTimeStamp - timeStamp;
            // 604800000 ms still fits in int, so the product does not overflow. A difference of
            // exactly one week is not greater than oneWeek, so it gives false.
            long oneWeek = 7 * 24 * 60 * 60 * 1000;
            if(resultTime>oneWeek){
                result = true;
            }
        }
        return result;
    }
}
