/*
 * Turns bytes into single-line Base64 with no line breaks.
 */
package com.welmenix.etc.base.util;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
