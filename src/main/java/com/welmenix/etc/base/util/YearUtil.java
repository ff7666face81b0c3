package com.welmenix.etc.base.util;

import java.util.Calendar;

public class YearUtil {

    /**
     * The current year as four digits, e.g. "2026".
     */
    public static String currentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
