/*
 * Looks up service hotline numbers for an address and shows them on a HotLineView. loadHotLines
 * puts addr into the query map for EtcApi.queryHotLine. A non-empty data list goes to
 * showPhoneList, while a null model, data or list, or an empty list, calls showEmptyList. A
 * failure passes its message to showError. Both callbacks first check getRef and do nothing when
 * the view is gone.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighHotLineModel;
import com.welmenix.etc.mvp.serve.view.HotLineView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HighHotLinePresenter extends WeakReferenceHolder<HotLineView> {

    public final void loadHotLines(Context context, String addr) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Map<String, String> query = new HashMap<>();
        query.put("addr", addr);
        EtcApi.queryHotLine(context, query, new ResponseCallback<HighHotLineModel>() {
            @Override
            public void onSuccess(final HighHotLineModel model) {
                HotLineView view = HighHotLinePresenter.this.getRef();
                if (view == null) {
                    return;
                }
                // Each part of the chain is checked before the next is read, so a partly filled
                // response ends in showEmptyList rather than an exception.
                if (model != null && model.data != null && model.data.list != null && model.data.list.size() != 0) {
                    ArrayList<HighHotLineModel.PhoneListModel> phoneList = model.data.list;
                    Intrinsics.checkExpressionValueIsNotNull(phoneList, "model.data.list");
                    view.showPhoneList(phoneList);
                } else {
                    view.showEmptyList();
                }

            }

            @Override
            public void onFailure(String fail) {
                HotLineView view = HighHotLinePresenter.this.getRef();
                if (view != null) {
                    view.showError(fail);
                }
            }
        });
    }
}
