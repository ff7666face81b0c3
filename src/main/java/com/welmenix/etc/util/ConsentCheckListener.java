/*
 * Toggles consent in the wallet agreement dialog, using the Next button's enabled state as the
 * only record of consent.
 */
package com.welmenix.etc.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welmenix.etc.R;

final class ConsentCheckListener implements View.OnClickListener {
    ConsentCheckListener(final Button nextButton, final ImageView consentIcon) {
        super();
        this.nextButton = nextButton;
        this.consentIcon = consentIcon;
    }

    final Button nextButton;
    final ImageView consentIcon;

    @Override
    public final void onClick(View it) {
        Button btnNextStep = nextButton;
        // An enabled button means consent was given, so a tap withdraws it and greys the icon; a
        // disabled button is enabled and the icon turns blue.
        if (btnNextStep.isEnabled()) {
            btnNextStep = nextButton;
            btnNextStep.setEnabled(false);
            consentIcon.setImageResource(R.drawable.icon_select_gray);
        } else {
            btnNextStep = nextButton;
            btnNextStep.setEnabled(true);
            consentIcon.setImageResource(R.drawable.icon_select_blue);
        }

    }
}
