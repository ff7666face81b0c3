/*
 * Sets up the SipBox secure input for exactly six characters. It calls the registered listener
 * when an insertion brings the entered text to that length.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.util.AttributeSet;

import cfca.mobile.sip.SipBox;

/**
 * 6位数字支付密码输入框（安全键盘数字键盘），输满6位时通知PasswordCompleteListener。
 */
public class PwdEditView extends SipBox {
    private static final int PASSWORD_LENGTH = 6;
    private PasswordCompleteListener completeListener;

    public PwdEditView(Context context) {
        this(context, null);
    }

    public PwdEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyBoardType(1);
        // Equal minimum and maximum fix the length at six.
        setPasswordMinLength(PASSWORD_LENGTH);
        setPasswordMaxLength(PASSWORD_LENGTH);
    }

    public void setOnCompleteListener(PasswordCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public void onInsertCharacters(String insertedString) {
        super.onInsertCharacters(insertedString);
        // Checked after super has inserted, so the length includes the new characters; with no
        // listener set, nothing is reported.
        if (getText().length() == PASSWORD_LENGTH && completeListener != null) {
            completeListener.onComplete(getText().toString());
        }
    }

    public interface PasswordCompleteListener {
        void onComplete(String password);
    }
}
