/*
 * Dismisses the CommonHintDialog it was built with when ThrottleClickListener hands it a click
 * through onValidClick; SettingActivity uses it as the guest dialog's cancel button.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;

public final class CancelClickListener extends ThrottleClickListener {

    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View view) {
        this.dialog.dismiss();
    }

    CancelClickListener(CommonHintDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
