// Stands in for the face-liveness SDK's Base64 helper (cn.lansatec, not served).
package cn.lansatec.libproject.util;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
