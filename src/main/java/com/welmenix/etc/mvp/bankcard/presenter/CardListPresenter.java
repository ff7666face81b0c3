/*
 * Loads data for the card-list screen and runs operations on it. loadCardList, loadMineInfo,
 * encryptCard and deleteCard each start one EtcApi call. Each call's callback reports back to the
 * weakly held BankCardListView, and only if getRef() is not null at that moment. deleteCard
 * returns the caller's list index in both outcomes, so the view can act on the right row. The
 * named callbacks are inner classes, so they read getRef() from their presenter.
 */
package com.welmenix.etc.mvp.bankcard.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.bankcard.model.BindCardRequest;
import com.welmenix.etc.mvp.bankcard.model.CardEncryptionRequest;
import com.welmenix.etc.mvp.bankcard.model.CreditcardResponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.bankcard.view.BankCardListView;

import java.util.ArrayList;
import java.util.List;

public class CardListPresenter<T> extends WeakReferenceHolder<BankCardListView> {
    /**
     * Starts as an empty list and is only exposed through getCardList. The callbacks hand lists
     * straight to the view instead of storing them here.
     */
    private List<MyCardListResponse.Data.CardListItem> cardList=new ArrayList<>();

    public List<MyCardListResponse.Data.CardListItem> getCardList() {
        return cardList;
    }

    /**
     * The caller builds the request, including its operation type. index is not checked here; it
     * is only passed back through removeCard on success or showErrorWithCode on failure.
     */
    public void deleteCard(final Context context, final BindCardRequest request, final int index){
        EtcApi.operateCard(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if(getRef()!=null){
                    getRef().removeCard(index);
                }
            }

            @Override
            public void onFailure(String code) {
                if(getRef()!=null){
                    getRef().showErrorWithCode(index, code);
                }
            }
        });
    }

    /**
     * 获取卡列表
     */
    public void loadCardList(Context context) {
        // A bare SerializableMarker serves as an empty request body. This call passes true for the
        // flag, while loadMineInfo and encryptCard pass false.
        EtcApi.queryCardList(context, new SerializableMarker(),true,new CardListCallback());
    }

    /**
     * 获取个人信息
     */
    public void loadMineInfo(Context context, SerializableMarker request){
        EtcApi.queryMineInfo(context, request, false, new MineInfoCallback());
    }

    public class MineInfoCallback extends ResponseCallback<MineInfoResponse> {
        @Override
        public void onSuccess(MineInfoResponse resp) {
            // A success with null data calls neither onMineInfoLoaded nor onMineInfoError, so the
            // view gets no signal at all.
            if (resp.getData() != null && getRef() != null) {
                getRef().onMineInfoLoaded(resp.getData());
            }
        }

        @Override
        public void onFailure(String s) {
            if (getRef()!=null){
                getRef().onMineInfoError(s);
            }
        }
    }

    /**
     * 加密信用卡
     */
    public void encryptCard(Context context, CardEncryptionRequest request){
        // On success the whole response is handed on. Its Data is not checked for null.
        EtcApi.encryptCard(context,request,false,new ResponseCallback<CreditcardResponse>() {
            @Override
            public void onSuccess(CreditcardResponse s) {
                if(getRef()!=null){
                    getRef().openCreditCardPage(s);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(getRef()!=null){
                    getRef().showErrorMessage(errorMsg);
                }
            }
        });
    }

    public class CardListCallback extends ResponseCallback<MyCardListResponse>{
        @Override
        public void onSuccess(MyCardListResponse response) {
            // A non-null but empty list still takes this branch and goes to showCardList.
            if(response!=null&&response.getData()!=null&&response.getData().getCardList()!=null){
                if(getRef()!=null){
                    getRef().showCardList(response.getData().getCardList());
                }
            }else{
                if(getRef()!=null){
                    // An empty string marks "no list in the reply", while onFailure passes the
                    // error code through the same method.
                    getRef().onCardListUpdated("");
                }
            }
        }

        @Override
        public void onFailure(String code) {
            if(getRef()!=null){
                getRef().onCardListUpdated(code);
            }
        }
    }
}
