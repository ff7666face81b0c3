/*
 * Stores a list of guide items and a selected index for a caller to set and read back. The index
 * starts at 0, and nothing here checks it against the list's size or whether the list is set.
 */
package com.welmenix.etc.mvp.setting.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.setting.model.UserGuideResponse;

import java.util.List;

public class UserGuideSelectionPresenter<T> extends WeakReferenceHolder<Object> {
    private List<UserGuideResponse.Data.UserGuideItem> guideItems;
    private int selectedIndex;

    public List<UserGuideResponse.Data.UserGuideItem> getGuideItems() {
        return guideItems;
    }

    public void setGuideItems(List<UserGuideResponse.Data.UserGuideItem> guideItems) {
        this.guideItems = guideItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
