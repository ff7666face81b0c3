/*
 * Saves the real-name switch's checked state under real_name_text; DebugActivity reads that value
 * back to set the switch.
 */
package com.welmenix.etc.common.view;

import android.widget.CompoundButton;

import com.welmenix.etc.base.util.SpUtils;

final class RealNameSwitchListener implements CompoundButton.OnCheckedChangeListener {


    public static final RealNameSwitchListener INSTANCE = new RealNameSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.putBoolean("","real_name_text", isChecked);
    }
}
