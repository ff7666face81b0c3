/*
 * Declares callbacks that receive the add-vehicle response object or an error message text.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.DriverAddVehResponse;

/**
 * 给司机添加车辆的View.
 */

public interface DriverAddVehView {
    public void showDriverAddVehResult(DriverAddVehResponse addVehResponse);
    public void showError(String message);
}
