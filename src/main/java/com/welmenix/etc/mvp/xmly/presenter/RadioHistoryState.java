/*
 * Holds search-history state for a radio screen: a history list, the current keyword, a selected
 * position and a loaded flag, all kept in plain fields with no loading logic of its own.
 */
package com.welmenix.etc.mvp.xmly.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

public final class RadioHistoryState<I> extends WeakReferenceHolder<Object> {
    private List<RadioHistoryBean> history = new ArrayList<>();

    /**
     * Returns the field itself, so callers fill and edit the history in place.
     */
    public final List<RadioHistoryBean> getHistory() {
        return this.history;
    }

    private String keyword = "";

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    private int position = -1;

    public final void setPosition(int position) {
        this.position = position;
    }

    private boolean loaded;

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }
}
