/*
 * Callbacks that show a list of phone entries, an error text, or an empty-list state.
 */
package com.welmenix.etc.mvp.serve.view;

import com.welmenix.etc.mvp.serve.model.HighHotLineModel;

import java.util.ArrayList;

public interface HotLineView {
    void showPhoneList(final ArrayList<HighHotLineModel.PhoneListModel> phoneList);

    void showError(final String fail);

    void showEmptyList();
}
