/*
 * Parses, compares and formats date-time strings and epoch milliseconds with SimpleDateFormat, in
 * the default time zone. It produces absolute strings, day-relative labels, time-of-day
 * differences in seconds and zero-padded durations. Most string reformatting goes through
 * convertDatePattern, which parses with one pattern and formats with another. Day labels come from
 * getDayRelativeName, which places a date among calendar-day boundaries around a reference date.
 * The three shared formatters are built once in the static block from the pattern fields; the
 * other methods create a formatter per call.
 */
package com.welmenix.etc.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


public class DateUtil
{

    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String dotDateTimePattern = "yyyy.MM.dd HH:mm";
    private static String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
    /**
     * Shared "yyyy-MM-dd HH:mm:ss" formatter. formatRelativeTime uses it to format now and to
     * parse the input.
     */
    private static SimpleDateFormat dateTimeFormat;
    /**
     * Shared "yyyy.MM.dd HH:mm" formatter. formatRelativeTime slices its output, and
     * formatRelativeDateString uses substring(11) of its pattern, which is "HH:mm".
     */
    private static SimpleDateFormat dotMinuteFormat;
    private static SimpleDateFormat slashDateTimeFormat;

    public DateUtil()
    {
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds and returns -1 on a ParseException;
     * formatRelativeTime catches that through its <= 0 check.
     */
    public static Long toMillis(String dateTime)
    {
        Date date = null;
        try
        {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = cloneDate(simpledateformat.parse(dateTime));
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return Long.valueOf(-1L);
        }
        return Long.valueOf(date.getTime());
    }

    /**
     * Copies the instant into a new Date; a null argument throws NullPointerException.
     */
    public static Date cloneDate(Date date)
    {
        return new Date(date.getTime());
    }

    /**
     * Labels a "yyyy-MM-dd HH:mm:ss" time against now by age band. The labels are: a fixed label
     * under a minute, minutes under an hour, hours under six, a previous-day or two-days-back
     * label with HH:mm, and otherwise a dotted date without leading zeros plus HH:mm. Inputs from
     * an earlier calendar day that are under 24 hours old get the previous-day label. An empty
     * string comes back when either midnight fails to parse.
     */
    public static String formatRelativeTime(String time)
    {
        String fallback = time;
        String text = "";
        Date now = new Date();

        // Now is formatted in the input's own pattern, so both strings can be sliced at the same
        // offsets.
        text = dateTimeFormat.format(now);

        Date inputDate;
        int inputDay;
        int month;
        String monthDay;
        int todayDay;
        int day;
        try
        {
            inputDate = dateTimeFormat.parse(time);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            inputDate = null;
        }
        // todayDay is today's day of month and inputDay is the input's. They are used only to tell
        // one calendar day back from two in the 24-48 h band.
        todayDay = new Integer(text.substring(8, 10)).intValue();
        inputDay = new Integer(time.substring(8, 10)).intValue();
        // monthDay is "MM.dd " taken from the dotted pattern. first is "yyyy.MM.dd " and keeps its
        // trailing space, so the HH:mm appended later is separated from it.
        monthDay = dotMinuteFormat.format(inputDate).substring(5, 11);
        System.out.println((new StringBuilder("hahah-->")).append(dotMinuteFormat.format(inputDate).substring(5, 11)).toString());
        String first =dotMinuteFormat.format(inputDate).substring(0, 11);
        System.out.println((new StringBuilder()).append("yearMonthDay-->").append(dotMinuteFormat.format(inputDate).substring(0, 11)).toString());
        (new Integer(monthDay.substring(0, 2))).intValue();
        (new Integer(monthDay.substring(3, 5))).intValue();
        // Month and day are read back from first only to decide which leading zeros to drop.
        month = (new Integer(first.substring(5, 7))).intValue();
        day = (new Integer(first.substring(8, 10))).intValue();
        // Drop the leading zero of single-digit months and days
        if(month < 10 && day < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 5)))).append(first.substring(6, 8)).append(first.substring(9)).toString();
        else if(month < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 5)))).append(first.substring(6)).toString();
        else
        if(day < 10)
            first = (new StringBuilder(String.valueOf(first.substring(0, 8)))).append(first.substring(9)).toString();
        // The midnights of today and of the input day tell whether the input lies on an earlier
        // calendar day. A -1 from toMillis fails the check below and gives an empty result.
        float todayMidnight = toMillis((new StringBuilder(String.valueOf(text.substring(0, 10)))).append(" 00:00:00").toString()).longValue();
        float inputMidnight = toMillis((new StringBuilder(String.valueOf(time.substring(0, 10)))).append(" 00:00:00").toString()).longValue();
        int ageSeconds;
        if(todayMidnight <= 0.0F || inputMidnight <= 0.0F)
        {
            fallback = "";
            return fallback;
        }
        // Age in whole seconds from the input to now. A future input is negative and so falls into
        // the under-a-minute band.
        ageSeconds = (int)(toMillis(text).longValue() / 1000L - toMillis(time).longValue() / 1000L);
        // From here on text starts as the input's HH:mm, which most labels reuse.
        text = time.substring(11, 16);
        if(ageSeconds < 60)
        {
            System.out.println("A");
            // Under a minute: an input from an earlier calendar day gets the previous-day label
            // and its HH:mm; otherwise a fixed label with no time.
            if(inputMidnight < todayMidnight)
                text = (new StringBuilder("\u6628\u5929  ")).append(text).toString();
            else
                text = "\u521A\u521A";
        }
        else
        if(ageSeconds < 3600)
        {
            System.out.println("B");
            // Under an hour: an earlier day again gets the previous-day label; otherwise whole
            // minutes, so 150 seconds gives 2 followed by a fixed suffix.
            if(inputMidnight < todayMidnight)
                text = (new StringBuilder("\u6628\u5929  ")).append(text).toString();
            else
                text = (new StringBuilder(String.valueOf(ageSeconds / 60))).append("\u5206\u949F\u4EE5\u524D").toString();
        }
        else
        if(ageSeconds < 0x15180)
        {
            System.out.println("C");
            // 0x15180 is 86400, so this band covers one to 24 hours. Integer division makes 7199
            // seconds read as 1 hour.
            int hours = ageSeconds / 60 / 60;
            // On the same day only ages under six hours get an hour count; six hours or more leave
            // text as the plain HH:mm.
            if(inputMidnight < todayMidnight)
                text = (new StringBuilder("\u6628\u5929  ")).append(text).toString();
            else
            if(hours < 6)
                text = (new StringBuilder(String.valueOf(hours))).append("\u5C0F\u65F6\u524D").toString();
        }
        else
        if(ageSeconds < 0x2a300)
        {
            System.out.println("D");
            // Day-of-month difference. Across a month boundary it is not 1, so the calendar day
            // interval decides.
            int dayDiff = todayDay - inputDay;
            // 0x2a300 is 172800, so this band covers 24 to 48 hours. Example: an input at 23:00,
            // checked at 01:00 two calendar days later, is 26 hours old with a day difference of
            // 2, so it gets the two-days-back label. Across a month boundary the difference is
            // negative, and getDayRelativeName decides instead.
            if(dayDiff == 1 || "\u6628\u5929".equals(getDayRelativeName(inputDate, now)))
                text = (new StringBuilder("\u6628\u5929  ")).append(text).toString();
            else
                text = (new StringBuilder("\u524D\u5929  ")).append(text).toString();
        }
        else
        if(ageSeconds < 0x9e340)
        {
            System.out.println("E");
            int dayDiff = todayDay - inputDay;
            // 0x9e340 is 648000 seconds, seven and a half days. A day difference of 2, or the
            // two-days-back name from getDayRelativeName, keeps that label; older inputs get first
            // plus HH:mm.
            if(dayDiff == 2 || "\u524D\u5929".equals(getDayRelativeName(inputDate, now)))
                text = (new StringBuilder("\u524D\u5929  ")).append(text).toString();
            else
                text = (new StringBuilder(String.valueOf(first))).append(text).toString();
        } else
        {
            System.out.println("F");
            // Older than 648000 seconds the result is always the dotted date plus HH:mm.
            text = (new StringBuilder(String.valueOf(first))).append(text).toString();
        }
        if(text == null)
            text = fallback;
        return text;
    }

    /**
     * Chooses the pattern by length: 10 characters for a date, 16 for minutes and more than 16 for
     * seconds. Other lengths leave the pattern empty. Any exception returns 0 rather than the -1
     * of toMillis, and callers then work with the epoch start.
     */
    public static Long parseToMillisAuto(String dateTime)
    {
        long millis = 0L;
        String pattern = "";
        SimpleDateFormat simpledateformat = null;
        Date date = null;
        try
        {
            if(dateTime.length() == 10)
                pattern = "yyyy-MM-dd";
            else
            if(dateTime.length() == 16)
                pattern = "yyyy-MM-dd HH:mm";
            else
            if(dateTime.length() > 16)
                pattern = "yyyy-MM-dd HH:mm:ss";
            simpledateformat = new SimpleDateFormat(pattern);
            date = cloneDate(simpledateformat.parse(dateTime));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return Long.valueOf(millis);
        }
        millis = date.getTime();
        return Long.valueOf(millis);
    }

    /**
     * Same as formatTimeRangeWithSeconds with minutes as the smallest output unit.
     */
    public static String formatTimeRange(String startTime, String endTime)
    {
        return formatTimeRangeWithSeconds(startTime, endTime, false);
    }

    /**
     * Only startTime's length decides whether the input pattern includes seconds.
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
     * Formats startTime relative to endTime, not to now. A different year gives the full output
     * pattern, and a day outside the three named days drops the year. The previous or
     * two-days-back day gives its name plus the time. On the same day the minute difference picks
     * a fixed label, a count with a suffix, or the time alone.
     */
    private static String formatTimeRangeInternal(String startTime, String endTime, String inputPattern, String outputPattern)
    {
        // Dots and slashes become dashes, so both strings match the dashed patterns.
        if(startTime.indexOf(".") > -1)
            startTime = startTime.replace(".", "-");
        if(startTime.indexOf("/") > -1)
            startTime = startTime.replace("/", "-");
        if(endTime.indexOf(".") > -1)
            endTime = endTime.replace(".", "-");
        if(endTime.indexOf("/") > -1)
            endTime = endTime.replace("/", "-");
        String result = "";

        try
        {
            // Five characters or fewer cannot hold a year and month, so the result is empty.
            if(startTime.length() <= 5 || endTime.length() <= 5)
                result = "";
            else
            if(!startTime.substring(0, 4).equals(endTime.substring(0, 4)))
            {
                result = convertDatePattern(inputPattern, outputPattern, startTime);
            } else
            {
                start: {
                    String dayName = getDayRelativeName(new Date(parseToMillisAuto(startTime).longValue()), new Date(parseToMillisAuto(endTime).longValue()));
                    if(StringUtils.isBlank(dayName))
                    {
                        result = convertDatePattern(inputPattern, outputPattern.substring(5), startTime);
                        break start;
                    }
                    // Minutes are truncated before subtracting, so 12:00:59 to 12:04:00 counts 4.
                    // Counts of 3 or less, negatives included, give the fixed label; 4 to 30 give
                    // the count with a suffix; 31 or more give only the time.
                    if("\u4ECA\u5929".equals(dayName))
                        if((parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L < 4L)
                            result = "\u521A\u521A";
                        else
                        if(3L < (parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L && (parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L < 31L)
                            result = (new StringBuilder(String.valueOf((parseToMillisAuto(endTime).longValue() / 1000L) / 60L - (parseToMillisAuto(startTime).longValue() / 1000L) / 60L))).append("\u5206\u949F\u524D").toString();
                        else
                            result = convertDatePattern(inputPattern, outputPattern.substring(11), startTime);
                    else
                        result = (new StringBuilder(String.valueOf(dayName))).append(" ").append(convertDatePattern(inputPattern, outputPattern.substring(11), startTime)).toString();
                }
            }
        }
        catch(Exception e)
        {
            // Any exception here, beyond the ParseException that convertDatePattern handles, also
            // yields an empty string.
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into pattern; a string that does not parse gives an
     * empty result.
     */
    public static String formatDateTime(String pattern, String dateTime)
    {
        return convertDatePattern(dateTimePattern, pattern, dateTime);
    }

    /**
     * The same pattern is used to parse and to format, so the output keeps seconds when startTime
     * is longer than 16 characters.
     */
    public static String formatRelativeDate(String startTime, String endTime)
    {
        String pattern = "yyyy-MM-dd HH:mm";
        if(startTime.length() > 16)
            pattern = (new StringBuilder(String.valueOf(pattern))).append(":ss").toString();
        return formatDateInternal(startTime, endTime, pattern);
    }

    /**
     * Non-positive millis give an empty string. Otherwise both instants are formatted to
     * "yyyy-MM-dd HH:mm:ss" and labelled by formatRelativeDateString.
     */
    public static String formatRelativeMillis(long startMillis, long endMillis)
    {
        String result = "";
        if(startMillis <= 0L || endMillis <= 0L)
            result = "";
        else
            result = formatRelativeDateString(formatDate(dateTimePattern, new Date(startMillis)), formatDate(dateTimePattern, new Date(endMillis)));
        return result;
    }

    /**
     * Gives HH:mm for the same day, the previous-day or two-days-back name plus HH:mm, startTime
     * unchanged for another year, and "MM-dd HH:mm" otherwise. formatDateTime parses only the full
     * seconds pattern, so shorter strings give empty times. A blank startTime returns an empty
     * string.
     */
    public static String formatRelativeDateString(String startTime, String endTime)
    {
        String result = "";
        if(StringUtils.isBlank(startTime))
            return result;
        String dayName = getDayRelativeName(new Date(parseToMillisAuto(startTime).longValue()), new Date(parseToMillisAuto(endTime).longValue()));
        if(dayName.equals("\u4ECA\u5929"))
            result = formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime);
        else
        if(dayName.equals("\u6628\u5929"))
            result = (new StringBuilder("\u6628\u5929 ")).append(formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime)).toString();
        else
        if(dayName.equals("\u524D\u5929"))
            result = (new StringBuilder("\u524D\u5929 ")).append(formatDateTime(dotMinuteFormat.toPattern().substring(11), startTime)).toString();
        else
        if(!startTime.substring(0, 4).equals(endTime.substring(0, 4)))
        {
            result = startTime;
        } else
        {
            result = formatDateTime("MM-dd HH:mm", startTime);
        }
        return result;
    }

    /**
     * The millis come as a decimal string; a non-numeric string throws NumberFormatException.
     */
    public static String formatMillisToDateTime(String millis)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millisValue = (new Long(millis)).longValue();
        return simpledateformat.format(new Date(millisValue));
    }

    /**
     * When useRelative is false the minute pattern always parses. DateFormat.parse ignores
     * trailing text, so seconds in the input are dropped from the output.
     */
    public static String formatDateTimeOptional(String startTime, String endTime, Boolean useRelative)
    {
        if(useRelative.booleanValue())
            return formatRelativeDate(startTime, endTime);
        else
            return formatDateInternal(startTime, endTime, "yyyy-MM-dd HH:mm");
    }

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
        String result = "";

        try
        {
            // Omit the year when both dates fall in the same year
            if(startTime.substring(0, 4).equals(endTime.substring(0, 4)))
                result = convertDatePattern(outputPattern, outputPattern.substring(5), startTime);
            else
                result = convertDatePattern(outputPattern, outputPattern, startTime);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns the same-day, previous-day or two-days-back label by where baseDate falls against
     * midnights built from currentDate. Later days and older dates give an empty string, and so
     * does a null baseDate.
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
        // The lenient Calendar normalises a day of 0 or -1 into the previous month, so on the 1st
        // the previous day is the last day of the prior month.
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
        // The ranges are half-open: today is [today 00:00, tomorrow 00:00), and each earlier day
        // ends at the start of the day after it.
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
        return simpledateformat.format(new Date(millis));

    }

    /**
     * Seconds from startTime ("HH:mm", or 00:00 when empty) to time ("HH:mm:ss"), counting up to
     * midnight when time's hour is 0. Example: start "23:50" and time "00:10:05" give 3600 - 40*60
     * + 5 = 1205.
     */
    public static int secondsBetween(String time, String startTime)
    {
        int startHour = 0;
        int startMinute = 0;
        if(StringUtils.isNotEmpty(startTime))
        {
            String startParts[] = startTime.split(":");
            startHour = Integer.valueOf(startParts[0]).intValue();
            startMinute = Integer.valueOf(startParts[1]).intValue();
        }
        String timeParts[] = time.split(":");
        int hour = Integer.valueOf(timeParts[0]).intValue();
        int minute = Integer.valueOf(timeParts[1]).intValue();
        int second = Integer.valueOf(timeParts[2]).intValue();
        int total = 0;
        if(hour == startHour)
        {
            total = (minute - startMinute) * 60 + second;
        } else
        {
            if(hour == 0)
            {
                if(minute > startMinute)
                    total = (24 - startHour) * 60 * 60 + (minute - startMinute) * 60 + second;
                else
                    total = (24 - startHour) * 60 * 60 - (startMinute - minute) * 60 + second;
            } else
            {
                if(minute > startMinute)
                    total = (hour - startHour) * 60 * 60 + (minute - startMinute) * 60 + second;
                else
                    total = (hour - startHour) * 60 * 60 - (startMinute - minute) * 60 + second;
            }
        }
        return total;
    }

    /**
     * Seconds from time to startTime, both "HH:mm". When startHour is 0 it counts to midnight.
     * Example: "23:50" to "00:10" gives 3600 - 40*60 = 1200.
     */
    public static int secondsUntil(String time, String startTime)
    {
        String timeParts[] = time.split(":");
        int hour = Integer.valueOf(timeParts[0]).intValue();
        int minute = Integer.valueOf(timeParts[1]).intValue();
        String startParts[] = startTime.split(":");
        int startHour = Integer.valueOf(startParts[0]).intValue();
        int startMinute = Integer.valueOf(startParts[1]).intValue();
        int total = 0;
        if(hour == startHour)
            total = (startMinute - minute) * 60;
        else
        if(startHour == 0)
        {
            if(minute > startMinute)
                total = (24 - hour) * 60 * 60 - (minute - startMinute) * 60;
            else
                total = (startMinute - minute) * 60 + (24 - hour) * 60 * 60;
        } else
        {
            // Example: "08:45" to "10:15" gives 2*3600 - 30*60 = 5400.
            if(minute > startMinute)
                total = (startHour - hour) * 60 * 60 - (minute - startMinute) * 60;
            else
                total = (startMinute - minute) * 60 + (startHour - hour) * 60 * 60;
        }
        return total;
    }

    /**
     * Splits seconds into zero-padded "HH:mm:ss": 3725 gives hour 1, minute 2 and second 5, so
     * "01:02:05". A negative duration sets the seconds part to 0.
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
        Object hourText = (new StringBuilder(String.valueOf(hour))).toString();
        Object h = hour >= 10 ? hourText : (new StringBuilder("0")).append(((String) (hourText))).toString();
        Object minuteText = (new StringBuilder(String.valueOf(minute))).toString();
        Object m = minute >= 10 ? minuteText : (new StringBuilder("0")).append(((String) (minuteText))).toString();
        Object secondText = (new StringBuilder(String.valueOf(second))).toString();
        Object s = second >= 10 ? secondText : (new StringBuilder("0")).append(((String) (secondText))).toString();
        String time = (new StringBuilder(String.valueOf(h))).append(":").append(((String) (m))).append(":").append(((String) (s))).toString();
        return time;
    }

    /**
     * Tests the current local time against an "HH:mm" window. When start and end share an hour,
     * both minute bounds are inclusive; otherwise the start minute is inclusive and the end minute
     * exclusive. A current hour before the start hour returns false.
     */
    public static boolean isInTimeWindow(String startTime, String endTime)
    {
        String startParts[] = startTime.split(":");
        int startHour = 0;
        int startMinute = 0;
        int endHour = 0;
        int endMinute = 0;
        int nowHour = 0;
        int nowMinute = 0;
        if(startParts[0].startsWith("0"))
            startHour = Integer.valueOf(startParts[0].substring(1)).intValue();
        else
            startHour = Integer.valueOf(startParts[0]).intValue();
        if(startParts[1].startsWith("0"))
            startMinute = Integer.valueOf(startParts[1].substring(1)).intValue();
        else
            startMinute = Integer.valueOf(startParts[1]).intValue();
        String endParts[] = endTime.split(":");
        if(endParts[0].startsWith("0"))
            endHour = Integer.valueOf(endParts[0].substring(1)).intValue();
        else
            endHour = Integer.valueOf(endParts[0]).intValue();
        if(endParts[1].startsWith("0"))
            endMinute = Integer.valueOf(endParts[1].substring(1)).intValue();
        else
            endMinute = Integer.valueOf(endParts[1]).intValue();
        // Now is read at minute precision, so seconds do not affect the result.
        String now = (new SimpleDateFormat("HH:mm")).format(new Date(System.currentTimeMillis()));
        String nowParts[] = now.split(":");
        if(nowParts[0].startsWith("0"))
            nowHour = Integer.valueOf(nowParts[0].substring(1)).intValue();
        else
            nowHour = Integer.valueOf(nowParts[0]).intValue();
        if(nowParts[1].startsWith("0"))
            nowMinute = Integer.valueOf(nowParts[1].substring(1)).intValue();
        else
            nowMinute = Integer.valueOf(nowParts[1]).intValue();
        // Example: for "09:30" to "18:00", 09:30 returns true and 18:00 returns false.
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
     * Returns an empty string on a ParseException. An invalid pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String convertDatePattern(String inputPattern, String outputPattern, String dateTime)
    {
        String result = "";
        Date date = null;
        try
        {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(inputPattern);
            date = cloneDate(simpledateformat.parse(dateTime));
            simpledateformat = new SimpleDateFormat(outputPattern);
            result = simpledateformat.format(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDate(String pattern, Date date)
    {
        if(date == null)
            return "";
        SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
        return simpledateformat.format(date);
    }

    /**
     * Static initialisers run in textual order, so the pattern fields are already set when this
     * block runs.
     */
    static 
    {
        dateTimeFormat = new SimpleDateFormat(dateTimePattern);
        dotMinuteFormat = new SimpleDateFormat(dotDateTimePattern);
        slashDateTimeFormat = new SimpleDateFormat(slashDateTimePattern);
    }
}
