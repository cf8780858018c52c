/*
 * Plain JUnit tests of DateUtils parsing, formatting, elapsed units and relative labels. Each test
 * pins the default zone to Asia/Shanghai and the locale to US and restores both afterwards, so
 * results do not depend on the machine. The at() helper turns a local time in that zone into epoch
 * milliseconds for building inputs.
 */
package com.zenrenix.donkey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrenix.donkey.common.data.DateTypeEnum;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilsTest {

    private static final String ZONE = "Asia/Shanghai";
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static long at(String localTime) {
        return LocalDateTime.parse(localTime).atZone(ZoneId.of(ZONE)).toInstant().toEpochMilli();
    }

    @Test
    public void parsesAndFormatsWithTheDefaultPattern() {
        // The default pattern is yyyy-MM-dd HH:mm:ss, and an empty pattern falls back to it.
        Date date = DateUtils.parseDate("2024-03-05 09:07:02");
        assertEquals(at("2024-03-05T09:07:02"), date.getTime());
        assertEquals("2024-03-05 09:07:02", DateUtils.formatDate(date, ""));
        assertEquals("2024-03-05 09:07:02", DateUtils.formatCalendar(DateUtils.parseCalendar("2024-03-05 09:07:02")));
        assertEquals("2024/03/05", DateUtils.formatDate(date.getTime(), "yyyy/MM/dd"));
        // Text that fails to parse gives null for a Date or Calendar and 0 for millis, and a null
        // Date formats to null.
        assertNull(DateUtils.parseDate("5 March 2024"));
        assertNull(DateUtils.parseCalendar(""));
        assertNull(DateUtils.formatDate((Date) null));
        assertEquals(0, DateUtils.parseMillis("5 March 2024"));
    }

    @Test
    public void elapsedInGivesEachUnit() {
        // now is 2024-02-05 05:07:09: year 1 and month 13 are calendar distances, day 400 is the
        // full day count, and hour 5 and min 7 are only the leftover parts, not totals.
        long past = at("2023-01-01T00:00:00"), now = past + 400 * DAY + 5 * HOUR + 7 * MIN + 9000;
        assertEquals(1, DateUtils.elapsedIn(past, now, DateTypeEnum.year));
        assertEquals(13, DateUtils.elapsedIn(past, now, DateTypeEnum.month));
        assertEquals(400, DateUtils.elapsedIn(past, now, DateTypeEnum.day));
        assertEquals(5, DateUtils.elapsedIn(past, now, DateTypeEnum.hour));
        assertEquals(7, DateUtils.elapsedIn(past, now, DateTypeEnum.min));
    }

    @Test
    public void relativeTimeBranches() {
        long now = at("2024-03-05T15:00:00");
        // Checked in order: another year gives the full date with year, an earlier day in the same
        // year gives month and day, the day before gets the yesterday prefix, and the same day
        // gets the today prefix.
        assertEquals("2023年12月31日14:05:06", DateUtils.formatRelativeTime(at("2023-12-31T14:05:06"), now));
        assertEquals("03月01日13:00:00", DateUtils.formatRelativeTime(at("2024-03-01T13:00:00"), now));
        assertEquals("昨天23:59:59", DateUtils.formatRelativeTime(at("2024-03-04T23:59:59"), now));
        assertEquals("今天08:00:00", DateUtils.formatRelativeTime(at("2024-03-05T08:00:00"), now));
    }

    @Test
    public void relativeDateBranches() {
        long now = at("2024-03-05T15:00:00");
        // Another year shows yyyy-MM-dd, and an older date in the same year shows MM-dd.
        assertEquals("2023-01-30", DateUtils.formatRelativeDate(at("2023-01-30T15:00:00"), now));
        assertEquals("01-25", DateUtils.formatRelativeDate(at("2024-01-25T15:00:00"), now));
        // 2024 is a leap year, so Feb 29 14:00 to Mar 5 15:00 is 5 days and 1 hour, labelled 5
        // days.
        assertEquals("5天前", DateUtils.formatRelativeDate(at("2024-02-29T14:00:00"), now));
        // 27 hours counts as 1 day, 3 hours and 10 minutes get their own units, and 30 seconds
        // falls in the just-now branch.
        assertEquals("1天前", DateUtils.formatRelativeDate(now - 27 * HOUR, now));
        assertEquals("3小时前", DateUtils.formatRelativeDate(now - 3 * HOUR, now));
        assertEquals("10分钟前", DateUtils.formatRelativeDate(now - 10 * MIN, now));
        assertEquals("刚刚", DateUtils.formatRelativeDate(now - 30_000, now));
    }
}
