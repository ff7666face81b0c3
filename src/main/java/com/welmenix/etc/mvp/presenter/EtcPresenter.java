/*
 * Sends ETC account, bank card, driver agreement, vehicle use and user update requests through
 * EtcApi, and routes each result to a method on the attached UserView. Request objects are created
 * once and handed out by getters; the caller fills them, then calls the matching action method
 * (changeBindCard, useVehicle, finishUseVehicle, updateUserInfo), which sends their current
 * contents. Card and ETC results land in two lists that the view reads back through getCardList
 * and getEtcList after showCardList or showEtcList fires. Selection indices and flags are only
 * stored here for the view to share. Each callback checks getRef() before touching the view, since
 * it may be null when the response arrives.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.ChangeBindingBankCardRequest;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.bean.FinshUseVehRequest;
import com.welmenix.etc.bean.QueryAgreementResponse;
import com.welmenix.etc.bean.UpdateAgreementRequest;
import com.welmenix.etc.bean.UseVehRequest;
import com.welmenix.etc.bean.UserUpdateReponse;
import com.welmenix.etc.bean.UserUpdateRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.view.UserView;

import java.util.ArrayList;
import java.util.List;

public class EtcPresenter<T> extends WeakReferenceHolder<UserView> {
    /**
     * Cleared and refilled only on a successful card query. getCardList returns this same
     * instance, so holders of it see each refresh in place.
     */
    List<MyCardListResponse.Data.CardListItem> cardList = new ArrayList<>();

    /**
     * Cleared at the start of every successful ETC response, before the null checks, so a response
     * with no ETC list leaves it empty; getEtcList returns this same instance.
     */
    List<EtcListResponse.Data.DataItem> etcList = new ArrayList<>();
    public boolean isLoading;

    /**
     * Only an isagree value of exactly "0" leads to showAgreementDialog; any other value, an empty
     * value, or a failure leaves the view untouched.
     */
    public void queryAgreement(Context context) {
        EtcApi.queryDriverAgreement(context, false, new QueryAgreementCallback());
    }

    private boolean agreed;
    private String phone;

    public class QueryAgreementCallback extends ResponseCallback<QueryAgreementResponse> {

        @Override
        public void onSuccess(QueryAgreementResponse response) {
            if (response != null) {
                if (!TextUtils.isEmpty(response.getData().getIsagree()) && "0".equals(response.getData().getIsagree())) {
                    //0,未同意
                    if (getRef() != null) {
                        getRef().showAgreementDialog();
                    }
                }
            }
        }

        @Override
        public void onFailure(String s) {
        }
    }

    /**
     * One request object is reused; updateAgreement sets isagree to "1" on every call before
     * sending it, and UpdateAgreementCallback ignores both outcomes, so the view gets no result
     * from this call.
     */
    private UpdateAgreementRequest updateAgreementRequest = new UpdateAgreementRequest();

    public void updateAgreement(Context context) {
        updateAgreementRequest.setIsagree("1");
        EtcApi.updateDriverAgreement(context, updateAgreementRequest, false, new UpdateAgreementCallback());
    }

    public class UpdateAgreementCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {

        }

        @Override
        public void onFailure(String s) {

        }
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }


    public void queryCardList(Context context) {
        // On success, a non-null card list replaces cardList's contents and then triggers
        // showCardList, so the view reads the new list through getCardList.
        EtcApi.searchBindCard(context, new SerializableMarker(), true, new ResponseCallback<MyCardListResponse>() {
            @Override
            public void onSuccess(MyCardListResponse response) {
                Logger.debug("aaa--->",JsonUtils.toJson(response));
                // A null card list leaves the previous cardList untouched and calls showNoBankCard("")
                // instead of showCardList.
                if (response != null && response.getData() != null && response.getData().getCardList() != null) {
                    cardList.clear();
                    cardList.addAll(response.getData().getCardList());
                    if (getRef() != null) {
                        getRef().showCardList();
                    }
                } else {
                    if (getRef() != null) {
                        getRef().showNoBankCard("");
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    // The failure message goes to showNoBankCard, the same slot the empty-result case
                    // clears with "".
                    getRef().showNoBankCard(s);
                }
            }
        });
    }

    /**
     * The request runs through EtcListCallback. onStart clears the message, a success filters into
     * etcList and calls showEtcList, and a failure passes the message to showNoEtc.
     */
    public void queryEtcList(Context context) {
        EtcApi.queryEtcList(context, new SerializableMarker(), new EtcListCallback());
    }

    public class EtcListCallback extends ResponseCallback<EtcListResponse> {
        @Override
        public void onSuccess(EtcListResponse response) {
            Logger.debug("etcList-->", JsonUtils.toJson(response));
            etcList.clear();
            if (response != null && response.getData() != null && response.getData().getETCList() != null) {
                List<EtcListResponse.Data.DataItem> filteredList = new ArrayList<>();
                // Only items whose cartype is exactly "1" are kept; for cartypes ["1", "2", "1"]
                // two items reach etcList, and a null cartype is dropped.
                for (int i = 0; i < response.getData().getETCList().size(); i++) {
                    if ("1".equals(response.getData().getETCList().get(i).getCartype())) {
                        filteredList.add(response.getData().getETCList().get(i));
                    }
                }
                Logger.debug("aaaa---->", JsonUtils.toJson(filteredList));
                etcList.addAll(filteredList);
            }
            // showEtcList is called even when etcList ended up empty or the response was null, so
            // the view has to handle an empty list here.
            if (getRef() != null) {
                getRef().showEtcList();
            }

        }

        @Override
        public void onFailure(String s) {
            if (getRef() != null) {
                getRef().showNoEtc(s);
            }
        }

        @Override
        public void onStart() {
            // The base start handling runs first. showNoEtc("") then clears any earlier failure
            // text before the new request.
            super.onStart();
            if (getRef() != null) {
                getRef().showNoEtc("");
            }
        }
    }

    /**
     * A bind card success passes the whole response to showBaseResult, and a failure message goes
     * to showError.
     */
    public class ChangeBindCardCallback extends ResponseCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            Logger.debug("changeBindBankCard.onSuccess", response.toString());
            if (getRef() != null) {
                getRef().showBaseResult(response);
            }
        }

        @Override
        public void onFailure(String s) {
            if (getRef() != null) {
                getRef().showError(s);
            }
        }
    }

    /**
     * Starting vehicle use reports success through showSecondaryResult and failure through
     * showMessage, with no clearing step on start.
     */
    public class UseVehCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            Logger.debug("changeBindBankCard.onSuccess", response.toString());
            if (getRef() != null) {
                getRef().showSecondaryResult(response);
            }
        }

        @Override
        public void onFailure(String s) {
            if (getRef() != null) {
                getRef().showMessage(s);
            }
        }
    }

    /**
     * Finishing vehicle use reports success through showThirdResult and failure through
     * showWarning; onStart empties the warning first, as EtcListCallback does for showNoEtc.
     */
    public class FinishUseVehCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            Logger.debug("changeBindBankCard.onSuccess", response.toString());
            if (getRef() != null) {
                getRef().showThirdResult(response);
            }
        }

        @Override
        public void onFailure(String s) {
            if (getRef() != null) {
                getRef().showWarning(s);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getRef() != null) {
                getRef().showWarning("");
            }
        }
    }

    public List<MyCardListResponse.Data.CardListItem> getCardList() {
        return cardList;
    }

    public List<EtcListResponse.Data.DataItem> getEtcList() {
        return etcList;
    }

    /**
     * Only stored and read back here; nothing in this class sets it or acts on it.
     */
    private boolean needRefresh;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Filled by the caller through getChangeBindCardRequest; fields set for one bind attempt stay
     * on the object for the next one.
     */
    private ChangeBindingBankCardRequest changeBindCardRequest = new ChangeBindingBankCardRequest();

    public ChangeBindingBankCardRequest getChangeBindCardRequest() {
        return changeBindCardRequest;
    }

    /**
     * Starts at -1 before any selection is stored; this class never checks it against cardList's
     * size.
     */
    private int selectedCardIndex = -1;

    public int getSelectedCardIndex() {
        return selectedCardIndex;
    }

    public void setSelectedCardIndex(int selectedCardIndex) {
        this.selectedCardIndex = selectedCardIndex;
    }

    /**
     * Starts at -1 and, like selectedCardIndex, is only stored for the view; nothing here checks
     * it against etcList.
     */
    private int etcIndex = -1;

    public int getEtcIndex() {
        return etcIndex;
    }

    public void setEtcIndex(int etcIndex) {
        this.etcIndex = etcIndex;
    }

    /**
     * Starts as true and is only stored here; no query in this class reads it.
     */
    private boolean autoQuery = true;

    public boolean isAutoQuery() {
        return autoQuery;
    }

    public void setAutoQuery(boolean autoQuery) {
        this.autoQuery = autoQuery;
    }

    private UseVehRequest useVehRequest = new UseVehRequest();

    public UseVehRequest getUseVehRequest() {
        return useVehRequest;
    }

    /**
     * Sends whatever changeBindCardRequest holds at call time, so the caller fills it through the
     * getter first.
     */
    public void changeBindCard(Context context) {
        EtcApi.bindBankCard(context, changeBindCardRequest, new ChangeBindCardCallback());
    }

    public void useVehicle(Context context) {
        EtcApi.useVehicle(context, useVehRequest, new UseVehCallback());
    }

    private FinshUseVehRequest finishUseVehRequest = new FinshUseVehRequest();

    public FinshUseVehRequest getFinishUseVehRequest() {
        return finishUseVehRequest;
    }

    /**
     * Sends finishUseVehRequest as the caller has filled it through getFinishUseVehRequest.
     */
    public void finishUseVehicle(Context context) {
        EtcApi.finishUseVehicle(context, finishUseVehRequest, new FinishUseVehCallback());
    }

    /**
     * 修改用户信息
     */
    public void updateUserInfo(Context context) {
        // userUpdateRequest is declared below, but field initializers run at construction, so it
        // is already set when this method runs.
        EtcApi.updateUserInfo(context, userUpdateRequest, new UserUpdateCallback());
    }

    private UserUpdateRequest userUpdateRequest = new UserUpdateRequest();

    public UserUpdateRequest getUserUpdateRequest() {
        return userUpdateRequest;
    }

    /**
     * The response, possibly null, goes to showUserUpdate unchecked; a failure message goes to
     * showTip.
     */
    public class UserUpdateCallback extends ResponseCallback<UserUpdateReponse> {
        @Override
        public void onSuccess(UserUpdateReponse response) {
            if (getRef() != null) {
                getRef().showUserUpdate(response);
            }
        }

        @Override
        public void onFailure(String s) {
            if (getRef() != null) {
                getRef().showTip(s);
            }
        }
    }

    /**
     * Only stored and returned; no request in this class reads it.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
