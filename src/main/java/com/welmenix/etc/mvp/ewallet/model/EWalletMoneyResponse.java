/*
 * Reply to a wallet recharge: the common fields from BaseResponse plus a Data object that holds
 * the outcome code and its text.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  电子钱包充值结果：result 0 成功，1 失败，2 异常；message 为说明
 */
public class EWalletMoneyResponse extends BaseResponse {
    /**
     * Null until set, in which case getData returns null and there is no result to read.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends SerializableMarker {
        private int result;
        private String message;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
