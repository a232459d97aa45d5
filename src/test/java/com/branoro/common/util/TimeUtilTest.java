/*
 * Pins the outputs of TimeUtil. timeTransform(Context, Date) picks a clock time, Yesterday, a
 * weekday name or a full date, depending on how far back the date lies. The seconds overload gives
 * Chinese relative phrases, and the millisecond overload with a Context gives English ones.
 * formatSecond and formatMillisSecond render durations. Expected values are built from the current
 * time, so each case is offset from now by a margin.
 */
package com.branoro.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A date the given number of milliseconds before now.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void turnsAMessageDateIntoTimeYesterdayWeekdayOrDate() {
        Date hourAgo = ago(HOUR);
        // A date an hour back is expected as HH:mm, and one 30 hours back as Yesterday.
        assertEquals(new SimpleDateFormat("HH:mm").format(hourAgo),
                TimeUtil.timeTransform(context, hourAgo));
        assertEquals("Yesterday", TimeUtil.timeTransform(context, ago(30 * HOUR)));

        // A date 72 hours and one minute back expects the weekday name. DAY_OF_WEEK runs from 1
        // for Sunday to 7 for Saturday, hence the minus one when indexing week.
        Date threeDaysAgo = ago(72 * HOUR + 60000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(threeDaysAgo);
        String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(week[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                TimeUtil.timeTransform(context, threeDaysAgo));

        // A date 240 hours, ten days, back expects the full yyyy-MM-dd date, and a null date gives
        // an empty string.
        Date tenDaysAgo = ago(240 * HOUR);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tenDaysAgo),
                TimeUtil.timeTransform(context, tenDaysAgo));
        assertEquals("", TimeUtil.timeTransform(context, (Date) null));
    }

    @Test
    public void describesHowLongAgo() {
        // This overload takes seconds: 59 still gives the first phrase, 3599 / 60 gives 59
        // minutes, 7200 / 3600 gives 2 hours and 90000 / 86400 gives 1 day.
        assertEquals("刚刚", TimeUtil.timeTransform(59));
        assertEquals("59分钟前", TimeUtil.timeTransform(3599));
        assertEquals("2小时前", TimeUtil.timeTransform(7200));
        assertEquals("1天前", TimeUtil.timeTransform(90000));

        long now = System.currentTimeMillis();
        // With a Context the long is an epoch time in milliseconds, and the extra 1000 ms keeps
        // each difference just past its whole minute, hour or day.
        assertEquals("Just now", TimeUtil.timeTransform(context, now - 1000));
        assertEquals("5 minutes ago", TimeUtil.timeTransform(context, now - 5 * 60000 - 1000));
        assertEquals("3 hours ago", TimeUtil.timeTransform(context, now - 3 * HOUR - 1000));
        assertEquals("2 days ago", TimeUtil.timeTransform(context, now - 48 * HOUR - 1000));
    }

    @Test
    public void formatsDurations() {
        // 3725 s is 1 h 2 min 5 s, so 01:02:05, while 125 s has no hours and drops that field to
        // give 02:05.
        assertEquals("01:02:05", TimeUtil.formatSecond(3725));
        assertEquals("02:05", TimeUtil.formatSecond(125));
        assertEquals("01:02:05", TimeUtil.formatMillisSecond(3725 * 1000L));
    }
}
