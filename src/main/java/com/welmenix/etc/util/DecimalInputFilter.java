/*
 * Restricts an EditText to non-negative decimals with at most two fractional digits, no leading
 * zero before another digit, and a value no larger than Integer.MAX_VALUE. Returning "" drops the
 * typed text. Returning dest's replaced range leaves the existing text as it was.
 */
package com.welmenix.etc.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputText = source.toString();
        String inputedText = dest.toString();

        if (TextUtils.isEmpty(inputText)) {
            return "";
        }

        Matcher matcher = numberPattern.matcher(source);
        if (inputedText.contains(".")) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString())) {
                    return "";
                }

                // only allow two decimal places
                if (dend - inputedText.indexOf(".") > 2) {
                    // dend counts from the start of the text: with "12.34" and the cursor at the
                    // end, 5 minus the dot index 2 is 3, so a third decimal is refused.
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((".".equals(source.toString()) && TextUtils.isEmpty(inputedText))) {
                    return "";
                }

                // With "0" already entered only a dot may follow, giving "0." and never "05".
                if (!(".".equals(source.toString())) && "0".equals(inputedText)) {
                    return "";
                }
            }
        }

        double sumText;
        try {
            // Appends the input to the end of the current text, wherever the cursor is, only to
            // check the upper limit.
            sumText = Double.parseDouble(inputedText + inputText);
        } catch (NumberFormatException e) {
            return "";
        }

        // only allow a maximum limit
        if (sumText > Integer.MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + inputText;
    }

}
