/*
 * Models a reply that lists e-wallet transactions. It has the BaseResponse envelope, a Data
 * holding recordlist, and one TransRecord per entry. Every value is kept as a string, including
 * amt and the date and time parts, so formatting and any numeric use are left to callers. Two
 * pairs of accessors are named differently from their fields: getItems/setItems read and write
 * recordlist, and getBlockchain/setBlockchain read and write blocktxnid.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class EWalletTransRecordResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        /**
         * The JSON key for this list is the field name recordlist, not the accessor name items.
         * Renaming the field changes which key fills it under Gson.
         */
        private List<TransRecord> recordlist;

        public List<TransRecord> getItems() {
            return recordlist;
        }

        public void setItems(List<TransRecord> recordlist) {
            this.recordlist = recordlist;
        }

        public class TransRecord extends SerializableMarker {

            private String amt;                //交易金额
            /**
             * Date and time arrive as two separate strings, tradedate and tradetime, and sysdate
             * is a third timestamp of its own. Nothing here joins or parses them.
             */
            private String tradedate;        //交易日期
            private String tradetime;        //交易时间
            private String oppoaccount;        //对方账户
            private String opponame;        //对方户名
            private String tradetype;        //交易类型
            private String sysdate;            //系统时间
            /**
             * blocktxnid can only be reached through getBlockchain and setBlockchain.
             */
            private String blocktxnid;          //区块链交易id

            public String getAmt() {
                return amt;
            }

            public void setAmt(String amt) {
                this.amt = amt;
            }

            public String getTradedate() {
                return tradedate;
            }

            public void setTradedate(String tradedate) {
                this.tradedate = tradedate;
            }

            public String getTradetime() {
                return tradetime;
            }

            public void setTradetime(String tradetime) {
                this.tradetime = tradetime;
            }

            public String getOppoaccount() {
                return oppoaccount;
            }

            public void setOppoaccount(String oppoaccount) {
                this.oppoaccount = oppoaccount;
            }

            public String getOpponame() {
                return opponame;
            }

            public void setOpponame(String opponame) {
                this.opponame = opponame;
            }

            public String getTradetype() {
                return tradetype;
            }

            public void setTradetype(String tradetype) {
                this.tradetype = tradetype;
            }

            public String getSysdate() {
                return sysdate;
            }

            public void setSysdate(String sysdate) {
                this.sysdate = sysdate;
            }

            public String getBlockchain() {
                return blocktxnid;
            }

            public void setBlockchain(String blocktxnid) {
                this.blocktxnid = blocktxnid;
            }
        }
    }
}
