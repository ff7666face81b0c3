package com.welmenix.etc.mvp.setting.view;

import android.content.Context;

import com.welmenix.etc.bean.RealNameResponse;
import com.welmenix.etc.mvp.view.realname.FaceRecognitionView;

/**
 * Adds phone, plate, card and real-name display to the face recognition view. getContext supplies a
 * Context.
 */
public interface RealNameSettingView extends FaceRecognitionView  {
    void hideProgress();

    void showPhone(String phoneNumber);

    void showPlate(String plateNumber);

    void showCardNumber(String cardNo);

    void showToastMessage(String message);

    void showRealNameInfo(RealNameResponse response);

    void showDialog(final String title, final String message);

    void showStatus(String message);

    Context getContext();

    void showToast(String toast);
}
