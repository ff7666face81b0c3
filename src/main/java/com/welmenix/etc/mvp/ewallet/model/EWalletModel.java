/*
 * Sends two encrypted requests through the shared HttpManager instance and passes each reply on to
 * the caller's ResponseCallback. openEWallet posts an EWalletOpenEntity with a flag of true.
 * getMsaCodeMap posts a string map with false. Each method wraps the caller's callback in its own
 * JsonCallback subclass. A parsed reply whose msgcde equals "0000" goes to onSuccess, and any
 * other parsed reply goes to onFailure with its msg. A transport failure sends either the
 * BaseResponse msg or the raw response string. Exceptions thrown while sending or while handling a
 * reply are printed and reported through onError.
 */
package com.welmenix.etc.mvp.ewallet.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.CarrierResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class EWalletModel {

    /**
     * Set from HttpManager.getInstance() in the instance initializer, so both request methods send
     * through the same client.
     */
    private final HttpManager httpClient;

    {
        httpClient = HttpManager.getInstance();
    }


    public void openEWallet(Context context, EWalletOpenEntity request, ResponseCallback<EWalletOpenEntity> callBack) {
        // Null arguments fail here, before any request is built, so the catch below is never
        // reached for them.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // Only exceptions raised while this call runs reach the catch below. The reply itself
            // is handled later by OpenEWalletCallback.
            httpClient.sendEncryptedSimple(context, "ewallet/verBeforeAccountOpening", request, true,
                    new OpenEWalletCallback(callBack, EWalletOpenEntity.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }

    public final void getMsaCodeMap( Context mContext,  Map<String, String> map,  ResponseCallback<CarrierResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(map, "map");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            this.httpClient.sendEncryptedSimple(mContext, "unlogin/getmsacodemap", map,false,
                    new MsaCodeCallback(callBack, CarrierResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }


    /**
     * Keeps the caller's callback raw-typed, so the parsed entity is forwarded to onSuccess
     * without a cast.
     */
    public final class OpenEWalletCallback extends JsonCallback<EWalletOpenEntity> {
        final ResponseCallback callback;

        OpenEWalletCallback(ResponseCallback eResponseCallback, Class clazz) {
            super(clazz);
            this.callback = eResponseCallback;
        }

        @Override
        public void onSuccess(EWalletOpenEntity response, String responseStr) {
            try {
                // A null parsed body throws here. The catch then turns it into callback.onError
                // rather than a failure message.
                if (response == null) {
                    Intrinsics.throwNpe();
                }

                if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                    this.callback.onSuccess(response);
                } else {
                    this.callback.onFailure(response.getMsg());
                }

            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onError();
            }

        }

        @Override
        public void onFailure(BaseResponse response, String responseStr) {
            // A null BaseResponse falls back to the raw response string as the failure text.
            if (null != response) {
                this.callback.onFailure(response.getMsg());
            } else {
                this.callback.onFailure(responseStr);
            }

        }
    }

    public final class MsaCodeCallback extends JsonCallback<CarrierResponse> {
        final ResponseCallback callback;

        MsaCodeCallback(ResponseCallback callback, Class clazz) {
            super(clazz);
            this.callback = callback;
        }

        @Override
        public void onSuccess( CarrierResponse response, String responStr) {
            // These checks sit outside the try. Unlike OpenEWalletCallback, a null response here
            // is therefore not converted into onError.
            Intrinsics.checkParameterIsNotNull(response, "response");
            Intrinsics.checkParameterIsNotNull(responStr, "responStr");

            try {
                if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                    this.callback.onSuccess(response);
                } else {
                    this.callback.onFailure(response.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onError();
            }

        }

        @Override
        public void onFailure(BaseResponse response, String responStr) {
            Intrinsics.checkParameterIsNotNull(responStr, "responStr");
            if (null != response) {
                this.callback.onFailure(response.getMsg());
            } else {
                this.callback.onFailure(responStr);
            }

        }
    }

}
