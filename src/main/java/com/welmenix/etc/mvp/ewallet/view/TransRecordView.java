/*
 * Callback contract for a screen that lists transaction records or shows an error message.
 */
package com.welmenix.etc.mvp.ewallet.view;

import com.welmenix.etc.mvp.ewallet.model.EWalletTransRecordResponse;

import java.util.List;

public interface TransRecordView {
    void showTransRecords(List<EWalletTransRecordResponse.Data.TransRecord> items);
    void showError(String message);
}
