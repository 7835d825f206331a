package com.elvevan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式工具类。Record times are "yyyy-MM-dd HH:mm:ss"; queue and sync times are the 17-digit
 * "yyyyMMddHHmmssSSS". The server may send a date alone ("2016-02-25"), so parsing accepts all
 * three. Methods taking a time string return null when it cannot be parsed.
 */
public class DateFormart {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String UPDATE_TIME = "yyyyMMddHHmmssSSS";
    private static final String[] PARSE_PATTERNS = {TIME, "yyyy-MM-dd", UPDATE_TIME};

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getTimeString() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** 当前时间 yyyyMMddHHmmssSSS，用于更新记录和同步时间 */
    public static String getUpdateTimeString() {
        return new SimpleDateFormat(UPDATE_TIME).format(new Date());
    }

    /** 照片和录音的文件名（不含扩展名） */
    public static String getPhotoName() {
        return new SimpleDateFormat(UPDATE_TIME).format(new Date());
    }

    /** 临时项目名的后缀，精确到秒 */
    public static String getProjectName() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static Date stringToDate(String time) {
        if (time == null) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                Date date = format.parse(time.trim());
                if (date != null) {
                    return date;
                }
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * True when newTime is later than oldTime, i.e. the incoming copy should replace the stored
     * one. A missing or unreadable stored time counts as older; a missing incoming time never wins.
     */
    public static boolean compareDate(String oldTime, String newTime) {
        Date newDate = stringToDate(newTime);
        if (newDate == null) {
            return false;
        }
        Date oldDate = stringToDate(oldTime);
        return oldDate == null || newDate.after(oldDate);
    }

    /** 今天 yyyy-MM-dd */
    public static String getYMDString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getYMDString(String time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYMDChineString(String time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String getMDString(String time) {
        return format("MM月dd日", time);
    }

    public static String getHMSString(String time) {
        return format("HH:mm:ss", time);
    }

    /**
     * Formats a time string with the pattern; a null pattern gives "yyyy年MM月dd日 HH:mm".
     */
    public static String format(String pattern, String time) {
        Date date = stringToDate(time);
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern == null ? "yyyy年MM月dd日 HH:mm" : pattern).format(date);
    }
}
