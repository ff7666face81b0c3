/*
 * Declares callbacks for an error, an upload page, a string result, and a first order or no
 * orders.
 */
package com.welmenix.etc.mvp.view;

/**
 * 简单返回结果view
 */

public interface StringResultView {
    void showError(String message);
    void openUploadPage(String message);
    void showResult(String result);
    void showFirstOrder();
    void showNoOrders();
}
