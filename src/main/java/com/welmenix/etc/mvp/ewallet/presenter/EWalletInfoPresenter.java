/*
 * Presenter that loads e-wallet details and keeps them in fields that the view reads through the
 * getters once showWalletInfo is called. queryEWalletInfo copies the bank, balance, two card
 * numbers, password state and limit from the response data. A response without data changes
 * nothing and notifies no one.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletInfoResponse;
import com.welmenix.etc.mvp.ewallet.view.EWalletDetailView;

public class EWalletInfoPresenter<T> extends WeakReferenceHolder<EWalletDetailView> {
    private String bank;//银行
    private String amount;//余额
    private String cardNo1;
    private String cardNo2;
    /**
     * Stays 0 until a response with data has been loaded.
     */
    private int hasPass;//密码状态
    private String limitAmount;

    public String getBank() {
        return bank;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * A null or empty amount gives 0, and otherwise the string is parsed; "12.50" gives 12.5, and
     * a non-numeric string throws NumberFormatException.
     */
    public double getAmountValue() {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        } else {
            return Double.parseDouble(amount);
        }
    }

    public String getCardNo1() {
        return cardNo1;
    }

    public String getCardNo2() {
        return cardNo2;
    }

    public int getHasPass() {
        return hasPass;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void queryEWalletInfo(Context context) {
        EtcApi.queryEWalletInfo(context, new ResponseCallback<EWalletInfoResponse>() {
            @Override
            public void onSuccess(EWalletInfoResponse response) {
                Logger.debug("getEWalletInfo-->", JsonUtils.toJson(response));
                if (response != null) {
                    if (response.getData() != null) {
                        // The fields are stored even when the view is already gone; only the
                        // showWalletInfo call depends on it.
                        bank = response.getData().getBank();
                        amount = response.getData().getAmt();
                        cardNo1 = response.getData().getCardno1();
                        cardNo2 = response.getData().getCardno2();
                        hasPass = response.getData().getHaspass();
                        limitAmount = response.getData().getLimitamt();
                        if (getRef() != null) {
                            getRef().showWalletInfo();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getRef() != null) {
                    getRef().showError(msg);
                }

            }
        });
    }
}
