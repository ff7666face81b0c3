/*
 * Declares callbacks for operation outcomes: a base response, an operation response with its
 * message, four message-only channels for errors, delete failures, warnings and tips, and two
 * no-argument list signals.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.bean.OperateEtcResponse;

/**
 * 签约和解约的View.
 */

public interface EtcOperateView {
    public void showBaseResult(BaseResponse baseResponse);

    public void showError(String message);

    public void showDeleteFailed(String message);

    public void showOperateResult(OperateEtcResponse operateEtcResponse,String message);

    public void showWarning(String message);

    public void showTip(String message);

    public void showEtcList();
    public void onCardListLoaded();
}
