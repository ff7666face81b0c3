/*
 * Backs the add-card screen. The activity pushes each form value through the setters, then calls
 * bindCard. bindCard copies those values, plus fixed operation, version and sequence values, into
 * one shared BindCardRequest and sends it through EtcApi.operateCard. sendVerifyCode builds its
 * own request with the same sequence value. Results from both calls go to the view held by
 * WeakReferenceHolder, but only while getRef() still returns it.
 */
package com.welmenix.etc.mvp.bankcard.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.bankcard.model.BindCardRequest;
import com.welmenix.etc.mvp.bankcard.view.BankCardMessageView;

public class BindCardPresenter <T> extends WeakReferenceHolder<BankCardMessageView> {
    /**
     * One instance is reused by every bindCard call. Each call overwrites the fields it sets, and
     * any field it leaves alone keeps its earlier value.
     */
    BindCardRequest request=new BindCardRequest();
    private String cardNo;
    private String cardType;
    private String cardPhone;
    private String defaultFlag;
    private String bankId;
    private String cardName;
    private String cardAlias;
    /**
     * Stays null unless setVerifyCode ran. The activity only calls it after the entered code
     * passes its length check.
     */
    private String verifyCode;

    public void bindCard(final Context mContext){
        request.setOperatype("1");
        request.setVersion("2");
        request.setCardtype(cardType);
        request.setCardphone(cardPhone);
        request.setCardno(cardNo);
        // cardAlias has no setter in this class, so whatever the field holds is copied as is.
        request.setCardalias(cardAlias);
        request.setBankid(bankId);
        request.setCardname(cardName);
        request.setDefaultflag(defaultFlag);
        request.setVerficode(verifyCode);
        // Must match the "105" used in sendVerifyCode so that the bind request refers to the same
        // code sequence as the SMS that was sent.
        request.setCodeseq("105");
        EtcApi.operateCard(mContext, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // getRef() is null once the view has been released, and the result is then dropped
                // without effect.
                if(getRef()!=null){
                    getRef().onBindSuccess();
                }
            }

            @Override
            public void onFailure(String code) {
                // Binding failures go to showError, while failures to send a code go to
                // showMessage. The activity toasts both.
                if(getRef()!=null){
                    getRef().showError(code);
                }
            }
        });
    }

    public void sendVerifyCode(final Context mContext, String phone) {
        // A fresh request on every call, unlike the shared bind request.
        VerifyMsgRequest request = new VerifyMsgRequest();
        request.setCodeseq("105");
        request.setPhoneno(phone);
        EtcApi.sendVerifyCode(mContext, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if(getRef()!=null){
                    getRef().onCodeSent();
                }
            }

            @Override
            public void onFailure(String code) {
                if(getRef()!=null){
                    getRef().showMessage(code);
                }
            }
        });
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
