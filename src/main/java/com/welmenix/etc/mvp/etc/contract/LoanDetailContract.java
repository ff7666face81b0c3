/*
 * View callbacks for the loan detail screen: one receives a loaded LoanDetailResponse, the other
 * reports a failed load.
 */
package com.welmenix.etc.mvp.etc.contract;

import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;

public interface LoanDetailContract {
    interface View {
        void showLoadFailed();

        void showLoanDetail(LoanDetailResponse response);

    }
}
