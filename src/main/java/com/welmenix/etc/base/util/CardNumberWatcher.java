/*
 * Keeps an EditText's card number grouped with spaces while the user types or deletes, and keeps
 * the caret where the edit happened. The constructor attaches the watcher to the field.
 * onTextChanged works out the caret position, and when only a separator space was deleted it
 * removes the digit before that space instead. afterTextChanged regroups the text through
 * StringUtils.formatCardNumber and applies the caret. previousText carries the last formatted text
 * between calls, so a deletion can be compared against it.
 */
package com.welmenix.etc.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public final class CardNumberWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Caret position worked out in onTextChanged and applied in afterTextChanged, clamped there to
     * the text length.
     */
    private int cursorPosition;
    /**
     * Last text written by afterTextChanged. It starts empty, so a deletion before any formatting
     * returns early.
     */
    private String previousText;

    public CardNumberWatcher(EditText editText) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(editText, "editText");
        this.editText = editText;
        previousText = "";
        // Creating the watcher is enough to attach it to the field.
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(s, "s");
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(s, "s");
        // An insert of more than one character at index 0, with the caret also at 0, keeps the
        // previous cursorPosition; afterTextChanged still formats the text.
        if (start == 0 && count > 1 && editText.getSelectionStart() == 0) {
            return;
        }

        String text = editText.getText().toString();
        String digits = new kotlin.text.Regex(" ").replace(text, "");
        if (!TextUtils.isEmpty(digits)) {
            // before > 0 with count == 0 means characters were removed and none were inserted.
            if (before > 0 && count == 0) {
                cursorPosition = start;
                if (TextUtils.isEmpty(previousText)) {
                    return;
                }
                if (previousText == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                String previousDigits = previousText;

                previousDigits = new kotlin.text.Regex(" ").replace(previousDigits, "");
                // Only a separator space was deleted: remove the character before it instead
                if (kotlin.jvm.internal.Intrinsics.areEqual(digits, previousDigits)) {
                    StringBuilder stringBuilder = new StringBuilder(previousText);
                    // Example: deleting the space at index 4 of "1234 5" leaves the digits
                    // "12345", the same as before, so index 3 is removed and the caret set to 3.
                    // setText runs this watcher again, and afterTextChanged regroups the result.
                    stringBuilder.deleteCharAt(start - 1);
                    cursorPosition = start - 1;
                    editText.setText(stringBuilder.toString());
                }
                return;
            }
            // Example: typing a fifth digit after "1234" gives start 4 and count 1, so the caret
            // is 5, then it is stepped to 6 to stay after the new digit once a space is placed
            // before it.
            cursorPosition = start + count;
            // Every fifth position holds a separator space, so step past it
            if (cursorPosition % 5 == 0) {
                cursorPosition += 1;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(editable, "editable");
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String formatCardNumber = StringUtils.formatCardNumber(text);
        // Saved before setText, so the nested callback that setText triggers compares against the
        // new text.
        this.previousText = formatCardNumber;
        // setText calls back into this watcher. This equality check stops the recursion once the
        // text is already formatted.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(formatCardNumber, text)) {
            editText.setText(formatCardNumber);
            editText.setSelection(this.cursorPosition > formatCardNumber.length() ? formatCardNumber.length() : this.cursorPosition);
        }
    }
}
