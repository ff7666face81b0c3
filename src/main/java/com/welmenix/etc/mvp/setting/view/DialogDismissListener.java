/*
 * Click listener bound to one CommonHintDialog that only dismisses it; LogoutHintActivity uses it
 * for the dialog's cancel button.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;

import com.welmenix.etc.base.view.CommonHintDialog;

final class DialogDismissListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    DialogDismissListener(CommonHintDialog dialog) {
        this.dialog = dialog;
    }

    final CommonHintDialog dialog;
}
