/*
 * Closes the wallet agreement dialog from its close icon, so any consent toggled in it is
 * discarded.
 */
package com.welmenix.etc.util;

import android.view.View;

import com.welmenix.etc.base.view.dialog.CommonDialog;

final class DialogDismissListener implements View.OnClickListener {
    DialogDismissListener(final CommonDialog dialog) {
        super();
        this.dialog = dialog;

    }

    final CommonDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
