/*
 * Handles Next in the wallet agreement dialog. It closes the dialog, then opens one of two
 * wallet-opening screens and passes the session's wallet status in the extras. The choice depends
 * on the admdiv value that UserSession holds when the user clicks.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.ewallet.view.ApplyBankCardToOpenEWalletActivity;
import com.welmenix.etc.mvp.view.OpenEWalletActivity;

final class EWalletNextStepListener implements View.OnClickListener {

    EWalletNextStepListener(final CommonDialog dialog, final Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    final CommonDialog dialog;
    final Activity activity;

    @Override
    public final void onClick(View v) {
        // Dismissed before navigating, so the dialog is gone when the user returns to this screen.
        dialog.dismiss();
        // admdiv 以 15 开头时直接跳转到ApplyBankCardToOpenEWalletActivity
        Bundle bundle = new Bundle();
        Integer ewalletstatus = UserSession.INSTANCE.getEwalletStatus();
        bundle.putInt("ewalletstatus", ewalletstatus);
        // A null admdiv skips the prefix test and falls through to OpenEWalletActivity; a value
        // such as "150102" starts with "15" and goes to the bank card screen.
        if (UserSession.INSTANCE.getAdmdiv() != null) {
            String admdiv = UserSession.INSTANCE.getAdmdiv();
            if (admdiv.startsWith("15")) {
                // Opened through openWithBundle, so neither target gets a login check here;
                // openEWalletEntry has already required login and real-name status before showing
                // this dialog.
                ActivityNavigator.openWithBundle(ActivityNavigator.INSTANCE, activity, ApplyBankCardToOpenEWalletActivity.class, bundle);
                return;
            }
        }

        // 其它区域，跳转OpenEWalletActivity
        ActivityNavigator.openWithBundle(ActivityNavigator.INSTANCE, activity, OpenEWalletActivity.class, bundle);
    }
}
