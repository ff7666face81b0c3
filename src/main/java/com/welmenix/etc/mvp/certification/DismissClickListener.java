/*
 * Throttled click handler that only dismisses the dialog passed to it; it serves as the
 * confirmation dialog's cancel button.
 */
package com.welmenix.etc.mvp.certification;

import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;

public final class DismissClickListener extends ThrottleClickListener {
    /**
     * The dialog this listener closes, fixed at construction.
     */
    final CommonHintDialog $dialog;

    @Override
    protected void onValidClick(View view) {
        this.$dialog.dismiss();
    }

    DismissClickListener(CommonHintDialog commonHintDialog) {
        this.$dialog = commonHintDialog;
    }
}
