/*
 * Base for presenters of a verification-code step, holding the PhotoView through
 * WeakReferenceHolder. Subclasses supply the code type, title, button text, sendCode and
 * prepareRequest. dispatchViewAction uses the code type to choose which view parts to show.
 * verifyMessageWithFlag sends the stored codeSeq with a phone number and reports the result back
 * to the view. codeSeq and phone are shared state set through their setters.
 */
package com.welmenix.etc.mvp.base.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.base.model.BaseSendCodeModel;
import com.welmenix.etc.mvp.base.view.PhotoView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseSendCodePresenter extends WeakReferenceHolder<PhotoView> {
    /**
     * The three type values are compared against getCodeType in dispatchViewAction; only
     * typeSecond has a getter, which AddVehicleCodePresenter returns.
     */
    private final int typeFirst = 1;
    private final int typeSecond = 2;

    public final int getTypeSecond() {
        return typeSecond;
    }

    private final int typeThird = 3;

    /**
     * Must be called before verifyMessageWithFlag, which copies codeSeq into the request.
     */
    public final void setCodeSeq(String codeSeq) {
        this.codeSeq = codeSeq;
    }

    public final void setPhone(String phone){
        this.phone = phone;
    }

    private String codeSeq;

    /**
     * Read through getPhone; verifyMessageWithFlag uses its own phone argument, not this field.
     */
    private String phone;

    public final String getPhone() {
        return phone;
    }

    abstract public void sendCode(PhotoView view, Context context, BaseSendCodeModel requestData);

    /**
     * Chooses the branch in dispatchViewAction; values other than 1, 2 or 3 show nothing.
     */
    abstract public int getCodeType();

    abstract public void prepareRequest(BaseSendCodeModel requestData);

    abstract public String getTitle();

    abstract public String getButtonText();


    /**
     * Type 3 shows the phone input through showPhoneInput and then calls showAgreementText. Any other type does
     * nothing.
     */
    public final void dispatchViewAction() {
        int codeType = this.getCodeType();
        // Type 1 shows only the phone input.
        if (codeType == typeFirst) {
            PhotoView ref = this.getRef();
            // throwNpe throws a NullPointerException, so dispatchViewAction must only be called
            // while the view is still referenced.
            if (ref == null) {
                Intrinsics.throwNpe();
            }
            ref.showPhoneInput();
        } else if (codeType == typeSecond) {
            PhotoView ref = this.getRef();
            if (ref == null) {
                Intrinsics.throwNpe();
            }
            ref.showBoundPhone();
        } else if (codeType == typeThird) {
            PhotoView ref = this.getRef();
            if (ref == null) {
                Intrinsics.throwNpe();
            }
            ref.showPhoneInput();
            // The reference is read again, and each read is checked on its own.
            PhotoView ref2 = this.getRef();
            if (ref2 == null) {
                Intrinsics.throwNpe();
            }
            ref2.showAgreementText();
        }

    }

    /**
     * codeSeq must be set via setCodeSeq first, or the request carries null. The phone argument is
     * what is sent and shown in onCodeSent.
     */
    public final void verifyMessageWithFlag(Context context, final boolean flag, final String phone) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        VerifyMsgRequest request = new VerifyMsgRequest();
        request.setCodeseq(codeSeq);
        request.setPhoneno(phone);
        EtcApi.verifyMessageWithFlag(context, request, flag, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                Intrinsics.checkParameterIsNotNull(baseResponse, "baseResponse");
                // If the view is already gone when the response arrives, success is ignored.
                if (BaseSendCodePresenter.this.getRef() != null) {
                    PhotoView ref = BaseSendCodePresenter.this.getRef();
                    if (ref == null) {
                        Intrinsics.throwNpe();
                    }
                    ref.onCodeSent(phone);
                }

            }

            @Override
            public void onFailure(String message) {
                // Failures reach the view only when flag is true, the message is non-null and the
                // view is still referenced; with flag false they are silent.
                if (BaseSendCodePresenter.this.getRef() != null && message != null && flag) {
                    PhotoView ref = BaseSendCodePresenter.this.getRef();
                    if (ref == null) {
                        Intrinsics.throwNpe();
                    }
                    ref.showError(message);
                }
            }
        });
    }

    public final void sendVerifyCode(Context context, String phone) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        // Always passes true, so failures from this path reach showError.
        verifyMessageWithFlag(context, true, phone);
    }

}
