/*
 * Callbacks that receive a list of telephone items to show, or an error text.
 */
package com.welmenix.etc.mvp.serve.view;

import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;

import java.util.List;

public interface EmergencyCallView {

    void showTelephones(final List<EmegencyCallResponse.Data.TelphoneItem> response);

    void showError(final String fail);
}
