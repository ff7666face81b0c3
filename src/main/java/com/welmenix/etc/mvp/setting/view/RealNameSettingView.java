package com.welmenix.etc.mvp.setting.view;

import android.content.Context;

import com.welmenix.etc.bean.RealNameResponse;
import com.welmenix.etc.mvp.view.realname.FaceRecognitionView;

/**
 * Adds certificate number, name, card images, bank card and real-name display to the face
 * recognition view. getContext supplies a Context.
 */
public interface RealNameSettingView extends FaceRecognitionView  {
    void onSubmitSuccess();

    void showCertNumber(String certNumber);

    void showName(String name);

    void showBackImage(String path);

    void showToastMessage(String message);

    void showRealNameInfo(RealNameResponse response);

    void showBankCard(final String cardNumber, final String bankName);

    void onFaceVerifyFailed(String message);

    Context getContext();

    void showFrontImage(String path);
}
