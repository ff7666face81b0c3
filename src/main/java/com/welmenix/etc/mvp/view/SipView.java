/*
 * Declares callbacks for a secure-keyboard flow; only checkSip returns a value, a SipResult for
 * the given term, while the rest report steps, messages and input clearing.
 */
package com.welmenix.etc.mvp.view;

import cfca.mobile.sip.SipResult;

/**
 * 安全键盘View
 */

public interface SipView {
    public void showNewPhoneStep();
    public SipResult checkSip(String term);
    public void onVerifySuccess();
    public void showMessage(String message);
    public void showError(String message);
    public void showWarning(String message);
    public void onPhoneChanged();
    public void clearPasswordInput();
}
