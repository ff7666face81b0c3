/*
 * Declares the e-wallet view as EWalletView, a FaceRecognitionView with callbacks for a carrier
 * list or none, the password page, a finished face upload and errors.
 */
package com.welmenix.etc.mvp.ewallet.contract;

import android.content.Context;

import com.welmenix.etc.bean.CarrierResponse;
import com.welmenix.etc.mvp.view.realname.FaceRecognitionView;

import java.util.List;

public interface EWalletContract {
    interface EWalletView extends FaceRecognitionView {
        void showCarriers(List<? extends CarrierResponse.Data.CarrierItem> carriers);

        Context getContext();

        void openSetPasswordPage(String cardNos, String bank);

        void showNoCarriers();

        void onFaceUploaded();

        void showError(String msg);
    }
}
