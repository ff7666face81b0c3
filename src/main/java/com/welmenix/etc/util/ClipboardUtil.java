/*
 * Copies the given text to the system clipboard as a plain-text clip under a fixed label,
 * replacing the current primary clip.
 */
package com.welmenix.etc.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制
 */
public class ClipboardUtil {
    public static void copyToClipboard(Context context, String copyText) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", copyText); //Label为描述，copyText是要复制的文字
        clipboard.setPrimaryClip(clip);
    }
}
