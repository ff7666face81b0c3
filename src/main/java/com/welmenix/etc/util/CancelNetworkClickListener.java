/*
 * Closes the no-network dialog from its cancel button; since that dialog is not cancelable, its
 * two buttons are how the user leaves it.
 */
package com.welmenix.etc.util;

import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;

public final class CancelNetworkClickListener extends ThrottleClickListener {

    CancelNetworkClickListener(final CommonHintDialog dialog) {
        super();
        this.dialog = dialog;
    }

    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View view) {
        dialog.dismiss();
    }
}
