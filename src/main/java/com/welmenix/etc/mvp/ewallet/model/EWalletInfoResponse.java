/*
 * Wraps the e-wallet information reply: BaseResponse supplies the common envelope and data holds
 * the wallet fields. Amounts arrive as strings. EWalletPresenter parses amt with
 * Double.parseDouble and treats null or empty as 0, so a non-numeric amt would throw there. The
 * presenter shows cardno1, the masked card number, together with bank.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EWalletInfoResponse extends BaseResponse {

    /**
     * Null when the reply has no data; EWalletPresenter checks this before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String bank;                    //银行名称
        private String cardno2;                //银行卡号
        private String cardno1;                //脱敏后的银行卡号
        private String amt;                    //电子钱包余额
        /**
         * haspass is an int, so a reply without it leaves the Java default of 0.
         */
        private int haspass;                //是否存在钱包密码
        private String limitamt;                //消费额度

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCardno2() {
            return cardno2;
        }

        public void setCardno2(String cardno2) {
            this.cardno2 = cardno2;
        }

        public String getCardno1() {
            return cardno1;
        }

        public void setCardno1(String cardno1) {
            this.cardno1 = cardno1;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public int getHaspass() {
            return haspass;
        }

        public void setHaspass(int haspass) {
            this.haspass = haspass;
        }

        public String getLimitamt() {
            return limitamt;
        }

        public void setLimitamt(String limitamt) {
            this.limitamt = limitamt;
        }
    }
}
