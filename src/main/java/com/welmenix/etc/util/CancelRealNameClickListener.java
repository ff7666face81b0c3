/*
 * Dismisses the real-name prompt from its cancel button without opening the real-name screen, so
 * the blocked navigation does not happen.
 */
package com.welmenix.etc.util;

import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;

public final class CancelRealNameClickListener extends ThrottleClickListener {

    CancelRealNameClickListener(final CommonHintDialog dialog) {
        super();
        this.dialog = dialog;
    }

    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View v) {
        dialog.dismiss();
    }
}
