package com.welmenix.etc.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilTest {

    @Test
    public void timeWindowEndingAtAZeroLedMinuteComparesTheCurrentMinute() {
        String[] now = new SimpleDateFormat("HH:mm").format(new Date()).split(":");
        int minute = Integer.parseInt(now[1]);
        // a window from the full hour to minute 9 of the same hour
        boolean inWindow = DateUtil.isInTimeWindow(now[0] + ":00", now[0] + ":09");
        assertEquals(minute <= 9, inWindow);
    }
}
