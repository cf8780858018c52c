/*
 * Static helpers that convert between text, Date, Calendar and epoch-millisecond values, and build
 * display strings from them. Parsing and formatting create a new SimpleDateFormat on each call and
 * fall back to the "yyyy-MM-dd HH:mm:ss" pattern when none is given; the Calendar overloads
 * delegate to the Date ones. Most remaining methods take a past and a current millisecond time.
 * Each then either splits their gap into days and hour, minute and second remainders, or compares
 * the calendar year and day-of-year in the default time zone, and picks a label or pattern from
 * those values.
 */
package com.zenrenix.donkey.util;

import com.zenrenix.donkey.common.data.DateTypeEnum;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * Used when a caller passes a null or empty format: by parseDate and formatDate, and so by
     * formatCalendar and formatNow. parseMillis uses it as its only pattern.
     */
    private static final String defaultPattern = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDate(String text) {
        return parseDate(text, null);
    }

    public static Date parseDate(String text, String format) {
        // Null or empty text returns null before any formatter is built.
        if (text == null || text.length() == 0) return null;
        if (format == null || format.length() == 0) format = defaultPattern;
        Date date = null;
        try {
            // A fresh formatter per call, because SimpleDateFormat holds mutable parse state and
            // one shared instance could not be used safely from several threads.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(text);
        } catch (Exception e) {
            // A bad pattern or unparseable text also ends in null, after the stack trace is
            // printed, so callers must check the result for null.
            e.printStackTrace();
        }
        return date;
    }

    public static Calendar parseCalendar(String text) {
        return parseCalendar(text, null);
    }

    public static Calendar parseCalendar(String text, String format) {
        // A null Date, from empty text or a failed parse, becomes a null Calendar rather than one
        // left at the current time.
        Date date = parseDate(text, format);
        if (date == null) return null;
            Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static String formatCalendar(Calendar calendar) {
        return formatCalendar(calendar, null);
    }

    public static String formatCalendar(Calendar calendar, String format) {
        // Formats the Calendar's instant through formatDate, so the same default pattern applies;
        // the Calendar's own zone is not used by the formatter.
        return calendar == null ? null : formatDate(calendar.getTime(), format);
    }

    public static String formatDate(Date date) {
        return formatDate(date, null);
    }

    public static String formatDate(Date date, String format) {
        if (date == null) return null;
        if (format == null || format.length() == 0) format = defaultPattern;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    /**
     * DateFormat formats any Number as epoch milliseconds, which is why the boxed Long can be
     * passed straight to format.
     */
    public static String formatDate(Long time, String format) {
        if (time == null) return null;
        if (format == null || format.length()==0) format = defaultPattern;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String currentTimeString(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Fields are joined without zero padding, and MONTH is zero-based, hence the +1. For
        // example, month index 2, day 5, 09:07:03 yields "…-3-5-9:7:3".
        return cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
    }

    public static String formatNow(String format){
        Calendar cal = Calendar.getInstance();
        return DateUtils.formatCalendar(cal, format);
    }

    public static String formatFileStamp(long time) {
        // Contains only digits and hyphens and uses the default zone.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(time);
    }

    public static String formatDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    public static String formatMillisStamp(long time) {
        // Same as formatFileStamp with a three-digit millisecond field appended.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(time);
    }

    public static long daysBetween(String date1, String date2) {
        // Both strings must match this fixed pattern. The result is date1 minus date2, so it is
        // positive when date1 is later.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long days = 0;
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            long diff = d1.getTime() - d2.getTime();
            // Long division truncates toward zero, so a 47-hour gap gives 1 and a -47-hour gap
            // gives -1. A parse failure leaves 0.
            days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    public static long secondsBetween(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long seconds = 0;
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            // Whole seconds of the gap, truncated toward zero. For example, a 90,500 ms gap gives
            // 90. A parse failure returns 0, the same value as for equal times.
            seconds = diff / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static String formatTimeAgo(long pastTime, long currentTime) {
        // Each unit is a remainder after the larger ones. A gap of 90,061,000 ms gives days 1,
        // hours 25-24=1, minutes 1501-1440-60=1 and seconds 90061-86400-3600-60=1.
        long timeGap = currentTime - pastTime;
        long days = timeGap / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        // The largest nonzero unit decides where the text starts, and smaller units are printed
        // even when zero. A negative gap gives negative parts.
        if (days != 0) {
            return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒前";
        } else if (hours != 0) {
            return hours + "小时" + minutes + "分" + seconds + "秒前";
        } else if (minutes != 0) {
            return minutes + "分" + seconds + "秒前";
        } else if (seconds != 0) {
            return seconds + "秒前";
        } else {
            return "0秒前";
        }
    }

    /**
     * Any type other than the first five compared values, including null, returns the seconds
     * remainder.
     */
    public static long elapsedIn(long pastTime, long currentTime, DateTypeEnum type) {
        long timeGap = currentTime - pastTime;
        // The 1000L forces long arithmetic. The 365-day and 30-day products (31,536,000,000 and
        // 2,592,000,000 ms) exceed the int range. Years and months are counted from the whole gap
        // rather than as remainders, so 400 days gives years 1, months 13 and days 400.
        long years = (timeGap) / (1000L * 60 * 60 * 24 * 365);
        long months = (timeGap) / (1000L * 60 * 60 * 24 * 30);
        long days = (timeGap) / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        if (type == DateTypeEnum.year) {
            return years;
        } else if (type == DateTypeEnum.month) {
            return months;
        } else if (type == DateTypeEnum.day) {
            return days;
        } else if (type == DateTypeEnum.hour) {
            return hours;
        } else if (type == DateTypeEnum.min) {
            return minutes;
        } else {
            return seconds;
        }
    }

    public static String formatChatTime(long pastTime, long currentTime) {
        long timeGap = currentTime - pastTime;
        long days = timeGap / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        Date date = new Date(pastTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日" + "HH:mm");
        sdf.format(date);
        Calendar past = new GregorianCalendar();
        past.setTime(new Date(pastTime));
        Calendar current = new GregorianCalendar();
        current.setTime(new Date(currentTime));
        int pastYear = past.get(Calendar.YEAR);
        int nowYear = current.get(Calendar.YEAR);
        // A calendar-year difference, not elapsed time: the last day of one year and the first of
        // the next differ by 1 here.
        int yearDistance = nowYear - pastYear;
        int pastDays = past.get(Calendar.DAY_OF_YEAR);
        int currentDays = current.get(Calendar.DAY_OF_YEAR);
        // Day-of-year difference. For example, past day 100 and current day 102 gives 2, which
        // selects the month-day pattern; day 101 gives 1, which selects the "昨天" prefix with
        // HH:mm.
        int dayDistance = currentDays - pastDays;
        // Only a later current year takes this branch. Within one year, a dayDistance of 0 or
        // below, including a past time later than current, reaches the last branch.
        if (yearDistance > 0) {//超过一年
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.format(date);
        } else if (dayDistance > 1) { //表示超过两天
            sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(date);
        } else if (dayDistance == 1) {
            sdf = new SimpleDateFormat("HH:mm");
            return "昨天" + sdf.format(date);
        } else { //今天显示
            sdf = new SimpleDateFormat("HH:mm");
            return "今天" + sdf.format(date);
        }
    }

    public static boolean isBeyondTwentyMinutes(long pastTime, long currentTime) {
        // Any gap with a nonzero day or hour part is true, so 1 h 5 min is true and so is -2 h.
        // Otherwise only a minute part above 20 counts, so 20 min 59 s is false.
        long timeGap = currentTime - pastTime;
        long days = (timeGap) / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        if (days > 365) {
            return true;
        } else if (days != 0) {
            return true;
        } else if (hours != 0) {
            return true;
        } else if (minutes > 20) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatRelativeTime(long pastTime, long currentTime) {
        long timeGap = currentTime - pastTime;
        long days = timeGap / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        Date date = new Date(pastTime);
        SimpleDateFormat sdf;
        Calendar past = new GregorianCalendar();
        past.setTime(new Date(pastTime));
        Calendar current = new GregorianCalendar();
        current.setTime(new Date(currentTime));
        int pastYear = past.get(Calendar.YEAR);
        int nowYear = current.get(Calendar.YEAR);
        int yearDistance = nowYear - pastYear;
        int pastDays = past.get(Calendar.DAY_OF_YEAR);
        int currentDays = current.get(Calendar.DAY_OF_YEAR);
        int dayDistance = currentDays - pastDays;
        // Same year and day-of-year selection as formatChatTime, but every pattern includes
        // seconds, and the earlier-year case keeps the time as well.
        if (yearDistance > 0) {//超过一年
            sdf = new SimpleDateFormat("yyyy年MM月dd日" + "HH:mm:ss");
            return sdf.format(date);
        } else if (dayDistance > 1) { //表示超过两天
            sdf = new SimpleDateFormat("MM月dd日" + "HH:mm:ss");
            return sdf.format(date);
        } else if (dayDistance == 1) {
            sdf = new SimpleDateFormat("HH:mm:ss");
            return "昨天" + sdf.format(date);
        } else { //今天显示
            sdf = new SimpleDateFormat("HH:mm:ss");
            return "今天" + sdf.format(date);
        }

    }

    public static String formatChineseDateTime(long time) {
        Date date = new Date(time);
        // Formats in the default zone with zero-padded fields throughout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日" + "HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatShortDate(long pastTime, long currentTime) {
        long timeGap = currentTime - pastTime;
        long days = timeGap / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        Date date = new Date(pastTime);
        SimpleDateFormat sdf;
        Calendar past = new GregorianCalendar();
        past.setTime(new Date(pastTime));
        Calendar current = new GregorianCalendar();
        current.setTime(new Date(currentTime));
        int pastYear = past.get(Calendar.YEAR);
        int nowYear = current.get(Calendar.YEAR);
        int yearDistance = nowYear - pastYear;
        int pastDays = past.get(Calendar.DAY_OF_YEAR);
        int currentDays = current.get(Calendar.DAY_OF_YEAR);
        int dayDistance = currentDays - pastDays;
        // Only the calendar year decides. An earlier year shows year, month and day; the same or a
        // later year shows month and day.
        if (yearDistance > 0) {//超过一年
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.format(date);
        } else { //显示月日
            sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(date);
        }

    }
    public static long parseMillis(String text) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(defaultPattern);
        try {
            // A parse failure prints the trace and returns 0, so 0 stands both for failure and for
            // the epoch instant.
            return simpleDateFormat.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Whole 365-day years, 30-day months and days of the gap: a year or more prints yyyy-MM-dd,
     * 30 days or more MM-dd, 1 to 29 days "n天前"; below that the hours, then the minutes (over 1)
     * of the rest, else "刚刚".
     */
    public static String formatRelativeDate(long pastTime, long currentTime) {
        long timeGap = currentTime - pastTime;
        long years = (timeGap) / (1000L * 60 * 60 * 24 * 365);
        long months = (timeGap) / (1000L * 60 * 60 * 24 * 30);
        long days = (timeGap) / (1000 * 60 * 60 * 24);
        long hours = (timeGap) / (1000 * 60 * 60) - 24 * days;
        long minutes = (timeGap) / (1000 * 60) - 24 * days * 60 - 60 * hours;
        // For example, a 3 h 25 min gap gives days 0 and hours 3, so it reaches "3小时前". A 90 s gap
        // has minutes 1, which fails the minutes > 1 test and reaches "刚刚", as does any negative
        // gap.
        long seconds = (timeGap) / (1000)
                - 24 * days * 60 * 60
                - 60 * hours * 60
                - 60 * minutes;
        Date date = new Date(pastTime);
        SimpleDateFormat sdf;
        // For a positive gap, years >= 1 means at least 365 days, so the months and days tests
        // also hold.
        if (years >= 1 && months > 0 && days > 0 && hours >= 0 && minutes >= 0) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } else if (days >= 30 && hours >= 0 && minutes >= 0) { //显示月-日
            sdf = new SimpleDateFormat("MM-dd");
            return sdf.format(date);
        } else if (days >= 1 && days <= 30 && hours >= 0 && minutes >= 0) { //显示多少天前
            return days + "天前";
        } else if (hours >= 1 && hours <= 24 && minutes >= 0) { //显示多少小时前
            return hours + "小时前";
        } else if (minutes > 1 && minutes <= 60) {//显示多少分钟前
            return minutes + "分钟前";
        } else {
            return "刚刚";
        }
    }


    public static String formatDayDistance(long pastTime, long currentTime){
        String result = "";
        Date date1 = new Date(pastTime);
        Date date2 = new Date(currentTime);
        Calendar cal1=Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2=Calendar.getInstance();
        cal2.setTime(date2);
        int time1=cal1.get(Calendar.DAY_OF_YEAR);
        int time2=cal2.get(Calendar.DAY_OF_YEAR);
        int year1=cal1.get(Calendar.YEAR);
        int year2=cal2.get(Calendar.YEAR);
        if (year1!=year2)
        {
            int timeDistance = 0 ;
            // Adds the length of each full year from year1 up to year2-1. If year1 is later, the
            // loop does not run and only the day-of-year difference counts.
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0)    //闰年
                {
                    timeDistance += 366;
                }
                else    //不是闰年
                {
                    timeDistance += 365;
                }
            }
            // For example, past day 360 of a 365-day year and current day 5 of the next year give
            // 365 + (5-360) = 10, so the result is "10天前".
            int dayNum=timeDistance + (time2-time1) ;
            if (dayNum>=365) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(date1);
            }else if (dayNum>=30&&dayNum<365){
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                result = sdf.format(date1);
            }
            else if (dayNum>=1&&dayNum<30){
                result = dayNum + "天前";
            }
            else if (dayNum<1){
                // The same day, or a past time after current, gives "今天". The four ranges cover
                // every dayNum, so a label is always assigned.
                result = "今天";
            }
        }
        else    //同一年
        {
            int dayNum=time2-time1;
            // Within one year this is reached only in a leap year, from day 1 to day 366.
            if (dayNum>=365) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(date1);
            }
            else if (dayNum>=30&&dayNum<365){
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                result = sdf.format(date1);
            }
            else if (dayNum>=1&&dayNum<30){
                result = dayNum + "天前";
            }
            else if (dayNum<1){
                result = "今天";
            }
        }
        return result;
    }

    public static String formatGapTime(long pastTime, long currentTime) {
        Date date = new Date(pastTime);
        // The gap is truncated to whole seconds first, and every later test uses that value.
        long timeGap= (currentTime-pastTime)/1000;
        long days = timeGap / (3600 * 24);
        long hours = (timeGap) / (3600);
        long minutes = (timeGap) / (60);
        // From one day up: 1 to 29 days prints a count, 365 or more prints the full date, and 30
        // to 364 prints month and day.
        if (days>=1) {
            if (days>=1&&days<30){
                return days+"天前";
            }else if (days>=365){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(date);
            }else if (days>=30&&days<365){
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                return sdf.format(date);
            } else{
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                return sdf.format(date);
            }
        }
        else{
            // Below one day it prints whole hours, else whole minutes. For example, 59 s gives
            // "刚刚" and 61 s gives "1分钟前"; negative gaps also give "刚刚".
            if (timeGap>=3600){
                return (timeGap / (3600))+"小时前";
            }else if (timeGap>=60){
                return (timeGap / (60))+"分钟前";
            }else{
                return "刚刚";
            }
        }
    }

}
