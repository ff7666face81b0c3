/*
 * Drives the e-wallet transfer screen through a TransferMoneyView that WeakReferenceHolder holds
 * weakly, so the network callbacks check getRef() before touching the view. loadWalletInfo fetches
 * the balance and card details and closes the page if that fails. A transfer takes two steps.
 * First, fetchRandom gets or reuses a random factor, caches it in randomId and hands it to the
 * view's submitTransfer. Then transferMoney or transferMoneyQuiet sends that cached randomId with
 * the amount and the encrypted password, so a random fetch must succeed before either of them
 * runs.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletInfoResponse;
import com.welmenix.etc.mvp.ewallet.model.EWalletMoneyResponse;
import com.welmenix.etc.mvp.ewallet.model.EwalletTransferRequest;
import com.welmenix.etc.mvp.ewallet.view.TransferMoneyView;

public class EWalletPresenter extends WeakReferenceHolder<TransferMoneyView> {


    /**
     * Holds the cached random factor. It is assigned only in requestRandomKey's success branch and
     * is never cleared, so once set, every later call reuses it.
     */
    private String randomId;

    public void loadWalletInfo(Context context) {
        EtcApi.queryEWalletInfoWithFlag(context, true, new ResponseCallback<EWalletInfoResponse>() {
            @Override
            public void onSuccess(EWalletInfoResponse response) {
                Logger.debug("getEWalletInfo-->", JsonUtils.toJson(response));
                if (response == null || response.getData() == null) {
                    if (getRef() != null) {
                        getRef().showToastMessage("获取电子钱包信息失败");
                        getRef().closePage();
                    }
                    return;
                }
                String amt = response.getData().getAmt();
                String cardNo = response.getData().getCardno1();
                String bank = response.getData().getBank();
                // The balance defaults to 0 when amt is null or empty; for amt "12.50" the view
                // receives 12.5. A non-numeric amt makes parseDouble throw.
                double balance = 0;
                if (!TextUtils.isEmpty(amt)) {
                    balance = Double.parseDouble(amt);
                }
                if (getRef() != null) {
                    getRef().setCardInfo(bank, cardNo, balance);
                }
            }

            @Override
            public void onFailure(String message) {
                if (getRef() != null) {
                    getRef().showToastMessage(message);
                    getRef().closePage();
                }
            }
        });
    }

	/**
	 * Only fills the cache: silent is true, so no toast or submitTransfer follows. Nothing is
	 * requested if randomId is already set.
	 */
	public void refreshTransferRandom(Context context) {
        requestRandomKey(context, 0, false, true);

	}

	/**
	 * Gets a random factor for a transfer of amount and, once it is ready, passes both to the
	 * view's submitTransfer.
	 */
	public void fetchRandom(Context context, double amount) {
		requestRandomKey(context, amount, true, false);
	}

	/**
	 * Reuses a cached randomId without a network call. Otherwise it queries one, stores
	 * sm4random64 and, unless silent, forwards it. flag goes unchanged to
	 * queryRandomNumberWithFlag: true from fetchRandom, false from refreshTransferRandom.
	 */
	private void requestRandomKey(final Context context, final double amount, boolean flag, final boolean silent) {
		if (!TextUtils.isEmpty(randomId)) {
			if (!silent) {
				getRef().submitTransfer(randomId, amount);
			}
		} else {
			EtcApi.queryRandomNumberWithFlag(context, new SerializableMarker(), flag,
					new ResponseCallback<RandomResponse>() {
						@Override
						public void onSuccess(RandomResponse response) {
							if (response == null || response.getData() == null) {
								// A reply without data is toasted only when not silent, and only
								// when the reply object itself exists to supply msg.
								if (!silent && response != null && getRef() != null) {
									getRef().showToastMessage(response.getMsg());
								}
								return;
							}
							randomId = response.getData().getSm4random64();
                            if (!silent && getRef() != null) {
                                getRef().submitTransfer(randomId, amount);
                            }
						}

						@Override
						public void onFailure(String message) {
							if (!silent && getRef() != null){
                                getRef().showToastMessage(message);
                            }
						}
					});
		}
	}

	/**
	 * Sends the cached randomId, so fetchRandom or refreshTransferRandom must have succeeded
	 * first; otherwise randomid is null in the request.
	 */
	public void transferMoney(Context context, String amount, String cipher, String enRandom) {
		EwalletTransferRequest request = new EwalletTransferRequest();
		request.setAmt(amount);
		request.setPass(cipher);
		request.setEnrandom(enRandom);
		request.setRandomid(randomId);
        EtcApi.topUpEWallet(context, request, new ResponseCallback<EWalletMoneyResponse>() {
			@Override
			public void onSuccess(EWalletMoneyResponse response) {
				// Result 0 means success, 1 shows the failure dialog and 2 shows the error dialog.
				// Any other code falls through to the msgcde check below.
				if (response.getData().getResult() == 0) {
                    if (getRef() != null) {
                        getRef().onTransferSuccess();
                    }
                    return;
                } else if (response.getData().getResult() == 1) {
                    if (getRef() != null) {
                        getRef().showFailureDialog(response.getData().getMessage());
                    }
                    return;
                } else if (response.getData().getResult() == 2) {
                    if (getRef() != null) {
                        getRef().showErrorDialog(response.getData().getMessage());
                    }
                    return;
                }
				// Reached only for result codes other than 0, 1 and 2. msgcde "0000" counts as
				// success, and any other value shows the failure dialog with msg.
				if (response.getMsgcde().equals("0000")) {
					if (getRef() != null) {
						getRef().onTransferSuccess();
					}
				} else {
					if (getRef() != null) {
						getRef().showFailureDialog(response.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String message) {
				if (getRef() != null) {
					getRef().showFailureDialog(message);
				}
			}
		});
	}

    /**
     * Sends the same request as transferMoney, but through moveEWalletMoney. Any successful
     * callback counts as success without the reply being inspected, and a failure shows the
     * failure dialog.
     */
    public void transferMoneyQuiet(Context context, String amount, String cipher, String enRandom) {
        EwalletTransferRequest request = new EwalletTransferRequest();
        request.setAmt(amount);
        request.setPass(cipher);
        request.setEnrandom(enRandom);
        request.setRandomid(randomId);
        EtcApi.moveEWalletMoney(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (getRef() != null) {
                    getRef().onTransferSuccess();
                }
            }

            @Override
            public void onFailure(String message) {
                if (getRef() != null) {
                    getRef().showFailureDialog(message);
                }
            }
        });
    }
}
