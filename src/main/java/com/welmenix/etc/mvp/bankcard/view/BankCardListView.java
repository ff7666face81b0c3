/*
 * Callbacks the bank card list screen implements so its presenter can deliver the loaded card
 * list, a removed card, personal info results, credit card page data and error or status messages.
 */
package com.welmenix.etc.mvp.bankcard.view;

import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.bankcard.model.CreditcardResponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;

import java.util.List;

public interface BankCardListView {
    void showCardList(List<MyCardListResponse.Data.CardListItem> cardList);

    void removeCard(int position);

    void showErrorWithCode(int errorCode, String errorMessage);

    void onCardListUpdated(String msg);

    void onMineInfoLoaded(MineInfoResponse.Data data);

    void onMineInfoError(String msg);

    void openCreditCardPage(CreditcardResponse bean);

    void showErrorMessage(String msg);
}
