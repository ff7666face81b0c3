/*
 * Callbacks an oil price screen receives: a province name, failure text and the price bean.
 */
package com.welmenix.etc.mvp.home.view;

import com.welmenix.etc.mvp.home.model.OilPriceResponse;

public interface OilPriceView {
    void showProvince(String content);

    void showFailMessage(String fail);

    void showOilPrice(OilPriceResponse.OilPriceBean oilPrice);
}
