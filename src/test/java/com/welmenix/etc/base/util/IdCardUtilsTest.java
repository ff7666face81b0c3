package com.welmenix.etc.base.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ID-number check the real-name form rests on, and the year that the road announcements drop. */
public class IdCardUtilsTest {

    @Test
    public void acceptsOnlyEighteenCharactersWithARealBirthDateAndTheRightCheckCharacter() {
        assertTrue(IdCardUtils.isValid("11010519491231002X"));
        assertTrue(IdCardUtils.isValid("11010519491231002x"));
        assertTrue(IdCardUtils.isValid("110105200002290013"));    // 29 Feb of a leap year
        assertFalse(IdCardUtils.isValid("110105194912310021"));   // wrong check character
        assertFalse(IdCardUtils.isValid("110105190002290012"));   // 1900 has no 29 Feb
        assertFalse(IdCardUtils.isValid("110105491231002"));      // old 15-digit form
        assertFalse(IdCardUtils.isValid("1101051949123100X2"));   // X only as the last character
        assertFalse(IdCardUtils.isValid(null));
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        for (char check : "0123456789X".toCharArray()) {   // born next year: no check character helps
            assertFalse(IdCardUtils.isValid("110105" + nextYear + "0101001" + check));
        }
    }

    @Test
    public void yearIsTheCurrentFourDigitYear() {
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), YearUtil.currentYear());
    }
}
