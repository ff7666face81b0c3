/*
 * Validates mobile numbers and verification codes, showing a long toast for the first failed check
 * and returning false. Checks run in order: blank, under 11 chars, then the pattern. So short
 * input and malformed input get different messages.
 */
package com.welmenix.etc.base.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    /**
     * A 1 followed by exactly 10 digits, 11 in all.
     */
    private static final String MOBILE_REGEX = "^1\\d{10}$";
    private static final String NUMERIC_REGEX = "^[0-9]{11,20}$";

    private static final String CARRIER_REGEX = "13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18\\d{9}|17[0678]\\d{8}";

    /**
     * matches() tests the whole string, so surrounding spaces fail.
     */
    public static boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile(MOBILE_REGEX);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean checkMobile(Context mContext, String mobile) {
        if (StringUtils.isBlank(mobile)) {
            ToastUtil.showLongToast(mContext, "手机号不能为空");
            return false;
        }

        // Input of 12 chars or more passes this check and is rejected by the pattern instead.
        if (mobile.length() < 11) {
            ToastUtil.showLongToast(mContext, "请输入正确的手机号");
            return false;
        }

        if (!isMobileNumber(mobile)) {
            ToastUtil.showLongToast(mContext, "手机号码不合法");
            return false;
        }
        return true;
    }

    public static boolean checkMobileAndCode(Context mContext, String mobile, String verifyCode) {
        if (StringUtils.isBlank(mobile)) {
            ToastUtil.showLongToast(mContext, "手机号不能为空");
            return false;
        }

        if (mobile.length() < 11) {
            ToastUtil.showLongToast(mContext, "请输入正确的手机号");
            return false;
        }
        if (!isMobileNumber(mobile)) {
            ToastUtil.showLongToast(mContext, "手机号码不合法");
            return false;
        }

        if (StringUtils.isBlank(verifyCode)) {
            ToastUtil.showLongToast(mContext, "验证码不能为空");
            return false;
        }
        // The code is only checked to be non-blank and at least 6 chars; content and maximum
        // length are not checked.
        if (verifyCode.length() < 6) {
            ToastUtil.showLongToast(mContext, "验证码不可少于6位");
            return false;
        }
        return true;
    }
}
