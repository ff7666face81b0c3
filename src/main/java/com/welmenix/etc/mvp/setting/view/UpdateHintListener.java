/*
 * Stateless click listener, shared through INSTANCE, that asks UserSession to show its update
 * dialog; AboutActivity attaches it to its update hint.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;

import com.welmenix.etc.util.UserSession;

final class UpdateHintListener implements View.OnClickListener {


    UpdateHintListener() {

    }

    @Override
    public final void onClick(View view) {
        UserSession.INSTANCE.showUpdateDialog();
    }

    public static final UpdateHintListener INSTANCE = new UpdateHintListener();

}
