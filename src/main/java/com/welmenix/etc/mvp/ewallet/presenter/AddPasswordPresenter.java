/*
 * Presenter that sets an e-wallet password in two steps: it first obtains a random id from the
 * server, then sends the new and confirmed passwords, their encrypted random values and that id.
 * The id is cached in randomId, so requestRandom should succeed before addPassword; otherwise the
 * request carries a null id. Results reach an EWalletToastView through getRef, and every callback
 * checks it for null.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletAddPasswordRequest;
import com.welmenix.etc.mvp.ewallet.view.EWalletToastView;

public class AddPasswordPresenter extends WeakReferenceHolder<EWalletToastView> {
    /**
     * Null until the first successful fetch and never cleared, so later calls reuse the same id.
     */
    private String randomId;

    public void requestRandom(Context context) {
        this.fetchRandom(context, true, false);
    }

    /**
     * needLoading is passed on to the API call. When onlyReturn is true, no view callback is made
     * and the call only fills randomId. A non-empty cached id goes straight back to the view with
     * no network call.
     */
    private void fetchRandom(Context context, boolean needLoading, boolean onlyReturn) {
        if (!TextUtils.isEmpty(this.randomId)) {
            if (this.getRef() != null) {
                this.getRef().onRandomReceived(this.randomId);
            }

        } else {
            EtcApi.queryRandomNumberWithFlag(context, new SerializableMarker(), needLoading, new ResponseCallback<RandomResponse>() {
                @Override
                public void onSuccess(RandomResponse response) {
                    // If the view is gone, the response is dropped and randomId stays unset.
                    if (getRef() == null) {
                    } else {
                        if (response != null && response.getData() != null) {
                            randomId = response.getData().getSm4random64();
                            if (!onlyReturn && getRef() != null) {
                                getRef().onRandomReceived(randomId);
                            }
                        } else if (!onlyReturn && getRef() != null && response != null) {
                            getRef().showToastMessage(response.getMsg());
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (getRef() == null) {
                    } else {
                        if (!onlyReturn) {
                            getRef().showToastMessage(msg);
                        }

                    }
                }
            });
        }
    }

    /**
     * The two random values go into the request's enRandom fields, and the cached randomId is
     * added alongside them.
     */
    public void addPassword(Context context, String newPwd, String confPwd, String newPwdRandom, String confPwdRandom) {
        EWalletAddPasswordRequest request = new EWalletAddPasswordRequest();
        request.setPassword(newPwd);
        request.setConfirmPassword(confPwd);
        request.setEnRandom(newPwdRandom);
        request.setConfirmEnRandom(confPwdRandom);
        request.setRandomId(this.randomId);
        EtcApi.addEWalletPassword(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (getRef() != null) {
                    getRef().onPasswordSet();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getRef() != null) {
                    getRef().showToastMessage(msg);
                }
            }
        });
    }
}
