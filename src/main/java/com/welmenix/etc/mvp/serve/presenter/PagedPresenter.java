/*
 * Holds a page size of six, which no method here changes.
 */
package com.welmenix.etc.mvp.serve.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public final class PagedPresenter extends WeakReferenceHolder<Object>
{
    private int pageSize = 6;

    public final int getPageSize() {
        return this.pageSize;
    }
}
