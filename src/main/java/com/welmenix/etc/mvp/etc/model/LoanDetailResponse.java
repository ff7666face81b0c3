package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Loan reminder reply. getData() is null until setData is called.
 */
public final class LoanDetailResponse extends BaseResponse {
    private LoanDetailResponse.Data data;

    public final LoanDetailResponse.Data getData() {
        return this.data;
    }

    public final void setData(LoanDetailResponse.Data data) {
        this.data = data;
    }

    public static final class Data extends SerializableMarker {
        /**
         * Unlike the other fields, this flag starts as "0" rather than "". An unset flag therefore
         * reads as "0".
         */
        private String loanremflag = "0";
        private String hydmoney = "";

        public final String getLoanremflag() {
            return this.loanremflag;
        }

        public final void setLoanremflag(String loanremflag) {
            this.loanremflag = loanremflag;
        }

        public final String getHydmoney() {
            return this.hydmoney;
        }

        public final void setHydmoney(String hydmoney) {
            this.hydmoney = hydmoney;
        }
    }
}
