package com.welmenix.etc.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


/**
 * Static helpers that parse, reformat and label date-time strings, mostly in the yyyy-MM-dd
 * HH:mm[:ss] layout, using the default time zone.
 */
public class DateUtil
{

    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String dotDateTimePattern = "yyyy.MM.dd HH:mm";
    private static String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
    /**
     * The three shared formatters are built in the static initializer at the end of the class,
     * from the pattern fields above.
     */
    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat dotMinuteFormat;
    private static SimpleDateFormat slashDateTimeFormat;

    public DateUtil()
    {
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns -1 if the text does not match, so callers must
     * check for a negative result.
     */
    public static Long toMillis(String arg)
    {
        Date date = null;
        try
        {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = cloneDate(simpledateformat.parse(arg));
        }
        catch(ParseException e1)
        {
            e1.printStackTrace();
            return Long.valueOf(-1L);
        }
        return Long.valueOf(date.getTime());
    }

    /**
     * Returns a new Date for the same instant, so changing the result leaves the argument
     * untouched. A null argument throws NullPointerException.
     */
    public static Date cloneDate(Date date)
    {
        return new Date(date.getTime());
    }

    /**
     * Builds a relative label for a "yyyy-MM-dd HH:mm:ss" time, measured against now. The input
     * needs at least 16 characters: the day comes from 8..10 and the clock from 11..16.
     */
    public static String formatRelativeTime(String time)
    {
        String s = time;
        String s1 = "";
        Date date = new Date();

        s1 = dateTimeFormat.format(date);

        Date date2;
        int j;
        int k;
        String s6;
        int i;
        int k1;
        try
        {
            date2 = dateTimeFormat.parse(time);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            date2 = null;
        }
        // i is today's day of month and j is the input's. They are used only to tell one calendar
        // day back from two in the 24-48 h band.
        i = new Integer(s1.substring(8, 10)).intValue();
        j = new Integer(time.substring(8, 10)).intValue();
        // s6 is "MM.dd " taken from the dotted pattern. first is "yyyy.MM.dd " and keeps its
        // trailing space, so the HH:mm appended later is separated from it.
        s6 = dotMinuteFormat.format(date2).substring(5, 11);
        System.out.println((new StringBuilder("hahah-->")).append(dotMinuteFormat.format(date2).substring(5, 11)).toString());
        String first =dotMinuteFormat.format(date2).substring(0, 11);
        System.out.println((new StringBuilder()).append("yearMonthDay-->").append(dotMinuteFormat.format(date2).substring(0, 11)).toString());
        (new Integer(s6.substring(0, 2))).intValue();
        (new Integer(s6.substring(3, 5))).intValue();
        // Month and day are read back out of first, from 5..7 and 8..10, to decide which leading
        // zeros to strip below.
        k = (new Integer(first.substring(5, 7))).intValue();
        k1 = (new Integer(first.substring(8, 10))).intValue();
        // Drop the leading zero of single-digit months and days
        if(k < 10 && k1 < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 5)))).append(first.substring(6, 8)).append(first.substring(9)).toString();
        else if(k < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 5)))).append(first.substring(6)).toString();
        else
        if(k1 < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 8)))).append(first.substring(9)).toString();
        // Midnight of today and midnight of the input day, in epoch millis. They are only compared
        // for sign and order.
        float f = toMillis((new StringBuilder(String.valueOf(s1.substring(0, 10)))).append(" 00:00:00").toString()).longValue();
        float f1 = toMillis((new StringBuilder(String.valueOf(time.substring(0, 10)))).append(" 00:00:00").toString()).longValue();
        int type;
        if(f <= 0.0F || f1 <= 0.0F)
        {
            s = "";
            return s;
        }
        // Age in whole seconds, now minus input. A future input is negative and lands in the first
        // band.
        type = (int)(toMillis(s1).longValue() / 1000L - toMillis(time).longValue() / 1000L);
        // From here on s1 starts as the input's HH:mm, which most labels reuse.
        s1 = time.substring(11, 16);
        // Age bands: under 60 s, under 3600 s, under 0x15180 = 86400 s (24 h), under 0x2a300 =
        // 172800 s (48 h), under 0x9e340 = 648000 s (180 h), then older. In the first three bands,
        // an input from an earlier calendar day still gets the previous-day prefix plus its time.
        if(type < 60)
        {
            System.out.println("A");
            if(f1 < f)
                s1 = (new StringBuilder("\u6628\u5929  ")).append(s1).toString();
            else
                s1 = "\u521A\u521A";
        }
        else
        if(type < 3600)
        {
            System.out.println("B");
            if(f1 < f)
                s1 = (new StringBuilder("\u6628\u5929  ")).append(s1).toString();
            else
                s1 = (new StringBuilder(String.valueOf(type / 60))).append("\u5206\u949F\u4EE5\u524D").toString();
        }
        else
        if(type < 0x15180)
        {
            System.out.println("C");
            // Whole hours. At 6 or more hours on the same day no branch assigns, so the plain
            // HH:mm remains.
            int l = type / 60 / 60;
            if(f1 < f)
                s1 = (new StringBuilder("\u6628\u5929  ")).append(s1).toString();
            else
            if(l < 6)
                s1 = (new StringBuilder(String.valueOf(l))).append("\u5C0F\u65F6\u524D").toString();
        }
        else
        if(type < 0x2a300)
        {
            System.out.println("D");
            // Day-of-month difference. Across a month boundary it is not 1, so the calendar day
            // interval decides.
            int i2 = i - j;
            if(i2 == 1 || "\u6628\u5929".equals(getDayRelativeName(date2, date)))
                s1 = (new StringBuilder("\u6628\u5929  ")).append(s1).toString();
            else
                s1 = (new StringBuilder("\u524D\u5929  ")).append(s1).toString();
        }
        else
        if(type < 0x9e340)
        {
            System.out.println("E");
            int j2 = i - j;
            if(j2 == 2 || "\u524D\u5929".equals(getDayRelativeName(date2, date)))
                s1 = (new StringBuilder("\u524D\u5929  ")).append(s1).toString();
            else
                s1 = (new StringBuilder(String.valueOf(first))).append(s1).toString();
        } else
        {
            System.out.println("F");
            s1 = (new StringBuilder(String.valueOf(first))).append(s1).toString();
        }
        if(s1 == null)
            s1 = s;
        return s1;
    }

    /**
     * Chooses the pattern by length: 10 gives date only, 16 gives minutes, longer gives seconds.
     * Any other length leaves the pattern empty, so the parse fails; that and any other failure
     * return 0, not -1.
     */
    public static Long parseToMillisAuto(String dateTime)
    {
        long l = 0L;
        String s = "";
        SimpleDateFormat simpledateformat = null;
        Date date = null;
        try
        {
            if(dateTime.length() == 10)
                s = "yyyy-MM-dd";
            else
            if(dateTime.length() == 16)
                s = "yyyy-MM-dd HH:mm";
            else
            if(dateTime.length() > 16)
                s = "yyyy-MM-dd HH:mm:ss";
            simpledateformat = new SimpleDateFormat(s);
            date = cloneDate(simpledateformat.parse(dateTime));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return Long.valueOf(l);
        }
        l = date.getTime();
        return Long.valueOf(l);
    }

    public static String formatTimeRange(String startTime, String endTime)
    {
        return formatTimeRangeWithSeconds(startTime, endTime, false);
    }

    /**
     * The input pattern follows startTime's length only. endTime is expected in the same layout.
     */
    public static String formatTimeRangeWithSeconds(String startTime, String endTime, boolean withSeconds)
    {
        String outputPattern = "yyyy-MM-dd HH:mm";
        if(withSeconds)
            outputPattern = (new StringBuilder(String.valueOf(outputPattern))).append(":ss").toString();
        String inputPattern = "yyyy-MM-dd HH:mm";
        if(startTime.length() > 16)
            inputPattern = (new StringBuilder(String.valueOf(inputPattern))).append(":ss").toString();
        return formatTimeRangeInternal(startTime, endTime, inputPattern, outputPattern);
    }

    /**
     * Dots and slashes become dashes first, so dotted and slashed inputs parse with the dash
     * patterns. Different years keep the full date. In the same year: no day label drops the year,
     * today uses minute-based labels, and the two earlier days get a prefix before the time. Any
     * exception yields "".
     */
    private static String formatTimeRangeInternal(String startTime, String endTime, String inputPattern, String outputPattern)
    {
        if(startTime.indexOf(".") > -1)
            startTime = startTime.replace(".", "-");
        if(startTime.indexOf("/") > -1)
            startTime = startTime.replace("/", "-");
        if(endTime.indexOf(".") > -1)
            endTime = endTime.replace(".", "-");
        if(endTime.indexOf("/") > -1)
            endTime = endTime.replace("/", "-");
        String s2 = "";

        try
        {
            // Guards the substring(0, 4) year comparison against short inputs.
            if(startTime.length() <= 5 || endTime.length() <= 5)
                s2 = "";
            else
            if(!startTime.substring(0, 4).equals(endTime.substring(0, 4)))
            {
                s2 = convertDatePattern(inputPattern, outputPattern, startTime);
            } else
            {
                start: {
                    String s3 = getDayRelativeName(new Date(parseToMillisAuto(startTime).longValue()), new Date(parseToMillisAuto(endTime).longValue()));
                    if(StringUtils.isBlank(s3))
                    {
                        // outputPattern.substring(5) removes the leading "yyyy-".
                        s2 = convertDatePattern(inputPattern, outputPattern.substring(5), startTime);
                        break start;
                    }
                    // The difference is taken in whole minutes. Under 4 gives a fixed label, 4 to
                    // 30 gives the count plus a suffix, and anything longer gives only HH:mm via
                    // substring(11).
                    if("\u4ECA\u5929".equals(s3))
                        if((parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L < 4L)
                            s2 = "\u521A\u521A";
                        else
                        if(3L < (parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L && (parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L < 31L)
                            s2 = (new StringBuilder(String.valueOf((parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L))).append("\u5206\u949F\u524D").toString();
                        else
                            s2 = convertDatePattern(inputPattern, outputPattern.substring(11), startTime);
                    else
                        s2 = (new StringBuilder(String.valueOf(s3))).append(" ").append(convertDatePattern(inputPattern, outputPattern.substring(11), startTime)).toString();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            s2 = "";
        }
        return s2;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into pattern, or returns "" if it does not parse.
     */
    public static String formatDateTime(String pattern, String dateTime1)
    {
        return convertDatePattern(dateTimePattern, pattern, dateTime1);
    }

    public static String formatRelativeDate(String startTime, String endTime)
    {
        String pattern = "yyyy-MM-dd HH:mm";
        if(startTime.length() > 16)
            pattern = (new StringBuilder(String.valueOf(pattern))).append(":ss").toString();
        return formatDateInternal(startTime, endTime, pattern);
    }

    /**
     * Zero or negative millis give "", so 0 is treated as no time.
     */
    public static String formatRelativeMillis(long startMillis, long endMillis)
    {
        String s2 = "";
        if(startMillis <= 0L || endMillis <= 0L)
            s2 = "";
        else
            s2 = formatRelativeDateString(formatDate(dateTimePattern, new Date(startMillis)), formatDate(dateTimePattern, new Date(endMillis)));
        return s2;
    }

    /**
     * Today shows only the time, and the two earlier days prefix a label. Other days show the full
     * string if the years differ, otherwise "MM-dd HH:mm". startTime must carry seconds, because
     * formatDateTime parses with them.
     */
    public static String formatRelativeDateString(String startTime, String endTime)
    {
        String s2 = "";
        if(StringUtils.isBlank(startTime))
            return s2;
        String dayName = getDayRelativeName(new Date(parseToMillisAuto(startTime).longValue()), new Date(parseToMillisAuto(endTime).longValue()));
        if(dayName.equals("\u4ECA\u5929"))
            s2 = formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime);
        else
        if(dayName.equals("\u6628\u5929"))
            s2 = (new StringBuilder("\u6628\u5929 ")).append(formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime)).toString();
        else
        if(dayName.equals("\u524D\u5929"))
            s2 = (new StringBuilder("\u524D\u5929 ")).append(formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime)).toString();
        else
        if(!startTime.substring(0, 4).equals(endTime.substring(0, 4)))
        {
            String s3 = startTime;
            s2 = s3;
        } else
        {
            s2 = formatDateTime("MM-dd HH:mm", startTime);
        }
        return s2;
    }

    /**
     * millis must be a decimal long. Otherwise NumberFormatException reaches the caller.
     */
    public static String formatMillisToDateTime(String millis)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = (new Long(millis)).longValue();
        return simpledateformat.format(new Date(l));
    }

    public static String formatDateTimeOptional(String startTime, String endTime, Boolean useRelative)
    {
        if(useRelative.booleanValue())
            return formatRelativeDate(startTime, endTime);
        else
            return formatDateInternal(startTime, endTime, "yyyy-MM-dd HH:mm");
    }

    /**
     * outputPattern is also the parse pattern, and substring(5) drops its "yyyy-". Inputs shorter
     * than 4 characters end up as "" through the catch.
     */
    private static String formatDateInternal(String startTime, String endTime, String outputPattern)
    {
        if(startTime.indexOf(".") > -1)
            startTime = startTime.replace(".", "-");
        if(startTime.indexOf("/") > -1)
            startTime = startTime.replace("/", "-");
        if(endTime.indexOf(".") > -1)
            endTime = endTime.replace(".", "-");
        if(endTime.indexOf("/") > -1)
            endTime = endTime.replace("/", "-");
        String s2 = "";

        try
        {
            // Omit the year when both dates fall in the same year
            if(startTime.substring(0, 4).equals(endTime.substring(0, 4)))
                s2 = convertDatePattern(outputPattern, outputPattern.substring(5), startTime);
            else
                s2 = convertDatePattern(outputPattern, outputPattern, startTime);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            s2 = "";
        }
        return s2;
    }

    /**
     * Labels baseDate by which day interval of currentDate it falls in: today's, yesterday's or
     * the day before's. Otherwise it returns "", and a null baseDate also gives "".
     */
    public static String getDayRelativeName(Date baseDate, Date currentDate)
    {
        if(baseDate == null)
            return "";
        String dateName = "";
        Calendar date = Calendar.getInstance();
        date.setTime(baseDate);
        Calendar today = Calendar.getInstance();
        today.setTime(currentDate);
        // Fields 1, 2, 5, 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE,
        // SECOND and MILLISECOND.
        today.set(1, today.get(1));
        today.set(2, today.get(2));
        today.set(5, today.get(5));
        today.set(11, 0);
        today.set(12, 0);
        today.set(13, 0);
        today.set(14, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(currentDate);
        yesterday.set(1, today.get(1));
        yesterday.set(2, today.get(2));
        // Calendar is lenient by default, so day 0 or -1 rolls back into the previous month, and
        // +1 past month end rolls forward.
        yesterday.set(5, today.get(5) - 1);
        yesterday.set(11, 0);
        yesterday.set(12, 0);
        yesterday.set(13, 0);
        yesterday.set(14, 0);
        Calendar afterYesterday = Calendar.getInstance();
        afterYesterday.setTime(currentDate);
        afterYesterday.set(1, today.get(1));
        afterYesterday.set(2, today.get(2));
        afterYesterday.set(5, today.get(5) - 2);
        afterYesterday.set(11, 0);
        afterYesterday.set(12, 0);
        afterYesterday.set(13, 0);
        afterYesterday.set(14, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(currentDate);
        tomorrow.set(1, today.get(1));
        tomorrow.set(2, today.get(2));
        tomorrow.set(5, today.get(5) + 1);
        tomorrow.set(11, 0);
        tomorrow.set(12, 0);
        tomorrow.set(13, 0);
        tomorrow.set(14, 0);
        if(!date.before(today) && date.before(tomorrow))
            dateName = "\u4ECA\u5929";
        else
        if(date.before(today) && !date.before(yesterday))
            dateName = "\u6628\u5929";
        else
        if(!date.before(afterYesterday) && date.before(yesterday))
            dateName = "\u524D\u5929";
        else
            dateName = "";
        return dateName;
    }

    public static String formatMillis(long millis)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = simpledateformat.format(new Date(millis));
        return s;

    }

    /**
     * Seconds from startTime "HH:mm" to time "HH:mm:ss", with an empty startTime meaning 00:00.
     * Midnight is crossed only when time's hour is 0. Example: "00:10:05" from "23:50" gives
     * (24-23)*3600 - 40*60 + 5 = 1205.
     */
    public static int secondsBetween(String time, String startTime)
    {
        int startHour1 = 0;
        int startMinute1 = 0;
        if(StringUtils.isNotEmpty(startTime))
        {
            String s[] = startTime.split(":");
            startHour1 = Integer.valueOf(s[0]).intValue();
            startMinute1 = Integer.valueOf(s[1]).intValue();
        }
        String s1[] = time.split(":");
        int hour = Integer.valueOf(s1[0]).intValue();
        int minute = Integer.valueOf(s1[1]).intValue();
        int second = Integer.valueOf(s1[2]).intValue();
        int total = 0;
        if(hour == startHour1)
        {
            total = (minute - startMinute1) * 60 + second;
        } else
        {
            if(hour == 0)
            {
                if(minute > startMinute1)
                    total = (24 - startHour1) * 60 * 60 + (minute - startMinute1) * 60 + second;
                else
                    total = (24 - startHour1) * 60 * 60 - (startMinute1 - minute) * 60 + second;
            } else
            {
                if(minute > startMinute1)
                    total = (hour - startHour1) * 60 * 60 + (minute - startMinute1) * 60 + second;
                else
                    total = (hour - startHour1) * 60 * 60 - (startMinute1 - minute) * 60 + second;
            }
        }
        return total;
    }

    /**
     * Seconds from time to startTime, both "HH:mm". When startHour1 is 0 it counts to midnight.
     * Example: "23:50" to "00:10" gives 3600 - 40*60 = 1200.
     */
    public static int minutesBetween(String time, String startTime)
    {
        String s1[] = time.split(":");
        int hour = Integer.valueOf(s1[0]).intValue();
        int minute = Integer.valueOf(s1[1]).intValue();
        String s[] = startTime.split(":");
        int startHour1 = Integer.valueOf(s[0]).intValue();
        int startMinute1 = Integer.valueOf(s[1]).intValue();
        int total = 0;
        if(hour == startHour1)
            total = (startMinute1 - minute) * 60;
        else
        if(startHour1 == 0)
        {
            if(minute > startMinute1)
                total = (24 - hour) * 60 * 60 - (minute - startMinute1) * 60;
            else
                total = (startMinute1 - minute) * 60 + (24 - hour) * 60 * 60;
        } else
        {
            if(minute > startMinute1)
                total = (startHour1 - hour) * 60 * 60 - (minute - startMinute1) * 60;
            else
                total = (startMinute1 - minute) * 60 + (startHour1 - hour) * 60 * 60;
        }
        return total;
    }

    /**
     * Seconds as zero-padded HH:mm:ss. Example: 3725 gives 01:02:05. Negative input gets 00
     * seconds, and hours of 100 or more print in full.
     */
    public static String formatDuration(int duration)
    {
        int hour = duration / 60 / 60;
        int minute = duration / 60 - hour * 60;
        int second = 0;
        if(duration < 0)
            second = 0;
        else
        if(duration >= 0 && duration < 60)
            second = duration;
        else
            second = duration - minute * 60 - hour * 60 * 60;
        Object obj = (new StringBuilder(String.valueOf(hour))).toString();
        Object h = hour >= 10 ? obj : (new StringBuilder("0")).append(((String) (obj))).toString();
        Object obj1 = (new StringBuilder(String.valueOf(minute))).toString();
        Object m = minute >= 10 ? obj1 : (new StringBuilder("0")).append(((String) (obj1))).toString();
        Object obj2 = (new StringBuilder(String.valueOf(second))).toString();
        Object s = second >= 10 ? obj2 : (new StringBuilder("0")).append(((String) (obj2))).toString();
        String time = (new StringBuilder(String.valueOf(h))).append(":").append(((String) (m))).append(":").append(((String) (s))).toString();
        return time;
    }

    /**
     * Checks the current local HH:mm against a same-day window. A window whose end is before its
     * start always gives false. The end minute is inclusive only when start and end share the
     * hour.
     */
    public static boolean isInTimeWindow(String startTime, String endTime)
    {
        String s[] = startTime.split(":");
        int startHour = 0;
        int startMinute = 0;
        int endHour = 0;
        int endMinute = 0;
        int nowHour = 0;
        int nowMinute = 0;
        if(s[0].startsWith("0"))
            startHour = Integer.valueOf(s[0].substring(1)).intValue();
        else
            startHour = Integer.valueOf(s[0]).intValue();
        if(s[1].startsWith("0"))
            startMinute = Integer.valueOf(s[1].substring(1)).intValue();
        else
            startMinute = Integer.valueOf(s[1]).intValue();
        String e[] = endTime.split(":");
        if(e[0].startsWith("0"))
            endHour = Integer.valueOf(e[0].substring(1)).intValue();
        else
            endHour = Integer.valueOf(e[0]).intValue();
        if(e[1].startsWith("0"))
            endMinute = Integer.valueOf(e[1].substring(1)).intValue();
        else
            endMinute = Integer.valueOf(e[1]).intValue();
        String now = (new SimpleDateFormat("HH:mm")).format(new Date(System.currentTimeMillis()));
        String n[] = now.split(":");
        if(n[0].startsWith("0"))
            nowHour = Integer.valueOf(n[0].substring(1)).intValue();
        else
            nowHour = Integer.valueOf(n[0]).intValue();
        if(n[1].startsWith("0"))
            nowMinute = Integer.valueOf(n[1].substring(1)).intValue();
        else
            nowMinute = Integer.valueOf(n[1]).intValue();
        if(nowHour == startHour)
        {
            if(nowHour < endHour)
            {
                if(nowMinute >= startMinute)
                    return true;
            } else
            if(nowHour == endHour && nowMinute >= startMinute && nowMinute <= endMinute)
                return true;
        } else
        if(nowHour > startHour)
        {
            if(nowHour < endHour)
                return true;
            if(nowHour == endHour && nowMinute < endMinute)
                return true;
        } else
        {
            return false;
        }
        return false;
    }

    /**
     * Any ParseException yields "". An invalid pattern throws IllegalArgumentException to the
     * caller.
     */
    public static String convertDatePattern(String inputPattern, String outputPattern, String string)
    {
        String s5 = "";
        Date date = null;
        try
        {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(inputPattern);
            date = cloneDate(simpledateformat.parse(string));
            simpledateformat = new SimpleDateFormat(outputPattern);
            s5 = simpledateformat.format(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return s5;
    }

    /**
     * A null date gives "".
     */
    public static String formatDate(String pattern, Date date)
    {
        if(date == null)
            return "";
        SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
        String s = simpledateformat.format(date);
        return s;
    }

    /**
     * Runs at class load, after the pattern fields above are initialised, because static
     * initialisers run in textual order.
     */
    static 
    {
        dateTimeFormat = new SimpleDateFormat(dateTimePattern);
        dotMinuteFormat = new SimpleDateFormat(dotDateTimePattern);
        slashDateTimeFormat = new SimpleDateFormat(slashDateTimePattern);
    }
}
