/*
 * Highway query list callbacks: a page of items, error or warning text, and signals for no more
 * data or no results.
 */
package com.welmenix.etc.mvp.serve.view;

import com.welmenix.etc.mvp.serve.model.HighwayQueryResponse;

import java.util.List;

public interface HighwayQueryView {
    void showHighways(final List<? extends HighwayQueryResponse.Data.HighwayQueryItem> response);

    void showError(final String fail);

    void showWarning(final String fail);

    void showNoMoreData();

    void showNoResults();
}
