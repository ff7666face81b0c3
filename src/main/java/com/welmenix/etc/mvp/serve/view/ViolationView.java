package com.welmenix.etc.mvp.serve.view;

import com.welmenix.etc.mvp.serve.model.ViolationResponse;

import java.util.List;

/**
 * Receives a page of violation items or a failure message. ViolationResultActivity implements it.
 */
public interface ViolationView {

    void showViolations(final List<ViolationResponse.Data.ViolationItem> response);

    void showError(final String fail);

}
