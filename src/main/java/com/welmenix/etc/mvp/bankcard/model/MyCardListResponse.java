/*
 * The response model for EtcApi.queryCardList, nested as response → Data → list of CardListItem.
 * Every card attribute is kept as a string. CardListPresenter.CardListCallback walks the chain
 * response, getData(), getCardList(). If any link is null, the view gets onCardListUpdated("").
 * Otherwise the list goes unchanged to showCardList, even when it is empty.
 */
package com.welmenix.etc.mvp.bankcard.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class MyCardListResponse extends BaseResponse {
    /**
     * May be null. The callback treats a null value the same as a missing list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker{
        /**
         * Null and empty lead to different view calls. Null goes to onCardListUpdated(""), and an
         * empty list goes to showCardList.
         */
        private List<CardListItem> cardList;

        public List<CardListItem> getCardList() {
            return cardList;
        }

        public void setCardList(List<CardListItem> cardList) {
            this.cardList = cardList;
        }

        /**
         * An inner class of the inner Data class, so an item can only be constructed with an
         * enclosing Data instance.
         */
        public class CardListItem extends SerializableMarker{
            private String cardno;
            private String cardname;
            private String cardalias;
            private String cardtype;
            private String cardphone;
            private String defaultflag;
            private String bankid;
            /**
             * Its accessors are spelled LimitAmt while the field is limitamt. A mapper that works
             * by field name sees "limitamt", and one that works by getter name sees "limitAmt".
             */
            private String limitamt;
            private String iswallet;

            public String getCardno() {
                return cardno;
            }

            public void setCardno(String cardno) {
                this.cardno = cardno;
            }

            public String getCardname() {
                return cardname;
            }

            public void setCardname(String cardname) {
                this.cardname = cardname;
            }

            public String getCardalias() {
                return cardalias;
            }

            public void setCardalias(String cardalias) {
                this.cardalias = cardalias;
            }

            public String getCardtype() {
                return cardtype;
            }

            public void setCardtype(String cardtype) {
                this.cardtype = cardtype;
            }

            public String getCardphone() {
                return cardphone;
            }

            public void setCardphone(String cardphone) {
                this.cardphone = cardphone;
            }

            public String getDefaultflag() {
                return defaultflag;
            }

            public void setDefaultflag(String defaultflag) {
                this.defaultflag = defaultflag;
            }

            public String getBankid() {
                return bankid;
            }

            public void setBankid(String bankid) {
                this.bankid = bankid;
            }

            /**
             * Returns limitamt. The capitalisation differs from the field name.
             */
            public String getLimitAmt() {
                return limitamt;
            }

            public void setLimitAmt(String limitAmt) {
                this.limitamt = limitAmt;
            }

            public String getIswallet() {
                return iswallet;
            }

            public void setIswallet(String iswallet) {
                this.iswallet = iswallet;
            }
        }
    }
}
