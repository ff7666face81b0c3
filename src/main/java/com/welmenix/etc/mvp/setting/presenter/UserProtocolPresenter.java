/*
 * Fetches user protocol entries through EtcApi.queryUserProtocol and appends each non-null entry
 * to the presenter's list. It then calls showProtocols on the ProtocolDataView when the list is
 * non-empty, or onRefreshComplete when the list is empty or the request fails. This class never
 * clears the list, so repeated loads add to it.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.setting.model.UserProtocalResponse;
import com.welmenix.etc.mvp.setting.view.ProtocolDataView;

import java.util.ArrayList;
import java.util.List;

public final class UserProtocolPresenter extends WeakReferenceHolder<ProtocolDataView> {
    /**
     * Exposed as the live list by getProtocols, which is how callers reach the loaded entries.
     */
    private List<UserProtocalResponse.Data.UserProtocalItem> protocols = new ArrayList<>();

    public final List<UserProtocalResponse.Data.UserProtocalItem> getProtocols() {
        return this.protocols;
    }

    public final void loadProtocols(Context context) {
        EtcApi.queryUserProtocol(context, new ResponseCallback<UserProtocalResponse>() {
            @Override
            public void onSuccess(UserProtocalResponse response) {
                int index = 0;
                if (response.getData() != null) {
                    UserProtocalResponse.Data data = response.getData();
                    if (!data.getList().isEmpty()) {
                        int size = response.getData().getList().size();

                        // Null entries are dropped; for example, three entries with one null add
                        // two.
                        for (; index < size; ++index) {
                            if (response.getData().getList().get(index) != null) {
                                UserProtocolPresenter.this.getProtocols().add(response.getData().getList().get(index));
                            }
                        }
                    }
                }

                // Tested against every entry gathered so far, not just this response, so an empty
                // reply after an earlier load still shows protocols.
                if (UserProtocolPresenter.this.getProtocols().size() > 0) {
                    if (UserProtocolPresenter.this.getRef() != null) {
                        ProtocolDataView view = UserProtocolPresenter.this.getRef();

                        view.showProtocols();
                    }
                } else {
                    ProtocolDataView view = UserProtocolPresenter.this.getRef();
                    if (view != null) {
                        view.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(String fail) {
                // A failed request and an empty list both end in onRefreshComplete.
                ProtocolDataView view = UserProtocolPresenter.this.getRef();
                if (view != null) {
                    view.onRefreshComplete();
                }
            }
        });
    }
}
