/*
 * Handles the add-vehicle response for a PhotoView. On success it shows a success toast and
 * finishes the view with RESULT_OK. On failure it shows the failure text. A null view is skipped
 * in both cases.
 */
package com.welmenix.etc.mvp.base.presenter;

import android.app.Activity;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.mvp.base.view.PhotoView;

import kotlin.jvm.internal.Intrinsics;

public final class AddVehicleCallback extends ResponseCallback<BaseResponse> {
    final PhotoView view;

    /**
     * Package-private; AddVehicleCodePresenter.sendCode creates one for each request.
     */
    AddVehicleCallback(PhotoView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // Throws if the response is null, before the view is touched.
        Intrinsics.checkParameterIsNotNull(baseResponse, "baseResponse");
        if (view != null) {
            // The success message is shown before finishWithResult(Activity.RESULT_OK) is called.
            view.showToastMessage("添加车辆成功");
            view.finishWithResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onFailure(String fail) {
        // A null failure message throws here rather than reaching the toast.
        Intrinsics.checkParameterIsNotNull(fail, "fail");
        if (view != null) {
            view.showToastMessage(fail);
        }
    }
}
