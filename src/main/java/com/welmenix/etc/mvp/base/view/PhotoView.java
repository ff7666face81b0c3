package com.welmenix.etc.mvp.base.view;

import kotlin.Metadata;

/**
 * Methods here take only the shown arguments. Implementers keep any other state themselves.
 */
@Metadata
public interface PhotoView {
    void finishWithResult(int progress);

    void showTitle(String msg);

    void showTip(String tip);

    void showToastMessage(String msg);

    void showPhoneInput();

    void showBoundPhone();

    void onRetry();

    void onDismiss();
}
