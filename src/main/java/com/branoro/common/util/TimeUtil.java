/*
 * Turns timestamps and durations into display strings: relative labels such as minutes or days
 * ago, yesterday or weekday labels for recent dates, clock-style durations, and fixed date
 * patterns via SimpleDateFormat or the platform DateUtils. Most labels come from resources, but
 * one overload uses hard-coded Chinese text. Inputs are milliseconds except where a method takes
 * seconds.
 */
package com.branoro.common.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.branoro.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Labels a date by seconds elapsed: up to one day shows HH:mm, under two days the yesterday
     * string, under eight days the resource entry for its weekday, and anything older the full
     * date; a null date yields an empty string.
     */
    public static String timeTransform(Context context, Date date) {

        String formatDate = "";

        if (date != null) {
            long time = date.getTime();
            long now = System.currentTimeMillis();

            // 得到时间差。单位为 s
            long diff = (now - time) / 1000;

            int hour = 3600;

            int oneDay = hour * 24;
            int twoDays = oneDay * 2;
            int eightDays = oneDay * 8;

            // At exactly one day the first branch wins; a future date gives a negative diff and
            // also lands here.
            if (diff <= oneDay) {
                formatDate = formatDateToHM(time);
            } else if (diff >= oneDay && diff < twoDays) {
                formatDate = context.getString(R.string.message_yestoday);
            } else if (diff >= twoDays && diff < eightDays) {

                String[] dayofWeek = context.getResources().getStringArray(
                        R.array.message_day_of_week);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives a zero-based
                // index; a Wednesday, value 4, reads index 3.
                int dayNum = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayNum < 0) {
                    dayNum = 0;
                }

                formatDate = dayofWeek[dayNum];

            } else if (diff >= eightDays) {
                formatDate = formatDateToYMD(time);
            } else {
                formatDate = formatDateToYMDHM(time);
            }
        }

        return formatDate;

    }

    /**
     * 把距今的时长转为描述文字
     *
     * @param publishDate 距今的秒数
     */
    public static String timeTransform(long publishDate) {
        // Takes elapsed seconds; for example 7500 gives 7500 / 3600 = 2 hours ago, because integer
        // division drops the remainder.
        String dateTime = "刚刚";
        int minute = 60;
        int hour = minute * 60;
        int day = hour * 24;
        if (publishDate < minute) {
            dateTime = "刚刚";
        }
        else if (publishDate > minute - 1 && publishDate < hour) {
            dateTime = (publishDate / (minute)) + "分钟前";
        } else if (publishDate > hour - 1 && publishDate < day) {
            dateTime = (publishDate / hour) + "小时前";
        } else if (publishDate > day - 1) {
            dateTime = publishDate / day + "天前";
        }
        return dateTime;
    }



    public static String timeTransform(Context context, long publishDate) {
        String[] tips = context.getResources().getStringArray(R.array.message_reminder_tip);
        long currentTime = System.currentTimeMillis();
        // Whole seconds elapsed; tips holds the just-now text at index 0 and the minute, hour and
        // day suffixes at 1 to 3, so 200 seconds gives 3 plus tips[1].
        long deltaTime = (currentTime - publishDate) / 1000;
        int minute = 60;
        int hour = minute * 60;
        int day = hour * 24;
        String dateTime = tips[0];
        if (deltaTime < (minute)) {
            dateTime = tips[0];
        } else if (deltaTime >= minute && deltaTime < hour) {
            dateTime = (deltaTime / minute) + tips[1];
        } else if (deltaTime >= hour && deltaTime < day) {
            dateTime = (deltaTime / hour) + tips[2];
        } else if (deltaTime >= day) {
            dateTime = (deltaTime / day) + tips[3];
        }
        return dateTime;
    }


    public static String phpTimeTransform(long unixTime) {
        long currentSecond = (System.currentTimeMillis() / 1000);
        long delta = currentSecond - unixTime;

        // Takes Unix seconds, computes the elapsed seconds and reuses the hard-coded-text
        // overload.
        return timeTransform((int) delta);
    }

    /**
     * 把秒转为合适的时间描述
     */
    public static String formatSecond(long time) {
        // Splits seconds into hours, leftover minutes and seconds; 3725 gives 1, 2 and 5, shown as
        // 01:02:05, while under an hour only mm:ss is printed.
        long hour = time / (60 * 60);
        long min = (time - hour * 60 * 60) / 60;
        long second = time % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, second);
        } else {
            return String.format("%02d:%02d", min, second);
        }
    }

    /**
     * 把毫秒转为合适的时间描述
     */
    public static String formatMillisSecond(long time) {
        // Each part is taken modulo 60; 3723000 ms gives 1, 2 and 3, printed 01:02:03.
        long hour = time / (3600 * 1000) % 60;
        long min = time / (60 * 1000) % 60;
        long second = time / 1000 % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, second);
        } else {
            return String.format("%02d:%02d", min, second);
        }
    }

    /**
     * Non-positive input gives an empty string; otherwise milliseconds are shown as month-day
     * hour:minute in the default zone.
     */
    public static String formatDate(long time) {
        if (time <= 0) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MM-dd HH:mm");
        return sdFormatter.format(date);
    }

    public static String formatDate(int time) {
        if (time <= 0) {
            return "";
        }
        // Takes seconds; widening to long before multiplying by 1000 keeps the product from
        // overflowing int.
        Date date = new Date((long) time * 1000);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MM-dd HH:mm");
        return sdFormatter.format(date);
    }

    /**
     * 时间格式的转换
     *
     * @param time 单位：毫秒
     */
    public static String formatDateToYMDHM(long time) {
        // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    /**
     * 时间格式的转换
     *
     * @param time 单位：毫秒
     */
    public static String formatDateToYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * 时间格式的转换
     *
     * @param time 单位：毫秒
     */
    public static String formatDateToHM(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    /**
     * 时间格式的转换
     *
     * @param time 单位：毫秒
     */
    public static String formatDateToHMS(long time) {
        return new SimpleDateFormat("HH:mm:ss").format(time);
    }

    /**
     * 时间格式的转换
     *
     * @param time 单位：毫秒
     */
    public static String formatDateToYMDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    public static CharSequence getRelativeTimeSpanString(Context c, long millis) {
        long now = System.currentTimeMillis();
        // Uses the absolute span, so a future time is treated like a past one the same distance
        // away.
        long span = Math.abs(now - millis);

        Time sNowTime = new Time();
        Time sThenTime = new Time();

        sNowTime.set(now);
        sThenTime.set(millis);

        int flags;
        String result;
        // Under a day apart on the same weekday shows only 24-hour time; a different year shows a
        // numeric date with year; otherwise the date with an abbreviated month and 24-hour time.
        if (span < DateUtils.DAY_IN_MILLIS && sNowTime.weekDay == sThenTime.weekDay) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            result = DateUtils.formatDateTime(c, millis, flags);
        } else if (sNowTime.year != sThenTime.year) {
            flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE;
            result = DateUtils.formatDateTime(c, millis, flags);
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR
                    | DateUtils.FORMAT_ABBREV_MONTH;
            result = DateUtils.formatDateTime(c, millis, flags);
        }

        return result;
    }

}
