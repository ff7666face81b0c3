/*
 * Loads loan detail for a LoanDetailContract.View held by WeakReferenceHolder. loadLoanDetail asks
 * LoanDetailModel for the data, and the inner callback forwards a success to showLoanDetail and
 * any failure to showLoadFailed. Each result is dropped when getRef() returns null.
 */
package com.welmenix.etc.mvp.etc.order;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.etc.contract.LoanDetailContract;
import com.welmenix.etc.mvp.etc.model.LoanDetailModel;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.etc.model.LoanDetialRequest;

public final class LoanDetailPresenter extends WeakReferenceHolder<LoanDetailContract.View> {
    private final LoanDetailModel loanModel = new LoanDetailModel();

    public void loadLoanDetail(Context context) {
        // Each call builds a new request with the fixed argument "1". Apart from context, nothing
        // from the caller goes into it.
        LoanDetialRequest request = new LoanDetialRequest("1");
        this.loanModel.queryLoanDetail(context, request, new LoanDetailCallback());
    }

    public final class LoanDetailCallback extends ResponseCallback<LoanDetailResponse > {
        @Override
        public void onSuccess(LoanDetailResponse response) {
            // Skips the view update when getRef() returns null.
            if (LoanDetailPresenter.this.getRef() != null) {
                LoanDetailPresenter.this.getRef().showLoanDetail(response);
            }

        }

        @Override
        public void onFailure(String errorMsg) {
            // errorMsg is not passed on, so the view only learns that loading failed.
            if (LoanDetailPresenter.this.getRef() != null) {
                LoanDetailPresenter.this.getRef().showLoadFailed();
            }

        }
    }
}
